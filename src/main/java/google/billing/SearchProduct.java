/*
 * Receives a product query's details together with their JSON form, or a failure message.
 */
package google.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import org.json.JSONArray;

/**
 * 商品查询结果
 */
public interface SearchProduct {
    void onSuccess(List<SkuDetails> skuDetailsList, JSONArray productsArray);

    void onFailed(String message);
}
