/*
 * Holds the SDK's settings as public, non-final static fields, so any class can read them and any
 * code can reassign them at run time; the class itself does no checking or loading.
 */
package com.baidu.mgame.onesdk;

public class Config {

    // 应用ID
    public static String appId = "YOUR_APP_ID";

    // RSA公钥
    public static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnWnYHKxjuB58B4J+7vz6S+LzQJQOByLkZm5oIj2DQ38Ev6YnVKsSA+G60Gfpi+jokcmxwNYydl3Odr/U2jClmHfQnbgjlsTmZ6T3X+TSaAaXJ9TztCG62HP85VbGW/NVOwtoNaPXA9mLq1envDmDJLq0RKYecO2nQz6fI9oeiDVIQgZqlHTC4nTH5MtBGQUr/QNpxfgjSeOSe2pjZtRc1FtD4W5NuRhwLGhSGDgC9J4co7QBtSU3Yfx79RdMmGr1FDyS3WTJ7TcWKPIm5CBEoCXgaAouNmPZQadDflasRP0RvehigEwSdWro6ED5siE3rPLbF1dRdyHfLJb0cj6LPwIDAQAB";

    // 渠道号
    public static String channelName = "google";

    /**
     * Base server address. Like every field here, it can be replaced at run time.
     */
    public static String hostUrl = "http://sdk-host.example/onesdk/";

    // adjust 系统配置
    public static String adjustAppToken = "YOUR_ADJUST_APP_TOKEN";

    /**
     * 支付事件Token
     */
    public static String adjustPayEvent = "";
    /**
     * UI界面事件Token
     */
    public static String adjustPayUiPop = "";
    /**
     * Google 用户的 Clientid
     */
    public static String googleLoginId = "YOUR_GOOGLE_CLIENT_ID";

    /**
     * Integer login mode, 0 by default. What each value means is decided by the code that reads
     * it.
     */
    public static int loginType = 0;
    /**
     * SDK内部配置参数
     */
    public static boolean isNetGame = true; // true：联网游戏，游戏启动时上行数据。false为单机游戏，游戏启动时不上行上报数据

    /**
     * The SDK's own channel name and version, kept apart from channelName even though both channel
     * fields default to the same text.
     */
    public static  String sdkChannel = "google";
    public static  String sdkVersion = "3.0.0";

}
