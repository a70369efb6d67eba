package com.baidu.mgame.onesdk.callbacks;

import java.util.Map;

/**
 * <pre>
 * 游戏生命周期回调类(游戏内使用)
 * </pre>
 */
public interface GameLifeListener {
    /**
     * These codes are a separate numbering from OneSDKListener; the same number means different
     * events in the two interfaces.
     */
    int LOGIN_SUCCESS = 1; // 登录成功
    int PAY_SYNCORDER = 2; // 同步订单
    int PAY_SUCCESS = 3; // 支付成功
    int EXITGAME_SUCCESS = 4; // 退出游戏
    int INIT_SUCCESS = 5; // 初始化成功
    int LOGIN_CANCEL = 6; // 登录取消
    int LOGIN_TRIGGER = 7; // 登录触发
    int LOGIN_CHANNEL_FAIL = 8; // 渠道层登录失败
    int PAY_ONESDK_FAIL = 9; // OneSDK层支付失败
    int LOGIN_ONESDK_FAIL = 10; // OneSDK层登录失败
    int PAY_TRIGGER = 11; // 支付触发
    int PAY_CANCEL = 12; // 支付取消 
    int PAY_CHANNEL_FAIL = 13; // 渠道层支付失败
    int DEVICE_ACTIVE = 14; // 设备激活

    /**
     * 生命周期回调类
     *
     * @param code : 回调码
     * @param msg  : 回调参数
     */
    void onLifeCallBack(int code, Map<String, Object> msg);
}
