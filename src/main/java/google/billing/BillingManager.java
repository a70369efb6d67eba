/*
 * Owns one Play billing client and holds requests back until its connection is ready. The
 * constructor starts connecting at once. Each public request is wrapped in a Runnable that runs
 * now if connected, or else waits in a list that the first successful setup drains in call order.
 * Purchase updates from the client and from queryPurchases both go to the same UpdateListener,
 * which passes them to a BillingProvider. Consume and acknowledge results are only logged.
 */
package google.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.baidu.mgame.onesdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Play结算: 连接建立前的请求在连接后执行
 * </pre>
 */
public class BillingManager {
    private static final String TAG = "BillingManager";

    private final Activity activity;
    private final BillingController.UpdateListener listener;
    private final BillingClient billingClient;
    /**
     * Requests made while not connected, kept in call order until a successful setup runs them.
     */
    private final List<Runnable> pending = new ArrayList<>();
    /**
     * True only between a successful setup and the next disconnect or destroy; it decides whether
     * executeServiceRequest runs a request or queues it.
     */
    private boolean connected;

    public BillingManager(Activity activity, BillingController.UpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The same listener receives purchase results from launchBillingFlow, so BillingController
        // decides success, cancel or failure for them.
        billingClient = BillingClient.newBuilder(activity).setListener(listener).enablePendingPurchases().build();
        startServiceConnection();
    }

    private void startServiceConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.i(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
                // A failed setup leaves connected false and keeps every queued request waiting.
                if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                    return;
                }
                connected = true;
                // The provider hears that setup finished before the queued requests run.
                listener.onBillingClientSetupFinished();
                for (Runnable request : pending) {
                    request.run();
                }
                // Clearing after the loop means each queued request runs once and the list starts
                // empty for any later disconnect.
                pending.clear();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Requests made from here on wait in the list instead of running.
                connected = false;
            }
        });
    }

    private void executeServiceRequest(Runnable request) {
        if (connected) {
            request.run();
        } else {
            pending.add(request);
        }
    }

    public void querySkuDetailsAsync(final String skuType, final List<String> skuList,
                                     final SkuDetailsResponseListener responseListener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build();
                billingClient.querySkuDetailsAsync(params, responseListener);
            }
        });
    }

    public void initiatePurchaseFlow(final SkuDetails skuDetails) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                // Needs the activity given at construction; the purchase result arrives through
                // the update listener, not as a return value.
                billingClient.launchBillingFlow(activity, params);
            }
        });
    }

    public void consumeAsync(final String purchaseToken) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                // The result is only logged with the token; callers get no notice of success or
                // failure.
                billingClient.consumeAsync(params, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String token) {
                        LogUtils.i(TAG, "consume " + token + ": " + billingResult.getResponseCode());
                    }
                });
            }
        });
    }

    public void acknowledgePurchase(final String purchaseToken) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken).build();
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Like consumeAsync, this only logs the outcome.
                        LogUtils.i(TAG, "acknowledge " + purchaseToken + ": " + billingResult.getResponseCode());
                    }
                });
            }
        });
    }

    /**
     * 已拥有的商品和订阅一起交给listener
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Purchases of both product types are merged, with null lists skipped, so an empty
                // list is reported when nothing is owned.
                Purchase.PurchasesResult inApp = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                Purchase.PurchasesResult subs = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                List<Purchase> purchases = new ArrayList<>();
                if (inApp.getPurchasesList() != null) {
                    purchases.addAll(inApp.getPurchasesList());
                }
                if (subs.getPurchasesList() != null) {
                    purchases.addAll(subs.getPurchasesList());
                }
                // Only the in-app query's result code is passed on, and the subscription query's
                // code is dropped. With an OK in-app code, the merged list reaches
                // onPurchasesSuccess even when it is empty.
                listener.onPurchasesUpdated(inApp.getBillingResult(), purchases);
            }
        });
    }

    public void destroy() {
        // Queued requests are not cleared, and with connected false any later request is queued.
        billingClient.endConnection();
        connected = false;
    }
}
