/*
 * Receives billing outcomes from BillingController: the purchases on success, the response code on
 * failure, a cancel, or the end of setup.
 */
package google.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Play结算结果的接收方
 */
public interface BillingProvider {
    void onPurchasesSuccess(List<Purchase> purchases);

    void onPurchasesFailed(int responseCode);

    void onPurchasesCancel();

    void onBillingClientSetupFinished();
}
