/*
 * Connects a game to Google Play Billing, Google Sign-In, Facebook Login and Adjust, and reports
 * results through the callbacks it inherits. Setup runs after permissions are granted: it builds
 * the billing manager, reads the advertising id and registers the Facebook callback. Login goes to
 * the chosen provider, and the provider's account is then checked with the SDK server. A purchase
 * runs through `pay`, a server order sync, the billing flow, `onPurchasesSuccess` and a server
 * check before the item is consumed or acknowledged. Product details must be loaded by
 * `getProductDetails` before `pay`, because price, currency and type lookups read that cache.
 */
package com.baidu.mgame.onesdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.baidu.mgame.onesdk.callbacks.GameLifeListener;
import com.baidu.mgame.onesdk.callbacks.OneSDKListener;
import com.baidu.mgame.onesdk.callbacks.OneSdkFunListener;
import com.baidu.mgame.onesdk.callbacks.OneSdkHttpListener;
import com.baidu.mgame.onesdk.net.NConstants;
import com.baidu.mgame.onesdk.permissions.PermissionUtils;
import com.baidu.mgame.onesdk.utils.LogUtils;
import com.baidu.mgame.onesdk.utils.PointUtils;
import com.baidu.mgame.onesdk.utils.SharedPreferencesHelperUtil;
import com.baidu.mgame.onesdk.utils.UtilTool;
import com.baidu.mgame.onesdk.utils.ViewUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LoginStatusCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import google.billing.BillingController;
import google.billing.BillingManager;
import google.billing.BillingProvider;
import google.billing.GoogleGaid;
import google.billing.GoogleUtils;
import google.billing.SearchProduct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A singleton that is the billing provider: `BillingController` delivers purchase updates to it
 * through `onPurchasesSuccess`, `onPurchasesFailed` and `onPurchasesCancel`.
 */
public class OneSDK extends OneSDKAbstract implements BillingProvider {

    /**
     * Shared-preferences key for a JSON array of orders that have been started but not yet
     * confirmed. `saveSPSku` appends to it, `handlePayMap` reads it and `removeSuccessOrder`
     * removes from it.
     */
    private String spJsonName = "google_sku";
    private GoogleSignInClient mGoogleSignInClient;
    private BillingManager mBillingManager;
    /**
     * Holds the one order in progress, keyed by the constants below. `pay` fills it,
     * `handlePayMap` can fill it from storage, and `notifyPaymentSuccess` clears it. Because it is
     * static, every user of the class shares it.
     */
    private static HashMap<String, String> mPayParamMap = new HashMap<>();
    private static OneSDK mInstance;

    private static final int GOOGLE_LOGIN_CODE = 1016;
    private CallbackManager callbackManager;

    /**
     * These values are compared with `Config.loginType` in `openLogin`, so 0 to 3 select none,
     * Google, Facebook, or a choice dialog.
     */
    private final int NO_LOGIN = 0;
    private final int GOOGLE_LOGIN = 1;
    private final int FB_LOGIN = 2;
    private final int BOTH_LOGIN = 3;
    /**
     * Records which provider was last started. `logout` and `onActivityResult` branch on it, and
     * it stays `NO_LOGIN` until a provider is picked.
     */
    private int currLoginType = NO_LOGIN;

    private static final String ORDERNO = "orderNo";
    private static final String EXT = "ext";
    private static final String PRODUCT_NAME = "productname";
    private static final String PRODUCT_TYPE = "productType";
    private static final String ONESDK_ORDERID = "onesdk_orderid";
    private static final String PAYFEE = "payfee";
    private static final String PRODUCT_CODE = "productcode";
    private static final String PACKAGE_NAME = "packagename";

    private String mGaid;
    /**
     * Cache of product details from the last successful `getProductDetails`; it is null before
     * that. `searchLocalSku` and every price, currency and type lookup read it.
     */
    private List<SkuDetails> mSkuDetailsList;
    /**
     * True from the start of a purchase flow in `pay` until the next purchase result arrives.
     * While it is true, `onPurchasesSuccess` sends every purchase and saves the order first.
     */
    private boolean mManualPay;

    private OneSDK() {
    }

    /**
     * Lazily creates the single instance. `synchronized` keeps two threads from creating separate
     * instances.
     */
    public static synchronized OneSDK getInstance() {
        if (mInstance == null) {
            mInstance = new OneSDK();
        }
        return mInstance;
    }

    /**
     * Setup continues right away only if both permission lists are already granted. Otherwise it
     * continues from `onRequestPermissionsResult` after the user grants them.
     */
    @Override
    public void init() {
        PermissionUtils.getInstance(activity);
        if (PermissionUtils.checkPermission(PermissionNameList.getMustList(), PermissionNameList.getNormalList())) {
            permissionAfterInit();
        } else {
            PermissionUtils.requestPermission();
        }

    }

