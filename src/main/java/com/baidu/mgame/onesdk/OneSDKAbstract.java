/*
 * Game-facing SDK layer that checks the init parameters, forwards lifecycle and H5 calls to an
 * OneSDKManager, and wraps server requests made through the NetUtil singleton. init must run first
 * with a params map that holds appKey: it stores the map in data, which most requests read the app
 * key from, and it creates osManager, which the lifecycle and H5 methods check for null. Each
 * request method fills a parameter map with channel, device or app-key fields, sends it, and turns
 * the NetUtil result into OneSdkHttpListener.onResponse(0, content) or onError(code, message). Log
 * reporting runs as a chain: isOpenLogCos, then upLoadLogFile, then requestLogResult.
 */
package com.baidu.mgame.onesdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.mgame.onesdk.base.Pre;
import com.baidu.mgame.onesdk.callbacks.GameLifeListener;
import com.baidu.mgame.onesdk.callbacks.OneSDKListener;
import com.baidu.mgame.onesdk.callbacks.OneSdkHttpListener;
import com.baidu.mgame.onesdk.cp.point.OneSDKGameActionManager;
import com.baidu.mgame.onesdk.crash.CrashManager;
import com.baidu.mgame.onesdk.json.JSONManager;
import com.baidu.mgame.onesdk.model.RequestResultGetOrderId;
import com.baidu.mgame.onesdk.model.RequestResultGetOrderSign;
import com.baidu.mgame.onesdk.model.RequestResultGetParamsSign;
import com.baidu.mgame.onesdk.net.NConstants;
import com.baidu.mgame.onesdk.net.NetUtil;
import com.baidu.mgame.onesdk.netresponse.BaseResult;
import com.baidu.mgame.onesdk.notice.PopupUtil;
import com.baidu.mgame.onesdk.utils.ConfigUtils;
import com.baidu.mgame.onesdk.utils.Identifier;
import com.baidu.mgame.onesdk.utils.LogUtils;
import com.baidu.mgame.onesdk.utils.PutLogObject;
import com.baidu.mgame.onesdk.utils.QServiceCfg;
import com.baidu.mgame.onesdk.utils.RecordUtils;
import com.baidu.mgame.onesdk.utils.UtilTool;
import com.baidu.mgame.onesdk.utils.ViewUtils;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OneSDK抽象实现类
 */
public class OneSDKAbstract extends Pre implements GameLifeListener {

    // 接口参数
    public Map<String, Object> data;

    private OneSDKManager osManager;
    private String userId;

    /**
     * SDK初始化
     *
     * @param activity Activity主线程
     * @param params   需要传入appKey
     */
    public synchronized void init(Activity activity, Map<String, Object> params) {
        // The base-class init runs before the appKey check, so it happens even when the parameters
        // are later rejected.
        super.init(activity);
        // data is set even when validation fails. After init(activity, null), any later data.get
        // call throws NullPointerException.
        data = params;
        if (params == null || params.get("appKey") == null) {
            // On rejection the method returns before osManager is created, so the lifecycle and H5
            // methods become no-ops.
            onCallBack(OneSDKListener.PARAM_ERROR, "参数不合法，请检查appKey是否设置！");
            return;
        }
        // Runs only on Android P (API 28) and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            ViewUtils.closeAndroidPDialog();
        }
        // The manager gets this instance and exists only after the parameters have passed the
        // check.
        osManager = new OneSDKManager(this);

