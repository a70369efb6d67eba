/*
 * Sends analytics events. Each dataStatistics overload fills in defaults and calls the next,
 * ending in a JSON payload that gets the saved extra info plus device and app fields, and is then
 * Base64-encoded into a request URL. dataStatisticsForGame instead sends a caller-built JSON
 * object as a POST body, with nothing added. The extra info lives in one static field:
 * saveExtInfoData sets it, and later dataStatistics events attach it while it is non-empty.
 */
package com.baidu.mgame.onesdk.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mgame.onesdk.OneSDKAbstract;
import com.baidu.mgame.onesdk.net.Base64;
import com.baidu.mgame.onesdk.net.NConstants;
import com.baidu.mgame.onesdk.net.NetUtil;
import com.baidu.mgame.onesdk.netresponse.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计接口
 */
public class PointUtils {

    /**
     * Event names, sent both as the ac field and as the action placed in the URL.
     */
    public static final String DEVICE_ACTIVE = "deviceActive";
    public static final String LOGIN_TRIGGER = "LoginTrigger";
    public static final String LOGIN_CANCEL = "LoginCancel";
    public static final String LOGIN_CHANNEL_FAIL = "LoginChannelFailed";
    public static final String LOGIN_ONESDK_FAIL = "LoginOnesdkFailed";
    public static final String PAY_TRIGGER = "PayTrigger";
    public static final String PAY_CHANNEL_FAIL = "PayChannelFail";
    public static final String PAY_ONESDK_FAIL = "PayOnesdkFail";
    public static final String PAY_CANCEL = "PayCancel";
    public static final String PAY_SUCCESS = "PaySuccess";
    public static final String PAY_SYNCORDER = "PaySyncOrder";
    public static final String LOGIN_BEG = "loginbeg";
    public static final String LOGIN_END = "loginend";

    public static final String POINT_TAG = "dataStatistics";
    public static final String EXT_INFO = "extInfo";

    /**
     * Replaced by each saveExtInfoData call; null or an object with no keys means no extInfo is
     * attached.
     */
    private static JSONObject extInfoData;

    public static void saveExtInfoData(JSONObject extInfoData) {
        PointUtils.extInfoData = extInfoData;
    }

    public static JSONObject getExtInfoData() {
        return extInfoData;
    }

    public static void dataStatistics(OneSDKAbstract oneSDK, String action) {
        // Passes an empty uid; the next overload adds code 0 and an empty msg.
        dataStatistics(oneSDK, action, "");
    }

    /**
     * @param oneSDK 传进来，用于取appId,channel等公共部分
     * @param action 统计事件
     * @param uid    用户uid
     */
    public static void dataStatistics(OneSDKAbstract oneSDK, String action, String uid) {
        dataStatistics(oneSDK, action, uid, 0, "");
    }

    /**
     * @param oneSDK 传进来，用于取appId,channel等公共部分
     * @param action 统计事件
     * @param uid    用户uid
     * @param code   错误码
     * @param msg    错误信息
     */
    public static void dataStatistics(OneSDKAbstract oneSDK, String action, String uid, int code, String msg) {
        // code, msg and uid are always in the payload, e.g. an event without an error sends code 0
        // and msg as an empty string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            jsonObject.put("uid", uid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataStatistics(oneSDK, action, jsonObject);
    }