    /**
     * The billing manager is created here, so billing calls made before this point have no manager
     * to use. `INIT_SUCCESS` is reported only inside the advertising-id callback, so the game
     * waits for that lookup to finish.
     */
    public void permissionAfterInit() {
        isOpenLogCos(Config.appId);

        //google
        BillingController controller = new BillingController(this);
        mBillingManager = new BillingManager(activity, controller.getUpdateListener());

        GoogleUtils.startInitGaid(activity, new GoogleGaid() {
            @Override
            public void onGaidFinish(String adId) {
                // Kept for later server calls: order sync, the purchase check and the subscription
                // status query all send it as `adId`.
                mGaid = adId;
                JSONObject obj = new JSONObject();
                try {
                    obj.put("adId", mGaid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also saves the advertising id as extra data in the `PointUtils` statistics.
                PointUtils.saveExtInfoData(obj);

                onLifeCallBack(GameLifeListener.INIT_SUCCESS, null);
                onCallBack(OneSDKListener.INIT_SUCCESS, "初始化成功");
                // For one configured app id only, an extra Adjust event is tracked after setup.
                if (Config.appId.equals("209920320501")) {
                    setAdjustEvent("5pjlgt");
                }

            }
        });

        //fb
        fbCallBack();
    }

    /**
     * The Facebook callback must be registered before `loginFacebook` runs, because the login
     * result reaches it only through `callbackManager` in `onActivityResult`. On success it builds
     * the same `loginData` shape the Google path uses and sends it to `loginServer`. Cancel and
     * error are only logged, so the game gets no callback for them.
     */
    private void fbCallBack() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtils.d("登录成功");
                        loginResult.getAccessToken().getApplicationId();
                        loginResult.getAccessToken().getUserId();
                        HashMap<String, String> loginData = new HashMap<>();
                        loginData.put("uid", loginResult.getAccessToken().getUserId());
                        loginData.put("token", loginResult.getAccessToken().getToken());
                        loginData.put("ext", "");
                        loginData.put("loginType", "facebook");

                        loginServer(loginData);
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.d("登录取消");

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        LogUtils.d("登录错误");

                    }
                });

        // The stored login status is only logged here. `loginFacebook` checks the current token by
        // itself.
        LoginManager.getInstance().retrieveLoginStatus(activity, new LoginStatusCallback() {
            @Override
            public void onCompleted(AccessToken accessToken) {
                LogUtils.d("retrieveLoginStatus onCompleted");
            }

            @Override
            public void onFailure() {
                LogUtils.d("retrieveLoginStatus onFailure");

            }

            @Override
            public void onError(Exception exception) {
                LogUtils.d("retrieveLoginStatus onError");

            }
        });


    }

    /**
     * Uses the login type already set in `Config`.
     */
    public void openLogin() {
        openLogin(new HashMap<String, Object>());
    }

    /**
     * A `loginType` string in the map replaces `Config.loginType` for this and later calls. For
     * example, "2" picks Facebook, while "x" logs an error and keeps the previous type. A value
     * outside 0 to 3 matches no branch, so nothing happens.
     */
    public void openLogin(Map<String, Object> loginParamMap) {

        String in_loginType = (String) loginParamMap.get("loginType");
        if (!TextUtils.isEmpty(in_loginType)) {
            try {
                Config.loginType = Integer.parseInt(in_loginType);
            } catch (NumberFormatException ex) {
                LogUtils.e("登录类型错误:" + in_loginType);
            }
        }

        // With no login type, only a log line is written and the game receives no callback.
        if (Config.loginType == NO_LOGIN) {
            LogUtils.i("没有登录方式");
        } else if (Config.loginType == GOOGLE_LOGIN) {
            LogUtils.i("选择google登录");
            currLoginType = GOOGLE_LOGIN;
            loginGoogle();

        } else if (Config.loginType == FB_LOGIN) {
            LogUtils.i("选择fb登录");
            currLoginType = FB_LOGIN;
            loginFacebook();
        } else if (Config.loginType == BOTH_LOGIN) {
            LogUtils.i("google+fb登录");
            // `currLoginType` is set later, when the user taps a button in the dialog.
            chooseLoginDialog();

        }

    }

    /**
     * Shows a dialog with a Google button and a Facebook button. Each button records the provider,
     * starts that login and closes the dialog. Tapping outside does not close it, but the back key
     * does, and closing it that way sends no callback.
     */
    public void chooseLoginDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, R.layout.choose_login_dialog_fb_google, null);
        final AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        Button google = dialogView.findViewById(R.id.btn_google_login);
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("google login onClick");
                currLoginType = GOOGLE_LOGIN;

                loginGoogle();
                dialog.dismiss();
            }
        });

        Button fb = dialogView.findViewById(R.id.btn_fb_login);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("facebook login onClick");

                currLoginType = FB_LOGIN;
                loginFacebook();
                dialog.dismiss();
            }
        });
        dialog.setView(dialogView);

        // The dialog is widened to the full width of the default display before it is shown.
        Display size = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = size.getWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * Asks for an ID token for the configured client id, along with the account id, profile and
     * email. The ID token becomes the `token` that `handleSignInResult` sends to the server. The
     * result comes back through `onActivityResult` with `GOOGLE_LOGIN_CODE`.
     */
    private void loginGoogle() {
        String clientId = Config.googleLoginId;

        GoogleSignInOptions gso = new GoogleSignInOptions.
                Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestId()
                .requestProfile()
                .requestEmail()
                .build();
        // Kept in a field so that `logout` can sign out the same client.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);


        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, GOOGLE_LOGIN_CODE);

    }

    /**
     * An unexpired token goes straight to server verification without showing any UI. Otherwise a
     * read-permission login for `public_profile` starts, and its result arrives in the callback
     * registered in `fbCallBack`.
     */
    private void loginFacebook() {

        LoginManager loginManager = LoginManager.getInstance();
        AccessToken token = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = token != null && !token.isExpired();
        if (isLoggedIn) {
            LogUtils.d("logined uid=" + token.getUserId());

            HashMap<String, String> loginData = new HashMap<>();
            loginData.put("uid", token.getUserId());
            loginData.put("token", token.getToken());
            loginData.put("ext", "");
            loginData.put("loginType", "facebook");
            loginServer(loginData);
        } else {
            loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile"));

        }
    }

    /**
     * Verifies the provider account with the SDK server. On success it notifies the game, loads
     * the H5 page for the uid, records login history and fires the life event. The history stores
     * the uid, or the text "null" when the uid is blank after trimming. On failure it sends a life
     * event with the server's code and message, and `LOGIN_FAIL` to the game.
     */
    private void loginServer(final HashMap<String, String> loginData) {
        sessionVerification(loginData, new OneSdkHttpListener() {
            @Override
            public void onResponse(int responseCode, String response) {
                OneSDK.this.onCallBack(OneSDKListener.LOGIN_SUCCESS, response);
                loadingH5webAfterLogin(loginData.get("uid"));
                saveHistory("login", "null", "null", !TextUtils.isEmpty(loginData.get("uid").trim()) ? loginData.get("uid") : "null");
                onLifeCallBack(GameLifeListener.LOGIN_SUCCESS, OneSDKManager.buildLoginChannelMap("Login",  loginData.get("uid"), loginData.get("token")));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.e("code:" + errorCode + ",errorMessage" + errorMessage);

                onLifeCallBack(GameLifeListener.LOGIN_ONESDK_FAIL, OneSDKManager.buildLoginChannelMap("Login_onesdk_fail",String.valueOf(errorCode),errorMessage));
                OneSDK.this.onCallBack(OneSDKListener.LOGIN_FAIL, "登录验证失败！");

            }
        });
    }

    /**
     * Sign-out follows the last provider started. Google sign-out runs asynchronously, and
     * `LOGOUT_SUCCESS` is sent from its completion whatever the task result. When no provider was
     * started, success is reported at once.
     */
    public void logout() {

        if (currLoginType == GOOGLE_LOGIN) {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            mGoogleSignInClient.silentSignIn();
                            onCallBack(OneSDKListener.LOGOUT_SUCCESS, "google logout!");
                        }
                    });

        } else if (currLoginType == FB_LOGIN) {
            LoginManager.getInstance().logOut();
            onCallBack(OneSDKListener.LOGOUT_SUCCESS, "fb logout!");
        } else {
            onCallBack(OneSDKListener.LOGOUT_SUCCESS, "logout!");
        }


    }

    /**
     * Queries subscriptions on the server using the advertising id, which stays null until
     * `permissionAfterInit` gets it. On success the game receives the `subscriptionIds` array as a
     * string, or "no subs" when that field is missing or the reply is not JSON.
     */
    public void getSubsProductStatus() {
        genUserPubSubInfo(mGaid, new OneSdkHttpListener() {
            @Override
            public void onResponse(int responseCode, String response) {
                LogUtils.d("getSubsProductStatus onResponse=" + response);
                JSONArray arr = null;
                try {
                    JSONObject obj = new JSONObject(response);
                    arr = obj.optJSONArray("subscriptionIds");
                } catch (JSONException e) {
                    LogUtils.d("JSONException");
                    e.printStackTrace();
                }
                onCallBack(OneSDKListener.PAYMENT_SUBS_PRODUCT_STATUS_SUCCESS, arr != null?arr.toString():"no subs");


            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.d("getSubsProductStatus onError=" + errorMessage);
                onCallBack(OneSDKListener.PAYMENT_SUBS_PRODUCT_STATUS_FAILED, errorMessage);
            }
        });


    }

    /**
     * Both ids are pipe-separated lists. In-app products are queried first and subscriptions only
     * after that succeeds. A failed subscription query still reports the in-app list as success,
     * while a failed in-app query reports failure and skips subscriptions. Each success path then
     * calls `queryPurchases`, so owned purchases come back through `onPurchasesSuccess`.
     */
    public void getProductDetails(Map<String, String> productJson) {
        if (productJson == null || productJson.size() == 0) {
            onCallBack(OneSDKListener.PAYMENT_PRODUCTDETAIL_FAIL, "getProductDetails illegal parameter");
            return;
        }

        final String productNos = productJson.get("productId");
        final String subsProductNos = productJson.get("subsProductId");
        LogUtils.e("BillingManager", "getProductDetails: productNos=" + productNos);
        LogUtils.e("BillingManager", "getProductDetails: subsProductNos=" + subsProductNos);

        //数组过滤
        String[] arrInApp = removeArrayEmptyAndRepeat(productNos.split("\\|"));

        // For example, "a||b|a" splits to "a", "", "b", "a" and is filtered to "a", "b" before the
        // query.
        searchProductDetails(Arrays.asList(arrInApp), "inapp", new SearchProduct() {
            @Override
            public void onSuccess(final List<SkuDetails> skuDetailsList, final JSONArray productsArray) {
                mSkuDetailsList = skuDetailsList;

                if (!TextUtils.isEmpty(subsProductNos)) {
                    String[] arrSubs = removeArrayEmptyAndRepeat(subsProductNos.split("\\|"));
                    searchProductDetails(Arrays.asList(arrSubs), "subs", new SearchProduct() {
                        @Override
                        public void onSuccess(List<SkuDetails> subsSkuDetailsList, JSONArray subsProductsArray) {
                            JSONArray dstArr = GoogleUtils.addAll(productsArray, subsProductsArray);
                            // The subscription details are added to the in-app list, so the cache
                            // covers both types and `searchLocalSku` finds subscription products.
                            skuDetailsList.addAll(subsSkuDetailsList);
                            mSkuDetailsList = skuDetailsList;

                            onCallBack(OneSDKListener.PAYMENT_PRODUCTDETAIL_SUCCESS, dstArr.toString());
                            mBillingManager.queryPurchases();

                        }

                        @Override
                        public void onFailed(String message) {
                            onCallBack(OneSDKListener.PAYMENT_PRODUCTDETAIL_SUCCESS, productsArray.toString());
                            mBillingManager.queryPurchases();

                        }
                    });

                } else {
                    onCallBack(OneSDKListener.PAYMENT_PRODUCTDETAIL_SUCCESS, productsArray.toString());
                    mBillingManager.queryPurchases();

                }


            }

            @Override
            public void onFailed(String message) {
                onCallBack(OneSDKListener.PAYMENT_PRODUCTDETAIL_FAIL, "未查询到普通商品");
            }
        });


    }


    /**
     * A null or empty detail list counts as failure whatever the response code is. Otherwise each
     * SKU becomes one JSON object with the same fields, and the raw list and the JSON array are
     * passed on together.
     */
    private void searchProductDetails(final List<String> arrProduct, String typeSku, final SearchProduct listener) {
        mBillingManager.querySkuDetailsAsync(typeSku, arrProduct, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {

                if (skuDetailsList == null || skuDetailsList.size() == 0) {
                    LogUtils.i("BillingManager", "未查询到商品");
                    listener.onFailed("未查询到商品");
                    return;
                }
                LogUtils.i("BillingManager", "responseCode=" + result.getResponseCode() + ",skuDetailsList.toString()=" + skuDetailsList.toString());
                JSONArray productsArray = new JSONArray();
                try {
                    for (SkuDetails sku : skuDetailsList) {
                        JSONObject obj = new JSONObject();
                        obj.put("ProductNo", sku.getSku());
                        obj.put("ProductName", sku.getTitle());
                        obj.put("ProductDesc", sku.getDescription());
                        // `Country` is always empty; the currency code is the only location data
                        // sent.
                        obj.put("Country", "");
                        obj.put("Currency", sku.getPriceCurrencyCode());
                        // `MicrosPrice` is the price in millionths of the currency unit, and
                        // `Price` is the formatted display string.
                        obj.put("MicrosPrice", sku.getPriceAmountMicros());
                        obj.put("Price", sku.getPrice());
                        obj.put("Type", sku.getType());

                        productsArray.put(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onSuccess(skuDetailsList, productsArray);

            }
        });
    }

    /**
     * 过滤商品ID，数组去空重复处理
     */
    private static String[] removeArrayEmptyAndRepeat(String[] array) {
        List<String> list = Arrays.asList(array);
        List<String> listTemp = new ArrayList<>();
        // A linear `contains` keeps the first occurrence of each id in its original order. For
        // example, "a", "", "b", "a" gives "a", "b".
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && !list.get(i).equals("") && !listTemp.contains(list.get(i))) {
                listTemp.add(list.get(i));
            }
        }
        return listTemp.toArray(new String[listTemp.size()]);
    }


    /**
     * Linear search by SKU id in the cached details. It returns null when the cache is unset or
     * has no match.
     */
    private SkuDetails searchLocalSku(String productId) {

        if (mSkuDetailsList == null) {
            return null;
        }
        for (int i = 0; i < mSkuDetailsList.size(); i++) {
            SkuDetails skuDetails = mSkuDetailsList.get(i);
            if (skuDetails.getSku().equals(productId)) {
                return skuDetails;
            }
        }
        return null;
    }


    /**
     * Converts micros to hundredths of the currency unit. For example, 1,990,000 micros divided by
     * 10,000 gives "199". If the SKU is not cached, the caller's `money` string is returned
     * unchanged, which may be null.
     */
    private String getSkuMoney(String productCode, String money) {
        SkuDetails skuDetails = searchLocalSku(productCode);
        if (skuDetails == null) {
            return money;
        } else {
            long priceAmountMicros = skuDetails.getPriceAmountMicros() / 10000;
            return Long.toString(priceAmountMicros);
        }

    }

    /**
     * The fallback is "RMB" when the SKU is not cached.
     */
    private String getSkuCurrency(String productCode) {
        SkuDetails skuDetails = searchLocalSku(productCode);
        if (skuDetails == null) {
            return "RMB";
        } else {
            return skuDetails.getPriceCurrencyCode();
        }
    }

    /**
     * The fallback "inapp" matters: after a successful server check, `startGoogleServer` consumes
     * "inapp" purchases and acknowledges every other type.
     */
    private String getSkuType(String productCode) {
        SkuDetails skuDetails = searchLocalSku(productCode);
        if (skuDetails == null) {
            return "inapp";
        } else {
            return skuDetails.getType();
        }
    }

    /**
     * Every value is read with string concatenation, so a missing key becomes the text "null".
     * `orderParams` goes to the server order sync. `mPayParamMap` keeps the same order locally so
     * the purchase result can be matched to it later.
     */
    public void pay(Map<String, Object> productJson) {
        onLifeCallBack(GameLifeListener.PAY_TRIGGER, null);

        final String productId = "" + productJson.get("productId");
        final String productName = "" + productJson.get("productName");
        final String money = "" + productJson.get("money");
        final String extendInfo = "" + productJson.get("extendInfo");
        final String nOrderId = "" + productJson.get("orderNo");

        HashMap<String, String> orderParams = new HashMap<String, String>();
        orderParams.put(ORDERNO, nOrderId);
        orderParams.put("gameKey", "" + Config.appId);
        orderParams.put("serverId", "" + productJson.get("serverId"));
        orderParams.put(EXT, extendInfo);
        orderParams.put(PAYFEE, getSkuMoney(productId, money));
        orderParams.put("currency", getSkuCurrency(productId));
        orderParams.put(PRODUCT_CODE, productId);
        orderParams.put("adId", mGaid);

        // Starting a payment replaces any order still held in memory; only one order is kept.
        mPayParamMap.clear();
        mPayParamMap.put(PRODUCT_CODE, productId);
        mPayParamMap.put(PRODUCT_NAME, productName);
        mPayParamMap.put(PRODUCT_TYPE, getSkuType(productId));

        mPayParamMap.put(ORDERNO, nOrderId);
        mPayParamMap.put(PAYFEE, getSkuMoney(productId, money));
        mPayParamMap.put(EXT, extendInfo);


        // On success the server's order id is stored with the order. The SKU must already be in
        // the cache from `getProductDetails`; otherwise the payment fails here and the billing
        // flow never starts. `mManualPay` is set before the flow starts so that the coming
        // purchase update is treated as this order.
        syncOrderNoNetWork(orderParams, new OneSdkHttpListener() {
            @Override
            public void onResponse(int responseCode, String onesdk_orderid) {
                onLifeCallBack(GameLifeListener.PAY_SYNCORDER, OneSDKManager.buildPayChannelMap("shopping_sync","",onesdk_orderid, getSkuMoney(productId, money), Config.appId, productName));
                mPayParamMap.put(ONESDK_ORDERID, onesdk_orderid);
                if (searchLocalSku(productId) == null) {
                    onCallBack(OneSDKListener.PAYMENT_FAIL, responseCode + " & " + "productId未查询到商品");
                    onLifeCallBack(GameLifeListener.PAY_ONESDK_FAIL,  OneSDKManager.buildPayChannelMap("Pay_onesdk_fail","",String.valueOf(responseCode), "productId未查询到商品"));
                    return;
                }else{

                    mManualPay = true;
                    mBillingManager.initiatePurchaseFlow(searchLocalSku(productId));
                    setAdjustEvent(Config.adjustPayUiPop);

                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {

                // For `PAYMENT_LIMIT`, the error message is read as JSON holding the dialog title,
                // button and text. If any of these is missing, all three fall back to the built-in
                // texts. Every other error reaches the game as `PAYMENT_CANCEL`, and both branches
                // record the failure event.
                if (errorCode == OneSDKListener.PAYMENT_LIMIT) {
                    String titleText;
                    String buttonText;
                    String dialogText;
                    try {
                        JSONObject object = new JSONObject(errorMessage);
                        titleText = object.getString("titleText");
                        buttonText = object.getString("buttonText");
                        dialogText = object.getString("dialogText");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        titleText = "支付限制";
                        buttonText = "关闭";
                        dialogText = "因当前渠道违规操作，暂停该渠道用户在游戏内的付费操作，给您带来的不便深表歉意。";
                    }
                    ViewUtils.showDialog(activity, titleText, buttonText, dialogText, errorCode, errorMessage, new LoginListener());
                } else {
                    onCallBack(OneSDKListener.PAYMENT_CANCEL, errorCode + "&" + errorMessage);
                }
                onLifeCallBack(GameLifeListener.PAY_ONESDK_FAIL,  OneSDKManager.buildPayChannelMap("Pay_onesdk_fail","",String.valueOf(errorCode),errorMessage));
            }
        });
    }

    /**
     * Passes the code and message from the limit dialog on to the game callback.
     */
    class LoginListener implements OneSdkFunListener {

        @Override
        public void onLoginFail(int errorCode, String errorMessage) {
            onCallBack(errorCode, errorMessage);

        }
    }


    /**
     * During a payment the game started, every purchase in the batch is sent for checking, and the
     * order is saved first. Otherwise only unacknowledged purchases are sent. `startGoogleServer`
     * reads `mManualPay`, so the flag is cleared only after the loop.
     */
    @Override
    public void onPurchasesSuccess(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {

            if (mManualPay || !purchase.isAcknowledged()) {
                if (mManualPay) {
                    saveSPSku();

                }
                startGoogleServer(purchase);
            }
        }
        mManualPay = false;

    }

    /**
     * Appends the in-memory order to the stored array so that it can still be matched after a
     * restart. `handlePayMap` matches entries by package name and product code, and
     * `removeSuccessOrder` deletes them by server order id.
     */
    private void saveSPSku() {

        String spValue = SharedPreferencesHelperUtil.getAppInstance(activity).getStringValue(spJsonName, "");

        JSONObject object = new JSONObject();
        JSONArray skuArray = new JSONArray();
        try {
            object.put(PAYFEE, mPayParamMap.get(PAYFEE));
            object.put(PRODUCT_CODE, mPayParamMap.get(PRODUCT_CODE));
            object.put(ONESDK_ORDERID, mPayParamMap.get(ONESDK_ORDERID));
            object.put(PACKAGE_NAME, activity.getPackageName());
            object.put(EXT, mPayParamMap.get(EXT));
            object.put(ORDERNO, mPayParamMap.get(ORDERNO));
            object.put(PRODUCT_NAME, mPayParamMap.get(PRODUCT_NAME));
            object.put(PRODUCT_TYPE, mPayParamMap.get(PRODUCT_TYPE));

            if (!TextUtils.isEmpty(spValue)) {
                skuArray = new JSONArray(spValue);
            }

            skuArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SharedPreferencesHelperUtil.getAppInstance(activity).
                putStringValue(spJsonName, skuArray.toString());


    }

    /**
     * Sends one purchase and its order data to the server for checking. The order comes from
     * memory when it belongs to the payment in progress, and from storage otherwise.
     */
    private void startGoogleServer(final Purchase purchase) {
        HashMap<String, String> params = new HashMap<>();
        // The order in memory is the one pay() started; any other purchase takes its stored order.
        if (!mManualPay || !purchase.getSku().equals(mPayParamMap.get(PRODUCT_CODE))) {
            mPayParamMap.clear();
        }
        // `handlePayMap` fills the map only when it is empty, so an order kept from `pay` is not
        // overwritten.
        handlePayMap(purchase.getOriginalJson());
        // The reply comes later, when the map may hold the next purchase's order.
        final HashMap<String, String> order = new HashMap<>(mPayParamMap);

        // The price, currency and type are taken again from the cached SKU details, so they can
        // differ from the stored order values. The purchase token and Google order id identify the
        // purchase to the server.
        String productcode = purchase.getSku();
        params.put(ONESDK_ORDERID, mPayParamMap.get(ONESDK_ORDERID));
        params.put(PRODUCT_CODE, productcode);
        params.put(PRODUCT_NAME, mPayParamMap.get(PRODUCT_NAME));
        params.put("adId", mGaid);
        params.put("androidId", UtilTool.getAndroidId(activity));
        params.put("uid", "");
        params.put("appid", Config.appId);
        params.put(EXT, mPayParamMap.get(EXT));
        params.put(PRODUCT_TYPE, getSkuType(productcode));
        params.put(PAYFEE, getSkuMoney(productcode, mPayParamMap.get(PAYFEE)));
        params.put("currency", getSkuCurrency(purchase.getSku()));
        params.put(PACKAGE_NAME, purchase.getPackageName());
        params.put("token", purchase.getPurchaseToken());
        params.put("orderid", purchase.getOrderId());
        LogUtils.i("BillingManager", "startGoogleServer：" + "startGoogleServer params=" + params);

        // Only a reply body of exactly "success" completes the purchase. Then "inapp" items are
        // consumed so they can be bought again, other types are acknowledged, and the game is told
        // using the snapshot order. Any other reply or error reports `PAYMENT_FAIL` without
        // consuming, so the purchase stays unacknowledged and is sent again the next time
        // `onPurchasesSuccess` receives it.
        getSimpleDataFromServer(params, NConstants.sendGoogleOrder, new OneSdkHttpListener() {
            @Override
            public void onResponse(int responseCode, String msg) {
                if (msg.equals("success")) {
                    if (getSkuType(purchase.getSku()).equals("inapp")) {
                        mBillingManager.consumeAsync(purchase.getPurchaseToken());

                    } else {
                        mBillingManager.acknowledgePurchase(purchase.getPurchaseToken());

                    }
                    LogUtils.i("sendGoogleOrder onResponse:" + responseCode + "&" + msg);

                    notifyPaymentSuccess(order.get(ORDERNO), order.get(EXT), order.get(ONESDK_ORDERID),
                            purchase.getOrderId(), order.get(PAYFEE), order.get(PRODUCT_CODE));
                } else {
                    onCallBack(OneSDKListener.PAYMENT_FAIL, "google interface response " + responseCode + " & " + msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.i("BillingManager", "sendGoogleOrder onError:" + errorCode + "&" + errorMessage);
                onCallBack(OneSDKListener.PAYMENT_FAIL, errorCode + " & " + errorMessage);
                onLifeCallBack(GameLifeListener.PAY_ONESDK_FAIL,  OneSDKManager.buildPayChannelMap("Pay_onesdk_fail","",String.valueOf(errorCode), errorMessage));
            }
        });
    }

    /**
     * Runs only when no order is in memory. It reads the package name and product id from the
     * purchase JSON and copies the first stored entry that matches both. If nothing matches, the
     * map stays empty, so the snapshot has no `payfee` and `notifyPaymentSuccess` returns without
     * telling the game.
     */
    private void handlePayMap(String purchaseJson) {

        if (mPayParamMap.isEmpty()) {
            String spValue = SharedPreferencesHelperUtil.getAppInstance(activity).
                    getStringValue(spJsonName, "");
            try {
                JSONObject purchaseInfo = new JSONObject(purchaseJson);
                String purchasePackageName = purchaseInfo.getString("packageName");
                String purchaseProductId = purchaseInfo.getString("productId");

                JSONArray array = new JSONArray();
                if (!TextUtils.isEmpty(spValue)) {
                    array = new JSONArray(spValue);
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject skuObj = array.getJSONObject(i);
                    String packagename = skuObj.getString(PACKAGE_NAME);
                    String productcode = skuObj.getString(PRODUCT_CODE);
                    if (purchasePackageName.equals(packagename) && purchaseProductId.equals(productcode)) {
                        mPayParamMap.put(EXT, skuObj.getString(EXT));
                        mPayParamMap.put(PAYFEE, skuObj.getString(PAYFEE));
                        mPayParamMap.put(PRODUCT_CODE, skuObj.getString(PRODUCT_CODE));
                        mPayParamMap.put(PRODUCT_NAME, skuObj.getString(PRODUCT_NAME));
                        mPayParamMap.put(ONESDK_ORDERID, skuObj.getString(ONESDK_ORDERID));
                        mPayParamMap.put(ORDERNO, skuObj.getString(ORDERNO));
                        mPayParamMap.put(PRODUCT_TYPE, skuObj.getString(PRODUCT_TYPE));
                        break;

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A null `payfee` means no order was found, and the method stops before any callback or
     * cleanup.
     */
    private void notifyPaymentSuccess(String gameOrderId, String payMsg, String onesdk_orderid, String googleOrderId, String payfee, String productcode) {
        if (payfee == null) return;

        /* 通知cp【支付成功】 */
        final JSONObject jo = new JSONObject();
        try {
            jo.put("gameTradeNo", gameOrderId);
            jo.put("extendInfo", payMsg);
            jo.put("oneSDKTradeNo", onesdk_orderid);
            jo.put("channelTradeNo", googleOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.e("BillingManager", "startGoogleServer after request=" + payfee);

        /* log */
        LogUtils.log_release("下行ACT=" + 2, "PAYMENT_SUCCESS通知cp： " + jo.toString());

        // The game receives its own order number, its extend info, the SDK order id and the Google
        // order id.
        onCallBack(OneSDKListener.PAYMENT_SUCCESS, jo.toString());

        onLifeCallBack(GameLifeListener.PAY_SUCCESS, OneSDKManager.buildPayChannelMap("shopping","",onesdk_orderid, payfee));

        saveHistory("pay", gameOrderId, payfee, "null");
        // `payfee` is in hundredths of the currency unit, as `getSkuMoney` returns it.
        setAdjustPay(payfee, productcode);
        // The order in memory is cleared and its stored entry removed, so later purchases are
        // matched from scratch.
        if (mPayParamMap != null) {
            mPayParamMap.clear();
        }
        removeSuccessOrder(onesdk_orderid);

    }

    /**
     * Walks the stored array backwards so that removing an entry does not shift one that has not
     * been checked yet. Every entry with this order id is removed. If the stored value is empty or
     * not JSON, the exception is caught and nothing is written.
     */
    private void removeSuccessOrder(String onesdk_orderid) {
        String spValue = SharedPreferencesHelperUtil.getAppInstance(activity).getStringValue(spJsonName, "");
        try {
            JSONArray skuArray = new JSONArray(spValue);
            for (int i = skuArray.length() - 1; i >= 0; i--) {

                JSONObject skuObj = skuArray.getJSONObject(i);
                String orderid = skuObj.getString(ONESDK_ORDERID);
                if (orderid.equals(onesdk_orderid)) {
                    skuArray.remove(i);
                }
            }
            SharedPreferencesHelperUtil.getAppInstance(activity).
                    putStringValue(spJsonName, skuArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clearing the flag makes later purchase updates count as restored purchases, not as this
     * payment.
     */
    @Override
    public void onPurchasesFailed(int responseCode) {
        mManualPay = false;
        LogUtils.i("BillingManager", "onPurchasesFailed");
        onCallBack(OneSDKListener.PAYMENT_FAIL, "resultCode=" + GoogleUtils.resultCodeMsg(responseCode));
        PointUtils.dataStatistics(this, PointUtils.PAY_ONESDK_FAIL, "", responseCode, "onPurchasesFailed");
    }

    @Override
    public void onPurchasesCancel() {
        mManualPay = false;
        LogUtils.i("BillingManager", "onPurchasesCancel");
        onCallBack(OneSDKListener.PAYMENT_CANCEL, "payment cancel");
        PointUtils.dataStatistics(this, PointUtils.PAY_CANCEL, "");

    }

    /**
     * Adjust pay event
     */
    private void setAdjustPay(String moneyStr, String productCode) {
        try {
            int fmoney = Integer.parseInt(moneyStr);
            String eventId = Config.adjustPayEvent;
            AdjustEvent adev = new AdjustEvent(eventId);

            adev.setRevenue(Double.valueOf(getSkuMoney(productCode, moneyStr))/100, getSkuCurrency(productCode));
            LogUtils.i("fmoney=" + fmoney +" smoney=" + Double.valueOf(getSkuMoney(productCode, moneyStr))/100 +
                    " SkuCurrency=" + getSkuCurrency(productCode) + " adjustPayEvent=" + eventId);
            Adjust.trackEvent(adev);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBillingClientSetupFinished() {

    }

    /**
     * Releases the billing connection. It is skipped when initialization never got past
     * permissions. The H5 page is released by the base class.
     */
    @Override
    public void onDestroy() {
        if (mBillingManager != null) {
            mBillingManager.destroy();

        }
        super.onDestroy();

    }

    /**
     * The channel, version and sub-channel come straight from the static `Config`.
     */
    @Override
    public String getSdkChannel() {
        return Config.sdkChannel;
    }

    @Override
    public String getSdkVersion() {
        return Config.sdkVersion;
    }

    @Override
    public String getSubSdkChannel() {
        return Config.channelName;
    }


    /**
     * Only the success path is handled: once the permissions are granted, setup continues through
     * `permissionAfterInit`.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults,
                new PermissionUtils.OnRequestResultNotifyListener() {
                    @Override
                    public void notifySuccess() {
                        OneSDK.this.permissAfterInit();
                        OneSDK.this.permissionAfterInit();
                    }
                });

    }

    /**
     * The result is routed by the last provider started. A Google result is handled only for
     * `GOOGLE_LOGIN_CODE`. A Facebook result is skipped when setup never created
     * `callbackManager`. Permission activity results are always forwarded, whatever the provider.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currLoginType == GOOGLE_LOGIN) {
            if (requestCode == GOOGLE_LOGIN_CODE) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            }
        } else if (currLoginType == FB_LOGIN) {
            // facebook的回调处理
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
        PermissionUtils.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * An existing last signed-in account takes priority, and the task's own result and error are
     * then never read. Otherwise the task result is used, and an `ApiException` reports
     * `LOGIN_FAIL` with its status code. Unlike the Facebook path, both Google maps also carry the
     * app id as `uapi_key`.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {

            LogUtils.i("signInResult:success ");

            GoogleSignInAccount lastAccount = GoogleSignIn.getLastSignedInAccount(activity);
            if (lastAccount != null) {
                String info = lastAccount.getEmail() + "\n" +
                        lastAccount.getId() + "\n";
                LogUtils.i("GoogleSignInAccount lastAccount:" + info);


                HashMap<String, String> loginData = new HashMap<>();
                loginData.put("uapi_key", Config.appId);
                loginData.put("uid", lastAccount.getId());
                loginData.put("token", lastAccount.getIdToken());
                loginData.put("ext", "");
                loginData.put("loginType", "google");
                loginServer(loginData);
                return;
            }

            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                String info = account.getEmail() + "\n" +
                        account.getId() + "\n";
                LogUtils.i("GoogleSignInAccount:" + info);


                HashMap<String, String> loginData = new HashMap<>();
                loginData.put("uapi_key", Config.appId);
                loginData.put("uid", account.getId());
                loginData.put("token", account.getIdToken());
                loginData.put("ext", "");
                loginData.put("loginType", "google");

                loginServer(loginData);
            } else {
                onCallBack(OneSDKListener.LOGIN_FAIL, "GoogleSignInAccount 为空");
            }

        } catch (ApiException e) {
            onCallBack(OneSDKListener.LOGIN_FAIL, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Tracks a plain Adjust event with no revenue. It is called after setup and when the purchase
     * flow starts in `pay`.
     */
    public void setAdjustEvent(String eventId) {
        AdjustEvent adevEffect = new AdjustEvent(eventId);
        Adjust.trackEvent(adevEffect);
        LogUtils.i("adjust事件ID为: " + eventId);
    }


}
