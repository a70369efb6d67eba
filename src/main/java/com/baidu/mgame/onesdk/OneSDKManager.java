/*
 * Turns game lifecycle callback codes into statistics events, and shows the certification web page
 * in a fullscreen dialog. osLifeCallBack looks up an event name for a code and reports the map as
 * JSON. Codes with no event are skipped. The static builders produce the maps for login and
 * payment events. loadingH5web creates a WebView and a dialog, keeps both in fields, and reports
 * page success or main-page failure back through the owning SDK object. The host forwards its
 * lifecycle to onResume, onPause, onStop and onDestroy, which act on those fields only while a
 * page exists.
 */
package com.baidu.mgame.onesdk;

import android.app.Dialog;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mgame.onesdk.callbacks.GameLifeListener;
import com.baidu.mgame.onesdk.callbacks.OneSDKListener;
import com.baidu.mgame.onesdk.net.NConstants;
import com.baidu.mgame.onesdk.utils.LogUtils;
import com.baidu.mgame.onesdk.utils.PointUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <pre>
 * 生命周期回调转数据统计, 以及H5页面
 * </pre>
 */
public class OneSDKManager {

    /**
     * Owning SDK object: it supplies the activity for the dialog and receives the H5 load
     * callbacks.
     */
    private final OneSDKAbstract oneSDK;
    private Dialog h5Dialog;
    /**
     * Null until a page is loaded, and null again after onDestroy; the lifecycle methods check it
     * before touching the view.
     */
    private WebView webView;

    public OneSDKManager(OneSDKAbstract oneSDK) {
        this.oneSDK = oneSDK;
    }

    /**
     * 以同义的统计事件上报GameLifeListener的回调码
     */
    public void osLifeCallBack(int code, Map<String, Object> map) {
        String action = getAction(code);
        // Codes without an event are logged and dropped, so unknown codes never reach the
        // statistics call.
        if (action == null) {
            LogUtils.d("no statistics for code " + code);
            return;
        }
        PointUtils.dataStatistics(oneSDK, action, new JSONObject(map));
    }

    private static String getAction(int code) {
        switch (code) {
            case GameLifeListener.LOGIN_SUCCESS:
                return PointUtils.LOGIN_END;
            case GameLifeListener.PAY_SYNCORDER:
                return PointUtils.PAY_SYNCORDER;
            case GameLifeListener.PAY_SUCCESS:
                return PointUtils.PAY_SUCCESS;
            // Init success and device activation report the same event, so an init counts as an
            // activation.
            case GameLifeListener.INIT_SUCCESS:
            case GameLifeListener.DEVICE_ACTIVE:
                return PointUtils.DEVICE_ACTIVE;
            case GameLifeListener.LOGIN_CANCEL:
                return PointUtils.LOGIN_CANCEL;
            case GameLifeListener.LOGIN_TRIGGER:
                return PointUtils.LOGIN_TRIGGER;
            case GameLifeListener.LOGIN_CHANNEL_FAIL:
                return PointUtils.LOGIN_CHANNEL_FAIL;
            case GameLifeListener.PAY_ONESDK_FAIL:
                return PointUtils.PAY_ONESDK_FAIL;
            case GameLifeListener.LOGIN_ONESDK_FAIL:
                return PointUtils.LOGIN_ONESDK_FAIL;
            case GameLifeListener.PAY_TRIGGER:
                return PointUtils.PAY_TRIGGER;
            case GameLifeListener.PAY_CANCEL:
                return PointUtils.PAY_CANCEL;
            case GameLifeListener.PAY_CHANNEL_FAIL:
                return PointUtils.PAY_CHANNEL_FAIL;
            default:
                return null;
        }
    }

    /**
     * The keys are fixed; a null argument is stored as a null value rather than left out.
     */
    public static Map<String, Object> buildLoginChannelMap(String event, String uid, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("uid", uid);
        map.put("token", token);
        return map;
    }

    public static Map<String, Object> buildPayChannelMap(String event, String uid, String orderId, String payFee) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("uid", uid);
        map.put("orderId", orderId);
        map.put("payFee", payFee);
        return map;
    }

    /**
     * Adds appId and productName to the four base pay keys, giving six entries in all.
     */
    public static Map<String, Object> buildPayChannelMap(String event, String uid, String orderId, String payFee,
                                                         String appId, String productName) {
        Map<String, Object> map = buildPayChannelMap(event, uid, orderId, payFee);
        map.put("appId", appId);
        map.put("productName", productName);
        return map;
    }

    /**
     * 在对话框中加载认证H5页面, 有uid时附在地址后; 地址为空时不加载
     */
    public void loadingH5web(String uid) {
        // When the url is unset, nothing is shown and no callback fires.
        if (TextUtils.isEmpty(NConstants.certificationWebH5Url)) {
            return;
        }
        String url = NConstants.certificationWebH5Url;
        if (!TextUtils.isEmpty(uid)) {
            // The uid becomes a query parameter: a url with no '?' gains '?uid=42', and one that
            // already has a query gains '&uid=42'.
            url += (url.contains("?") ? "&" : "?") + "uid=" + uid;
        }
        // Closes any dialog from an earlier call, so only the newest page stays on screen.
        if (h5Dialog != null) {
            h5Dialog.dismiss();
        }
        webView = new WebView(oneSDK.activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                oneSDK.onCallBack(OneSDKListener.LOADING_H5WEB_SUCCESS, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only failures of the page itself report a load failure; errors for images or
                // scripts inside the page are ignored.
                if (request.isForMainFrame()) {
                    oneSDK.onCallBack(OneSDKListener.LOADING_H5WEB_FAIL, String.valueOf(error.getDescription()));
                }
            }
        });
        h5Dialog = new Dialog(oneSDK.activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        h5Dialog.setContentView(webView);
        h5Dialog.show();
        webView.loadUrl(url);
    }

    public void loadingH5webBeforeLogin() {
        loadingH5web(null);
    }

    public void loadingH5webAfterLogin(String uid) {
        loadingH5web(uid);
    }

    public void onResume() {
        if (webView != null) {
            // Timers are resumed here because onStop pauses them, and WebView timers are shared by
            // every WebView in the process.
            webView.onResume();
            webView.resumeTimers();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Only timers are paused here; the view itself was already paused in onPause.
     */
    public void onStop() {
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    public void onDestroy() {
        // The dialog is dismissed before its WebView is destroyed, and both fields are set to null
        // so later lifecycle calls do nothing.
        if (h5Dialog != null) {
            h5Dialog.dismiss();
            h5Dialog = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
