/*
 * Holds request endpoints as static strings, each built by joining one host with a fixed path,
 * plus a debug flag and the certification page url. The static block fills them from
 * Config.hostUrl on first use, and refreshHost rebuilds them all when the host changes.
 */
package com.baidu.mgame.onesdk.net;

import com.baidu.mgame.onesdk.Config;

/**
 * 请求地址: 均为主机地址加相对路径
 */
public class NConstants {

    /**
     * Also turns on LogUtils debug output.
     */
    public static boolean DEBUG = false;

    /**
     * 实名认证H5页面, 为空时不加载
     */
    public static String certificationWebH5Url = "";

    public static String sessionVerification_url;
    public static String SLIENTPROMOTION_SERVER;
    public static String sendGoogleOrder;
    public static String getQuerySdkLogConfig_Url;
    public static String getRecordSdkLog_Url;
    public static String initPopConfig;
    public static String genUserPubSubInfo;
    /**
     * 统计地址, 依次填入事件和Base64数据
     */
    public static String POINT_URL;
    public static String POINT_GAME_URL;

    static {
        // Runs once, when the class is first used.
        refreshHost(Config.hostUrl);
    }

    /**
     * 按新的主机地址重建所有请求地址
     */
    public static void refreshHost(String host) {
        // Paths are appended with no separator, so the host must end with '/'. DEBUG and
        // certificationWebH5Url are left untouched.
        sessionVerification_url = host + "user/verify";
        SLIENTPROMOTION_SERVER = host + "pay/order";
        sendGoogleOrder = host + "pay/google";
        getQuerySdkLogConfig_Url = host + "log/config";
        getRecordSdkLog_Url = host + "log/record";
        initPopConfig = host + "popup/config";
        genUserPubSubInfo = host + "subs/info";
        POINT_URL = host + "point?ac=%s&data=%s";
        POINT_GAME_URL = host + "point/game";
    }
}