        // The no-argument init() runs after osManager is set. Local config loading and crash
        // handling are then set up, in that order.
        init();
        ConfigUtils.initConfigFromLocalFile(activity);
        CrashManager.init(activity);
    }

    /**
     * Reloads the local config file, for use after permissions are granted.
     */
    public void permissAfterInit() {
        // Reads the activity field set during init, so it must only be called after init.
        ConfigUtils.initConfigFromLocalFile(activity);
    }

    /*********************
     * SDK使用到的网络交互
     *******************/

    /**
     * 在网络接口参数规整之后就可以简单使用了<br/>
     * 错误通过sdkHttpListener返回
     */
    protected void getSimpleDataFromServer(Map<String, String> params, String hostUrl, final OneSdkHttpListener sdkHttpListener) {
        // Writes into the caller's map, replacing any existing channel or onesdk_appkey entry. The
        // + "" form turns a missing appKey into the text "null" instead of throwing.
        params.put("channel", getSdkChannel());
        params.put("onesdk_appkey", data.get("appKey") + "");
        NetUtil.getInstance().requestSimpleDataFromServer(hostUrl, params,
                new NetUtil.IRequestListener() {
                    @Override
                    public void onRequestSuccess(BaseResult baseResult) {
                        // The raw response body is passed on with code 0. sdkHttpListener is not
                        // null-checked, so it must be non-null.
                        sdkHttpListener.onResponse(0, baseResult.getmContent());
                    }

                    @Override
                    public void onRequestError(int requestType, int errorCode, String errorMsg) {
                        sdkHttpListener.onError(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 公司服务器同步订单号
     */
    protected void syncOrderNoNetWork(Map<String, String> params, final OneSdkHttpListener sdkHttpListener) {
        // The cast throws ClassCastException if appKey was stored as anything other than a String,
        // unlike the + "" form used elsewhere.
        params.put("appKey", (String) data.get("appKey"));
        params.put("channel", getSdkChannel());
        params.put("imei", UtilTool.getDeviceId(activity));
        params.put("subchannel", getSubSdkChannel());
        params.put("androidId", UtilTool.getAndroidId(activity));

        // The dialog is shown before the request and cancelled in both callbacks, so it closes on
        // success and on failure.
        final ProgressDialog mProgress = ViewUtils.showProgress(activity, null, "正在初始化，请稍等...", false, true);
        mProgress.show();
        // The target server is a fixed constant, not a parameter of this method.
        NetUtil.getInstance().requestGetOrderId(NConstants.SLIENTPROMOTION_SERVER, params, new NetUtil.IRequestListener() {

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                // The cast assumes NetUtil delivers a RequestResultGetOrderId for this request
                // type.
                RequestResultGetOrderId mRequestResultGetOrderId = (RequestResultGetOrderId) baseResult;

                // The dialog is closed before the listener receives the order ID.
                mProgress.cancel();
                sdkHttpListener.onResponse(0, mRequestResultGetOrderId.getOrderId());
                LogUtils.i("syncOrderNoNetWork OnesdkOrder is " + mRequestResultGetOrderId.getOrderId());
                LogUtils.log_release("下行ACT=1", "orderId=" + mRequestResultGetOrderId.getOrderId());
            }

            @Override
            public void onRequestError(int requestType, int errorCode, String errorMsg) {
                mProgress.cancel();
                sdkHttpListener.onError(errorCode, errorMsg);

                LogUtils.log_release("下行ACT=1", "error: errorCode=" + errorCode + " msg=" + errorMsg);
            }
        });
    }

    /**
     * 上传订单签名
     */
    protected void uploadOrderSignNetWork(String url, Map<String, String> params, final OneSdkHttpListener sdkHttpListener) {

        // Unlike syncOrderNoNetWork, no fields are added here; the caller's params are sent as
        // given to the caller's url.
        final ProgressDialog mProgress = ViewUtils.showProgress(activity, null, "正在初始化，请稍等...", false, true);
        mProgress.show();
        NetUtil.getInstance().requestGetOrderSign(url, params, new NetUtil.IRequestListener() {

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                // The cast assumes requestGetOrderSign delivers a RequestResultGetOrderSign. Its
                // order sign is what the listener receives.
                RequestResultGetOrderSign mRequestResultGetOrderSign = (RequestResultGetOrderSign) baseResult;

                mProgress.cancel();
                sdkHttpListener.onResponse(0, mRequestResultGetOrderSign.getOrderSign());
                LogUtils.log_release("下行ACT=5",
                        "orderSign= &" + mRequestResultGetOrderSign.getOrderSign());
            }

            @Override
            public void onRequestError(int requestType, int errorCode, String errorMsg) {
                mProgress.cancel();
                sdkHttpListener.onError(errorCode, errorMsg);

                LogUtils.log_release("下行ACT=5", "error: errorCode=" + errorCode + " msg=" + errorMsg);
            }
        });
    }

    /**
     * 验签功能
     */
    protected void loginSignDecode(String url, Map<String, String> params, final OneSdkHttpListener sdkHttpListener) {

        // Same dialog-and-forward pattern, but the listener receives the login parameters from the
        // parsed result.
        final ProgressDialog mProgress = ViewUtils.showProgress(activity, null, "正在初始化，请稍等...", false, true);
        mProgress.show();
        NetUtil.getInstance().requestGetParamsSign(url, params, new NetUtil.IRequestListener() {

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                RequestResultGetParamsSign requestResultGetParamsSign = (RequestResultGetParamsSign) baseResult;

                mProgress.cancel();
                sdkHttpListener.onResponse(0, requestResultGetParamsSign.getLoginParams());
                LogUtils.log_release("下行ACT=4",
                        "paramSign= &" + requestResultGetParamsSign.getLoginParams());
            }

            @Override
            public void onRequestError(int requestType, int errorCode, String errorMsg) {
                mProgress.cancel();
                sdkHttpListener.onError(errorCode, errorMsg);
                LogUtils.log_release("下行ACT=4", "error: errorCode=" + errorCode + " msg=" + errorMsg);
            }
        });
    }

    /**
     * Mirrors loginSignDecode but uses the order-sign decode request and returns getOrderSign.
     * Both log under the same ACT=4 tag.
     */
    protected void orderSignDecode(String url, Map<String, String> params, final OneSdkHttpListener sdkHttpListener) {

        final ProgressDialog mProgress = ViewUtils.showProgress(activity, null, "正在初始化，请稍等...", false, true);
        mProgress.show();
        NetUtil.getInstance().requestGetOrderSignDecode(url, params, new NetUtil.IRequestListener() {

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                RequestResultGetOrderSign requestResultGetOrderSign = (RequestResultGetOrderSign) baseResult;

                mProgress.cancel();
                sdkHttpListener.onResponse(0, requestResultGetOrderSign.getOrderSign());
                LogUtils.log_release("下行ACT=4",
                        "paramSign= &" + requestResultGetOrderSign.getOrderSign());
            }

            @Override
            public void onRequestError(int requestType, int errorCode, String errorMsg) {
                mProgress.cancel();
                sdkHttpListener.onError(errorCode, errorMsg);
                LogUtils.log_release("下行ACT=4", "error: errorCode=" + errorCode + " msg=" + errorMsg);
            }
        });
    }

    /**
     * Unlike the other dialog requests, the outgoing params are first logged as JSON under ACT=6,
     * then sent unchanged with no added fields.
     */
    protected void sendOrderInfo2Platform(String url, Map<String, String> params, final OneSdkHttpListener sdkHttpListener) {
        final ProgressDialog mProgress = ViewUtils.showProgress(activity, null, "正在向平台获取订单信息，请稍等...", false, true);
        mProgress.show();

        LogUtils.log_release("上行ACT=6", JSONManager.getJsonBuilder().buildSimpleRequest(params));
        NetUtil.getInstance().requestSimpleDataFromServer(url, params, new NetUtil.IRequestListener() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                mProgress.cancel();
                sdkHttpListener.onResponse(0, baseResult.getmContent());
                LogUtils.log_release("下行ACT=6", baseResult.getmContent());
            }

            @Override
            public void onRequestError(int requestType, int errorCode, String errorMsg) {
                mProgress.cancel();
                sdkHttpListener.onError(errorCode, errorMsg);
                LogUtils.log_release("下行ACT=6", "error: errorCode=" + errorCode + " msg=" + errorMsg);
            }
        });
    }

    /**
     * 会话校验，结果和错误通过sdkHttpListener返回
     */
    public void sessionVerification(Map<String, String> params, final OneSdkHttpListener sdkHttpListener) {
        // Keys are read from the caller's map and copied into a new map; any key read here that is
        // absent becomes a null value in requestParams.
        String uapi_key = params.get("uapi_key");
        String uid = params.get("uid");
        String token = params.get("token");
        String serverId = params.get("serverid");
        String ext = params.get("ext");
        String Special_json = params.get("Special_json");
        // OS version, device ID and sub-channel come from the device and SDK, not from the
        // caller's map.
        String osVersion = Build.VERSION.RELEASE;
        String deviceId = UtilTool.getDeviceId(activity);
        String subSdkChannel = getSubSdkChannel();
        String userType = params.get("userType");
        String adId = params.get("adId");
        String sign = params.get("sign");
        String loginType = params.get("loginType");


        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("uapi_key", uapi_key);
        // toString() throws NullPointerException if appKey is absent, unlike the + "" form in the
        // other requests.
        requestParams.put("onesdk_appkey", data.get("appKey").toString());
        // The lj test runs before the nnw test, so a sub-channel containing both picks lj.
        // Example: "Google_LJ_01" lowercases to contain "lj", so channel becomes "lj" and
        // subchannel is replaced by the caller's "subchannel" value.
        if (null != subSdkChannel && subSdkChannel.toLowerCase(Locale.getDefault()).contains("lj")) {
            requestParams.put("channel", "lj");
            subSdkChannel = params.get("subchannel");
        } else if (null != subSdkChannel && subSdkChannel.toLowerCase(Locale.getDefault()).contains("nnw")) {
            requestParams.put("channel", "nnw");
            subSdkChannel = params.get("subchannel");
        } else {
            requestParams.put("channel", getSdkChannel());
        }
        // This can be null when an lj/nnw sub-channel was matched but the caller supplied no
        // "subchannel" key.
        requestParams.put("subchannel", subSdkChannel);
        // These four optional fields are sent only when non-empty. The caller's "sign" goes out
        // under the key "signature".
        if(!TextUtils.isEmpty(userType)){
            requestParams.put("userType",userType);
        }
        if(!TextUtils.isEmpty(adId)){
            requestParams.put("adId",adId);
        }
        if(!TextUtils.isEmpty(sign)){
            requestParams.put("signature",sign);
        }
        if (!TextUtils.isEmpty(loginType)){
            requestParams.put("loginType",loginType);
        }


        // These are always put, even when null. ext is sent under the capitalised key "Ext".
        requestParams.put("uid", uid);
        requestParams.put("token", token);
        requestParams.put("serverid", serverId);
        requestParams.put("Ext", ext);
        requestParams.put("Special_json", Special_json);

        requestParams.put("osversion", osVersion);
        // The device ID uses the key devideid, the same key getVerifiedDataFromServer uses.
        requestParams.put("devideid", deviceId);

        NetUtil.getInstance().sessionVerification(NConstants.sessionVerification_url, requestParams,
                new NetUtil.IRequestListener() {

                    @Override
                    public void onRequestSuccess(BaseResult baseResult) {
                        // The result is forwarded only when both the listener and the result are
                        // non-null; otherwise a success is dropped silently.
                        if (sdkHttpListener != null && baseResult != null) {
                            String mContent = baseResult.getmContent();
                            sdkHttpListener.onResponse(0, mContent);
                            // The body is parsed only for logging and after the listener has
                            // already received it, so a non-JSON body just prints a stack trace.
                            try {
                                LogUtils.log_release("下行ACT=0", new JSONObject(mContent).toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onRequestError(int requestType, int errorCode, String errorMsg) {
                        // The error reaches the listener only if one was given, but it is logged
                        // either way.
                        if (sdkHttpListener != null) {
                            sdkHttpListener.onError(errorCode, errorMsg);
                        }
                        LogUtils.log_release("下行ACT=0", "error: errorCode=" + errorCode + " msg=" + errorMsg);
                    }
                });
    }

    /**
     * 用于判断是否开启log日志上报的接口
     */
    protected void isOpenLogCos(String uapi_key) {

        // Turns a missing appKey into the text "null". The map then goes through
        // getSimpleDataFromServer, which sets channel and onesdk_appkey again.
        String onesdk_appkey = data.get("appKey") + "";
        String channel = getSdkChannel();
        Map<String, String> params = new HashMap<>();
        params.put("uapi_key", uapi_key);
        params.put("onesdk_appkey", onesdk_appkey);
        params.put("channel", channel);
        params.put("imei", UtilTool.getDeviceId(activity));

        getSimpleDataFromServer(params, NConstants.getQuerySdkLogConfig_Url, new OneSdkHttpListener() {
            @Override
            public void onResponse(int code, String msg) {

                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // getInt throws JSONException when errno or status is missing or not a number.
                    // That is caught below and nothing further happens.
                    int errno = jsonObject.getInt("errno");
                    if (errno == 0) {
                        int status = jsonObject.getInt("status");
                        String task_id = jsonObject.getString("task_id");
                        // The task ID is stored before status is checked, so upLoadLogFile's
                        // callbacks can read it through Identifier.
                        if (!TextUtils.isEmpty(task_id)) {
                            Identifier.setTaskid(task_id);
                        }
                        // Example: {"errno":0,"status":1,"task_id":"t1"} stores "t1", starts the
                        // upload and sets the open-log flag. Because startAsync is asynchronous,
                        // the flag is set before the upload finishes.
                        if (status == 1) {
                            //status：0（关）、1（开）
                            upLoadLogFile();
                            Identifier.setOpenLog(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A failed config query is only logged. Log upload is not started.
                LogUtils.e("commonLog", errorMessage);
            }
        });

    }

    /**
     * 上传日志文件的接口
     */
    public void upLoadLogFile() {

        // Builds the upload from the QServiceCfg instance for the activity. Its result is reported
        // back through requestLogResult.
        QServiceCfg qServiceCfg = QServiceCfg.instance(activity);
        PutLogObject putLogObject = new PutLogObject(qServiceCfg);
        putLogObject.startAsync(activity, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                String accessUrl = result.accessUrl;
                // The upload is reported with state 1 only when both an access URL and a stored
                // task ID exist.
                if (!TextUtils.isEmpty(accessUrl) && !TextUtils.isEmpty(Identifier.getTaskid())) {
                    requestLogResult(Identifier.getTaskid(), accessUrl, 1);
                }
                LogUtils.d("commonLog", "上传成功");
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                               CosXmlServiceException serviceException) {
                // A failure is reported with state -1 and an empty log URL, and only when a task
                // ID is stored.
                if (!TextUtils.isEmpty(Identifier.getTaskid())) {
                    //日志上报失败时回调task_state为-1
                    requestLogResult(Identifier.getTaskid(), "", -1);
                }

                LogUtils.e("commonLog", "上传失败");
            }
        });
    }

    /**
     * 上传log回调信息的接口
     */
    private void requestLogResult(String task_id, String log_url, int task_state) {
        // Sent through getSimpleDataFromServer, which adds channel and onesdk_appkey to these
        // three fields.
        Map<String, String> params = new HashMap<>();
        params.put("task_state", String.valueOf(task_state));
        params.put("log_url", log_url);
        params.put("task_id", task_id);
        getSimpleDataFromServer(params, NConstants.getRecordSdkLog_Url, new OneSdkHttpListener() {
            @Override
            public void onResponse(int code, String msg) {
                // The server's answer is only logged; nothing else depends on it.
                LogUtils.d("commonLog", "requestLogResult: code=" + code + "msg=" + msg);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.e("commonLog", "requestLogResult: errorMessage=" + errorMessage);
            }
        });
    }

    /**
     * 补充渠道、设备和系统版本参数后请求服务器
     */
    public void getVerifiedDataFromServer(Map<String, String> params, String hostUrl, final OneSdkHttpListener sdkHttpListener) {
        // Like getSimpleDataFromServer, but also adds device ID, OS version and sub-channel, and
        // it writes into the caller's map.
        params.put("channel", getSdkChannel());
        params.put("onesdk_appkey", data.get("appKey") + "");
        params.put("devideid", UtilTool.getDeviceId(activity));
        params.put("osversion", Build.VERSION.RELEASE);
        params.put("subchannel", getSubSdkChannel());
        NetUtil.getInstance().requestSimpleDataFromServer(hostUrl, params,
                new NetUtil.IRequestListener() {
                    @Override
                    public void onRequestSuccess(BaseResult baseResult) {
                        sdkHttpListener.onResponse(0, baseResult.getmContent());
                    }

                    @Override
                    public void onRequestError(int requestType, int errorCode, String errorMsg) {
                        sdkHttpListener.onError(errorCode, errorMsg);
                    }
                });
    }


    @Override
    public void onResume() {
        // Each lifecycle call is forwarded only after a successful init has created the manager.
        if (osManager != null) {
            osManager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (osManager != null) {
            osManager.onPause();
        }
    }

    @Override
    public void onStop() {
        if (osManager != null) {
            osManager.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (osManager != null) {
            osManager.onDestroy();
        }
    }

    /**
     * 保存订单信息(onesdk)
     *
     * @param cpOrderId   厂商请求充值订单号
     * @param money       订单金额
     * @param uid         用户id
     * @param juheOrderId onesdk请求充值订单号
     */
    public void saveHistory(String juheOrderId, String cpOrderId, String money, String uid) {
        // Builds the payment record as JSON, stamped with the current time in milliseconds.
        JSONObject payInfo = new JSONObject();
        try {
            payInfo.put("time", System.currentTimeMillis());
            payInfo.put("deviceId", UtilTool.getDeviceId(activity));
            payInfo.put("cporderId", cpOrderId);
            payInfo.put("money", money);
            payInfo.put("uid", uid);
        } catch (JSONException e) {
            // An exception only skips the remaining fields; whatever was already put is still
            // recorded.
            e.printStackTrace();
        }

        // The record is stored under the OneSDK order ID juheOrderId.
        RecordUtils.start(juheOrderId, payInfo.toString());
    }

    /**************** callBackHandle *******************/

    @Override
    public void onLifeCallBack(int func, Map<String, Object> params) {
        // A null map is replaced with an empty one; without a successful init there is no manager
        // and nothing is reported, as in the lifecycle methods.
        if (params == null) {
            params = new HashMap<>();
        }
        if (osManager != null) {
            osManager.osLifeCallBack(func, params);
        }
    }

    /**************** GameAction *******************/
    @Override
    public void gameActionStatistics(Map<String, Object> params) {
        // Delegated with the activity directly. It does not depend on osManager, so it runs even
        // without a successful init.
        OneSDKGameActionManager.gameActionStatistics(activity, params);
    }

    /**
     * 加载H5游戏
     */
    @Override
    public void loadingH5web() {
        if (osManager != null) {
            // Uses the user ID saved by loadingH5webAfterLogin, which is null until that method
            // has been called.
            osManager.loadingH5web(userId);
        } else {
            LogUtils.d("onesdk", "OneSDKManager = null");
        }
    }

    public void loadingH5webBeforeLogin() {
        if (osManager != null) {
            osManager.loadingH5webBeforeLogin();
        } else {
            LogUtils.d("onesdk", "OneSDKManager = null");
        }
    }

    public void loadingH5webAfterLogin(String userId) {
        // Stored before the null check, so a later loadingH5web gets this ID even when the manager
        // is missing.
        this.userId = userId;
        if (osManager != null) {
            osManager.loadingH5webAfterLogin(userId);
        } else {
            LogUtils.d("onesdk", "OneSDKManager = null");
        }
    }

    /**
     * 初始化弹窗配置
     */
    public void initPopConfig() {
        // Passes a null callback, so success and failure send no callback from here.
        initPopConfig(null);
    }

    /**
     * 初始化弹窗配置，失败或无结果时回调oneSDKPopupCallBack
     */
    public void initPopConfig(final OneSDKPopupCallBack oneSDKPopupCallBack) {
        // Only the app key and channel are sent. The map is final so the success callback can log
        // it.
        final Map<String, String> map = new HashMap();
        String onesdk_appkey = data.get("appKey") + "";
        String channel = getSdkChannel();
        map.put("onesdk_appkey", onesdk_appkey);
        map.put("channel", channel);

        NetUtil.getInstance().requestSimpleDataFromServer(NConstants.initPopConfig, map, new NetUtil.IRequestListener() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                LogUtils.e("hostUrl = "+NConstants.initPopConfig +"param="+map.toString());
               // A non-null result and the callback go to PopupUtil along with the activity. A
               // null result calls the callback directly.
               if (baseResult != null){
                   LogUtils.i("initPopConfig  ："+baseResult.getmContent());
                   PopupUtil.showPopup(oneSDKPopupCallBack,OneSDKAbstract.this.activity,baseResult.getmContent());
               }else{
                   if (oneSDKPopupCallBack != null){
                       oneSDKPopupCallBack.initPopupCallBack();
                   }
               }

            }

            @Override
            public void onRequestError(int requestType, int errorCode, String errorMsg) {
                LogUtils.e("hostUrl = "+NConstants.initPopConfig);
                LogUtils.e("errorCode ："+errorCode + " msg : " + errorMsg);
                // On a request error the callback, if given, is invoked so the caller is not left
                // waiting.
                if (oneSDKPopupCallBack != null){
                    oneSDKPopupCallBack.initPopupCallBack();
                }
            }
        });



    }

    /**
     * 根据gaid请求生成用户的pub_sub信息
     *
     * @param gaid 广告id
     */
    public void genUserPubSubInfo(String gaid ,final OneSdkHttpListener oneSdkHttpListener) {
        // Sends app key, Android ID, channel and the given gaid. The listener is not null-checked.
        HashMap<String,String> map = new HashMap<String,String>();
        String onesdk_appkey = data.get("appKey") + "";
        map.put("onesdk_appkey", onesdk_appkey);
        map.put("androidId", UtilTool.getAndroidId(activity));
        map.put("channel",getSdkChannel());
        map.put("gaid", gaid);

        NetUtil.getInstance().requestSimpleDataFromServer(NConstants.genUserPubSubInfo, map, new NetUtil.IRequestListener() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                oneSdkHttpListener.onResponse(0, baseResult.getmContent());

            }

            @Override
            public void onRequestError(int requestType, int errorCode, String errorMsg) {
                oneSdkHttpListener.onError(errorCode, errorMsg);
            }
        });
    }

    @Override
    public String getDeviceId() {
        // Reads the device ID from the activity set during init.
        return UtilTool.getDeviceId(this.activity);
    }
}
