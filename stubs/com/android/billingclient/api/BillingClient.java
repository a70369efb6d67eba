/* Stand-in for Google Play Billing (com.android.billingclient:billing): only the members the project calls. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Talks to the {@link PlayStore} stand-in; answers arrive on the main thread, as the real client's do. */
public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Play Billing's build rejects a missing listener and requires enablePendingPurchases;
         * this stub builds regardless.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // This always reports OK without any service connection, so setup never fails
                // here.
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    /**
     * Unlike Play Billing, ending the connection does nothing and later calls still work.
     */
    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = PlayStore.query(params.type, params.skus);
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
            }
        });
    }

    /** The purchase screen's answer reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> bought = new ArrayList<>();
        final int code = PlayStore.buy(activity.getPackageName(), params.skuDetails, bought);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result(code), code == BillingResponseCode.OK ? bought : null);
            }
        });
        // The return is OK even when the purchase fails; the real outcome reaches only the
        // listener.
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final int code = PlayStore.consume(params.purchaseToken);
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result(code), params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        final int code = PlayStore.acknowledge(params.purchaseToken);
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result(code));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), PlayStore.owned(skuType));
    }
}
