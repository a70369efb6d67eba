/*
 * Routes purchase updates from the billing client to a BillingProvider by response code, and
 * forwards the end of client setup.
 */
package google.billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * 把结算客户端的回答按结果码交给BillingProvider
 */
public class BillingController {
    private final BillingProvider provider;

    public BillingController(BillingProvider provider) {
        this.provider = provider;
    }

    /**
     * Each call returns a new listener, and all of them share this controller's provider.
     */
    public UpdateListener getUpdateListener() {
        return new UpdateListener();
    }

    public class UpdateListener implements PurchasesUpdatedListener {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int code = billingResult.getResponseCode();
            // OK with a null list is not a success: it falls to the last branch as
            // onPurchasesFailed(OK), as does every code other than OK and USER_CANCELED.
            if (code == BillingResponseCode.OK && purchases != null) {
                provider.onPurchasesSuccess(purchases);
            } else if (code == BillingResponseCode.USER_CANCELED) {
                provider.onPurchasesCancel();
            } else {
                provider.onPurchasesFailed(code);
            }
        }

        public void onBillingClientSetupFinished() {
            provider.onBillingClientSetupFinished();
        }
    }
}
