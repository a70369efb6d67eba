/*
 * Helpers for Google services. They read the advertising ID off the main thread and hand it back
 * on it, name billing response codes for logs and messages, and join two JSON arrays.
 */
package google.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.baidu.mgame.onesdk.utils.LogUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONArray;

/**
 * 广告id、结算结果码和商品数组
 */
public class GoogleUtils {

    /**
     * 在后台线程取广告id, 在主线程回调; 失败时为 ""
     */
    public static void startInitGaid(final Activity activity, final GoogleGaid googleGaid) {
        // A new thread per call, since reading the advertising ID blocks and may not run on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = "";
                try {
                    id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
                } catch (Exception e) {
                    LogUtils.e("gaid: " + e);
                }
                // Any exception and a null ID both become "", so the callback never gets null.
                final String adId = id == null ? "" : id;
                // The callback runs on the activity's UI thread, so it may touch views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        googleGaid.onGaidFinish(adId);
                    }
                });
            }
        }).start();
    }

    public static String resultCodeMsg(int code) {
        switch (code) {
            case BillingResponseCode.SERVICE_TIMEOUT:
                return "SERVICE_TIMEOUT";
            case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "FEATURE_NOT_SUPPORTED";
            case BillingResponseCode.SERVICE_DISCONNECTED:
                return "SERVICE_DISCONNECTED";
            case BillingResponseCode.OK:
                return "OK";
            case BillingResponseCode.USER_CANCELED:
                return "USER_CANCELED";
            case BillingResponseCode.SERVICE_UNAVAILABLE:
                return "SERVICE_UNAVAILABLE";
            case BillingResponseCode.BILLING_UNAVAILABLE:
                return "BILLING_UNAVAILABLE";
            case BillingResponseCode.ITEM_UNAVAILABLE:
                return "ITEM_UNAVAILABLE";
            case BillingResponseCode.DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";
            case BillingResponseCode.ERROR:
                return "ERROR";
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                return "ITEM_ALREADY_OWNED";
            case BillingResponseCode.ITEM_NOT_OWNED:
                return "ITEM_NOT_OWNED";
            default:
                // Codes outside the listed constants keep their number; for example, 99 gives
                // "UNKNOWN 99".
                return "UNKNOWN " + code;
        }
    }

    /**
     * Returns a new array holding all of first's elements, then all of second's. Neither input is
     * changed, and both must be non-null. For example, [1,2] and [3] give [1,2,3].
     */
    public static JSONArray addAll(JSONArray first, JSONArray second) {
        JSONArray all = new JSONArray();
        for (int i = 0; i < first.length(); i++) {
            all.put(first.opt(i));
        }
        for (int i = 0; i < second.length(); i++) {
            all.put(second.opt(i));
        }
        return all;
    }
}
