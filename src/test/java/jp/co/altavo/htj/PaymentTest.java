/*
 * Exercises the Google Play purchase path, driven through OneSDK.callFunction and the activity's
 * Pay(). Products come from the PlayStore catalogue, and orders and reports go to the Harness
 * server. Answers are read by callback code through answer(n): 45 and 46 are for product details,
 * 31 for paid, 33 for failure, 42 for cancel or refusal, 47 and 48 for subscription status, and
 * 1055 for the limit dialog. The tests cover products, failures, refused orders, consuming or
 * acknowledging paid purchases, reporting purchases left over across a restart, rejecting
 * purchases with no stored order, and subscription status.
 */
package jp.co.altavo.htj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.net.NConstants;
import com.baidu.mgame.onesdk.utils.SharedPreferencesHelperUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class PaymentTest extends Harness {
    private static final String GEM = "1234567890"; // the product UnityPlayerActivity.Pay() buys

    /**
     * Prices are in micros, so GEM's 4990000 is 4.99 USD. It is reported as payfee "499" and as
     * Adjust revenue 4.99.
     */
    private static void catalogue() {
        PlayStore.addProduct("inapp", GEM, "Gem", "A gem", 4990000, "USD");
        PlayStore.addProduct("inapp", "b", "Bag", "A bag", 990000, "USD");
        PlayStore.addProduct("subs", "s", "Pass", "A monthly pass", 9990000, "USD");
    }

    /**
     * The wait ends on either code 45 (products found) or 46 (none found), so callers check which
     * one arrived.
     */
    private static void loadProducts(String productId, String subsProductId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        params.put("subsProductId", subsProductId);
        OneSDK.getInstance().callFunction("getProductDetails", params);
        waitFor(() -> answer(45) != null || answer(46) != null);
    }

    /**
     * A freshly built client is enough here: queryPurchases answers synchronously with what
     * PlayStore currently holds for the type.
     */
    private static List<Purchase> owned(String type) {
        return BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build().queryPurchases(type).getPurchasesList();
    }

    private static Map<String, Object> order(String orderNo, String productId) {
        Map<String, Object> order = new HashMap<>();
        order.put("orderNo", orderNo);
        order.put("money", 100);
        order.put("productId", productId);
        order.put("productName", "Name");
        order.put("extendInfo", "ext");
        return order;
    }

    @Test
    public void productDetailsDropEmptyAndRepeatedIds() throws Exception {
        launch();
        // The catalogue is still empty, so "x" matches nothing and only code 46 arrives.
        loadProducts("x", null);
        assertEquals("未查询到普通商品", answer(46));

        catalogue();
        // The log is cleared before asking again, otherwise the earlier answer(46) would end the
        // next wait at once.
        ShadowLog.clear();
        // Splitting on "|" gives GEM, b, GEM and an empty id. The empty id and the repeated GEM
        // are dropped, leaving 2 inapp ids plus "s" from subscriptions, so 3 products in
        // first-seen order.
        loadProducts(GEM + "|b|" + GEM + "|", "s");
        JSONArray products = new JSONArray(answer(45));
        assertEquals(3, products.length());
        String[] expected = {GEM, "b", "s"};
        for (int i = 0; i < 3; i++) {
            JSONObject product = products.getJSONObject(i);
            assertEquals(expected[i], product.getString("ProductNo"));
            for (String field : new String[]{"ProductName", "ProductDesc", "Country", "Currency", "MicrosPrice", "Price"}) {
                assertTrue(product.has(field));
            }
        }
        assertEquals("subs", products.getJSONObject(2).getString("Type"));
    }

    @Test
    public void unknownProductFailsAndAnUnpaidPurchaseIsCancelled() throws Exception {
        launch();
        // No products have been loaded yet, so Pay() fails with code 33 before any purchase
        // screen.
        activity.Pay();
        waitFor(() -> answer(33) != null);
        assertEquals("0 & productId未查询到商品", answer(33));

        catalogue();
        loadProducts(GEM, null);
        // approveNextPurchase is not called, so PlayStore does not pay and the purchase ends as a
        // cancel with code 42.
        activity.Pay();
        waitFor(() -> answer(42) != null);
        assertEquals("payment cancel", answer(42));
        // Index 1 is this Pay's order, because the failed first Pay posted its own order as index
        // 0.
        assertEquals(GEM, server.received("pay/order").get(1).get("productcode"));
        assertEquals("499", server.received("pay/order").get(1).get("payfee"));
        // The newest dialog shown is the progress dialog, and it must already be dismissed once
        // the cancel arrives.
        Dialog progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        // There are 7 points: deviceActive from launch, PayTrigger, PaySyncOrder and PayOnesdkFail
        // from the first Pay, and PayTrigger, PaySyncOrder and PayCancel from the second.
        waitFor(() -> server.received("point").size() == 7);
        List<String> actions = new ArrayList<>();
        for (Map<String, String> point : server.received("point")) {
            actions.add(point.get("ac"));
        }
        Collections.sort(actions); // each is sent on its own thread
        assertEquals("[PayCancel, PayOnesdkFail, PaySyncOrder, PaySyncOrder, PayTrigger, PayTrigger, deviceActive]", actions.toString());
    }

    @Test
    public void refusedOrdersShowTheLimitDialogOrFailWith42() throws Exception {
        launch();
        // A non-zero payLimit makes the server refuse the order with a limit. The wait below lasts
        // until the limit dialog has replaced the progress dialog.
        server.payLimit = 50;
        activity.Pay();
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Payment limit", org.robolectric.Shadows.shadowOf(dialog).getTitle());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK is what sends code 1055, whose JSON carries the dialog text with the limit
        // of 50.
        waitFor(() -> answer(1055) != null);
        assertEquals("This payment is over the limit of 50", new JSONObject(answer(1055)).getString("dialogText"));

        // With the limit back at 0, the second order reusing orderNo "same" is refused. This
        // arrives as code 42 with reason 35 before its message.
        server.payLimit = 0;
        OneSDK.getInstance().callFunction("pay", order("same", GEM));
        OneSDK.getInstance().callFunction("pay", order("same", GEM));
        waitFor(() -> answer(42) != null);
        assertEquals("35&repeated orderNo same", answer(42));
    }

    @Test
    public void paidPurchasesAreReportedThenConsumedOrAcknowledged() throws Exception {
        launch();
        catalogue();
        loadProducts(GEM, "s");
        // Only the next purchase is paid, so each paid purchase below calls this again first.
        PlayStore.approveNextPurchase();
        activity.Pay();
        waitFor(() -> answer(31) != null);
        JSONObject paid = new JSONObject(answer(31));
        // OS1 is the server's first order number in this test. It must come back as oneSDKTradeNo,
        // and GPA. is the prefix of the Play order id.
        assertEquals("OS1", paid.getString("oneSDKTradeNo"));
        assertEquals("extinfo", paid.getString("extendInfo"));
        assertTrue(paid.getString("channelTradeNo").startsWith("GPA."));
        Map<String, String> report = server.received("pay/google").get(0);
        assertEquals("OS1", report.get("onesdk_orderid"));
        assertEquals("499", report.get("payfee"));
        assertEquals("USD", report.get("currency"));
        // An inapp product is consumed after its report is accepted. The pending-sku list is then
        // stored as "[]".
        waitFor(() -> owned("inapp").isEmpty());
        assertEquals("[]", SharedPreferencesHelperUtil.getInstance(activity).getStringValue("google_sku", ""));
        assertTrue(logs("Adjust").contains("trackEvent  revenue 4.99 USD"));

        ShadowLog.clear();
        PlayStore.approveNextPurchase();
        // A subscription is acknowledged rather than consumed, so it stays owned. It is then
        // listed by getSubsProductStatus as ["s"].
        OneSDK.getInstance().callFunction("pay", order("n2", "s"));
        waitFor(() -> answer(31) != null);
        waitFor(() -> owned("subs").size() == 1 && owned("subs").get(0).isAcknowledged());
        OneSDK.getInstance().callFunction("getSubsProductStatus");
        waitFor(() -> answer(47) != null);
        assertEquals("[\"s\"]", answer(47));
    }

    @Test
    public void purchasesLeftUnreportedAreReportedWithTheirOwnOrdersAfterARestart() throws Exception {
        launch();
        catalogue();
        loadProducts(GEM + "|b", null);
        // Reports to this refused port fail, so both purchases end with code 33 and stay
        // unacknowledged for the restart.
        NConstants.sendGoogleOrder = "http://127.0.0.1:1/onesdk/pay/google";
        PlayStore.approveNextPurchase();
        activity.Pay();
        waitFor(() -> answer(33) != null);
        ShadowLog.clear();
        PlayStore.approveNextPurchase();
        OneSDK.getInstance().callFunction("pay", order("n2", "b"));
        waitFor(() -> answer(33) != null);
        // Index 1 is the "b" purchase, left unacknowledged because its report failed.
        assertFalse(owned("inapp").get(1).isAcknowledged());

        // Destroying the activity and starting a fresh process keeps only what PlayStore and
        // storage hold.
        controller.pause().stop().destroy();
        freshProcess();
        NConstants.refreshHost(server.url());
        ShadowLog.clear();
        start();
        // Code 1 marks the end of init, after which new calls can be made.
        waitFor(() -> answer(1) != null);
        OneSDK.getInstance().callFunction("pay", order("n3", "b")); // fails before Play, its order OS3 held
        waitFor(() -> answer(33) != null);
        loadProducts(GEM + "|b", null); // both purchases come back in one batch
        waitFor(() -> owned("inapp").isEmpty() && server.received("pay/google").size() == 2);
        settle();
        Map<String, String> orders = new HashMap<>();
        for (Map<String, String> report : server.received("pay/google")) {
            orders.put(report.get("productcode"), report.get("onesdk_orderid"));
        }
        // Each leftover purchase must be reported with the order it was bought under (GEM with
        // OS1, b with OS2), not with the later OS3.
        assertEquals("{" + GEM + "=OS1, b=OS2}", new TreeMap<>(orders).toString());
        String paid = "";
        for (String callback : callbacks()) {
            // A callback reads "code:31;msg:" followed by JSON. That prefix is 12 characters, so
            // substring(12) leaves the JSON. Reports may finish in either order, hence the two
            // accepted sequences.
            paid += callback.startsWith("code:31;") ? new JSONObject(callback.substring(12)).getString("oneSDKTradeNo") : "";
        }
        assertTrue(paid, paid.equals("OS1OS2") || paid.equals("OS2OS1"));
    }

    @Test
    public void purchaseWithoutAStoredOrderIsRefusedAndStaysOwned() throws Exception {
        catalogue();
        PlayStore.approveNextPurchase();
        launch();
        // The purchase is made by a separate client, so the SDK stores no order for it. A listener
        // is set because launchBillingFlow posts the result to it.
        BillingClient.newBuilder(activity).setListener((result, purchases) -> { }).build().launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(new SkuDetails("{\"productId\":\"" + GEM + "\"}")).build());
        loadProducts(GEM, null);
        waitFor(() -> answer(33) != null);
        // The purchase found while querying has no stored order, so it is refused with code 33. It
        // is neither consumed nor reported as paid.
        assertEquals("google interface response 0 & order not found", answer(33));
        assertEquals(1, owned("inapp").size());
        assertNull(answer(31));
    }

    @Test
    public void subscriptionStatusWithoutSubscriptionsAndOnError() throws Exception {
        launch();
        OneSDK.getInstance().callFunction("getSubsProductStatus");
        waitFor(() -> answer(47) != null);
        assertEquals("no subs", answer(47));
        // Once the server is stopped, the status request fails to connect and the exception text
        // arrives as code 48.
        server.stop();
        OneSDK.getInstance().callFunction("getSubsProductStatus");
        waitFor(() -> answer(48) != null);
        assertTrue(answer(48), answer(48).contains("ConnectException"));
    }
}
