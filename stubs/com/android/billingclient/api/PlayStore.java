/*
 * Stand-in for the Play Store behind the billing client; not part of the real library. Its
 * catalogue is filled by the caller, as a store's console would be. A purchase is answered as
 * cancelled by the user (unpaid) unless the caller's own approveNextPurchase() lets the next one
 * through; consume and acknowledge change what is owned.
 */
package com.android.billingclient.api;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backs the stub billing client with static state. Every entry point is synchronized on the class.
 * Buying matches an owned purchase by SKU, while consuming and acknowledging match one by purchase
 * token.
 */
public final class PlayStore {
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean approveNext;
    private static int orders;

    private PlayStore() {
    }

    public static synchronized void addProduct(String type, String sku, String title, String description,
                                               long priceAmountMicros, String currency) {
        try {
            // With 990000 micros and currency USD, price reads "USD 0.99", using the default
            // locale's decimal separator.
            JSONObject json = new JSONObject().put("productId", sku).put("type", type).put("title", title)
                    .put("description", description).put("price_amount_micros", priceAmountMicros)
                    .put("price_currency_code", currency)
                    .put("price", String.format("%s %.2f", currency, priceAmountMicros / 1e6));
            catalogue.put(sku, new SkuDetails(json.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The next purchase goes through as paid. */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    public static synchronized void clear() {
        catalogue.clear();
        owned.clear();
        approveNext = false;
    }

    static synchronized List<SkuDetails> query(String type, List<String> skus) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails details = catalogue.get(sku);
            if (details != null && details.getType().equals(type)) {
                found.add(details);
            }
        }
        return found;
    }

    /** Answers the response code; a paid purchase is added to what is owned. */
    static synchronized int buy(String packageName, SkuDetails sku, List<Purchase> bought) {
        if (!catalogue.containsKey(sku.getSku())) {
            return BillingResponseCode.ITEM_UNAVAILABLE;
        }
        if (find(sku.getSku()) != null) {
            return BillingResponseCode.ITEM_ALREADY_OWNED;
        }
        if (!approveNext) {
            return BillingResponseCode.USER_CANCELED;
        }
        approveNext = false;
        Purchase purchase = purchase("GPA." + (++orders) + "-" + System.currentTimeMillis(), packageName,
                sku.getSku(), UUID.randomUUID().toString(), false);
        owned.add(purchase);
        bought.add(purchase);
        return BillingResponseCode.OK;
    }

    static synchronized int consume(String token) {
        Purchase purchase = byToken(token);
        if (purchase == null) {
            return BillingResponseCode.ITEM_NOT_OWNED;
        }
        owned.remove(purchase);
        return BillingResponseCode.OK;
    }

    static synchronized int acknowledge(String token) {
        Purchase purchase = byToken(token);
        if (purchase == null) {
            return BillingResponseCode.ITEM_NOT_OWNED;
        }
        // Acknowledging builds a new Purchase with the same order, SKU and token, but with a fresh
        // purchaseTime.
        owned.set(owned.indexOf(purchase), purchase(purchase.getOrderId(), purchase.getPackageName(),
                purchase.getSku(), token, true));
        return BillingResponseCode.OK;
    }

    static synchronized List<Purchase> owned(String type) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : owned) {
            SkuDetails details = catalogue.get(purchase.getSku());
            if (details != null && details.getType().equals(type)) {
                list.add(purchase);
            }
        }
        return list;
    }

    private static Purchase find(String sku) {
        for (Purchase purchase : owned) {
            if (purchase.getSku().equals(sku)) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase byToken(String token) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase purchase(String orderId, String packageName, String sku, String token,
                                     boolean acknowledged) {
        try {
            JSONObject json = new JSONObject().put("orderId", orderId).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", token).put("acknowledged", acknowledged);
            // Purchases made here carry no real signature, whereas Play signs each purchase's
            // JSON.
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