    public static void dataStatistics(OneSDKAbstract oneSDK, String action, JSONObject jsonObject) {
        // The caller's jsonObject is changed in place, first with extInfo and then with the common
        // fields below.
        if (getExtInfoData() != null && getExtInfoData().length() != 0) {
            try {
                jsonObject.put(EXT_INFO, getExtInfoData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dataStatisticsNet(oneSDK, action, jsonObject);
    }

    private static void dataStatisticsNet(OneSDKAbstract oneSDK, String action, JSONObject jsonObject) {
        try {
            // These common fields overwrite any caller keys of the same name, because put replaces
            // existing entries.
            jsonObject.put("ac", action);
            jsonObject.put("appid", oneSDK.data.get("appKey"));
            jsonObject.put("deviceid", UtilTool.getDeviceId(oneSDK.activity));
            jsonObject.put("sdkver", oneSDK.getSdkVersion());
            jsonObject.put("ua", Build.BRAND + "|" + Build.MODEL + "|Android|" + Build.VERSION.RELEASE);
            // The sub-channel becomes cid when it is non-empty and does not contain LJ; otherwise,
            // for example for a sub-channel containing LJ, getSdkChannel() is used.
            if (!TextUtils.isEmpty(oneSDK.getSubSdkChannel()) && !oneSDK.getSubSdkChannel().contains("LJ")) {
                jsonObject.put("cid", oneSDK.getSubSdkChannel());
            } else {
                jsonObject.put("cid", oneSDK.getSdkChannel());
            }
            // mac_wifi and mac_3g both take the value of the same getMACAddress call.
            jsonObject.put("mac_wifi", UtilTool.getMACAddress(oneSDK.activity));
            jsonObject.put("mac_3g", UtilTool.getMACAddress(oneSDK.activity));
            jsonObject.put("carrierinfo", UtilTool.getProvidersName(oneSDK.activity));
            jsonObject.put("net_status", UtilTool.getNetworkState(oneSDK.activity));
            jsonObject.put("androidId", UtilTool.getAndroidId(oneSDK.activity));
            jsonObject.put("versionCode", UtilTool.getVerCode(oneSDK.activity));
            jsonObject.put("versionName", UtilTool.getVerName(oneSDK.activity));
            jsonObject.put("oaid", UtilTool.getOAID());
            jsonObject.put("dt", UtilTool.getCurrentTime());
        } catch (JSONException e) {
            // A JSON error stops the remaining fields from being added, and the partial object is
            // still sent.
            e.getMessage();
        }

        Log.e(POINT_TAG, jsonObject.toString());
        String base64Str = Base64.encodeToString(jsonObject.toString().getBytes(), 0);
        // Whitespace and '*' characters are removed from the encoded text before it goes into the
        // URL.
        String dataStr = base64Str.replaceAll("[\\s*\t\n\r]", "");
        // POINT_URL is a format string that takes the action first and the encoded data second.
        String pointUrl = String.format(NConstants.POINT_URL, action, dataStr);
        NetUtil.getInstance().dataStatistics(pointUrl, new NetUtil.IRequestListener() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                if (result == null) return;
                result.getmContent();
            }

            @Override
            public void onRequestError(int requestCode, int responseCode, String msg) {
            }
        });
    }

    /**
     * Game events skip extInfo and the device fields and send only what the caller built.
     */
    public static void dataStatisticsForGame(String action, JSONObject jsonObject) {
        dataStatisticsForGameNet(action, jsonObject);
    }

    private static void dataStatisticsForGameNet(String action, JSONObject jsonObject) {
        String dataStr = jsonObject.toString();
        // Escaped slashes from toString are turned back into plain ones before encoding, e.g. a\/b
        // becomes a/b.
        dataStr = dataStr.replace("\\/", "/");
        LogUtils.e(POINT_TAG, dataStr);
        String base64Str = Base64.encodeToString(dataStr.getBytes(), 0);
        base64Str = base64Str.replaceAll("[\\s*\t\n\r]", "");
        // Unlike dataStatisticsNet, the action and encoded data go in a form-style body posted to
        // POINT_GAME_URL rather than into the URL.
        String postData = String.format("action=%s&data=%s", action, base64Str);
        NetUtil.getInstance().dataStatistics(NConstants.POINT_GAME_URL, postData, new NetUtil.IRequestListener() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                if (result == null) {
                    return;
                }
                result.getmContent();
            }

            @Override
            public void onRequestError(int requestCode, int responseCode, String msg) {
            }
        });
    }
}
