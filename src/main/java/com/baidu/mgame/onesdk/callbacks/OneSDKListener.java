package com.baidu.mgame.onesdk.callbacks;

/**
 * <pre>
 * 数据回调(游戏外使用)
 * </pre>
 */
public interface OneSDKListener {
    /**
     * Codes are grouped by tens per feature, such as 1x login, 2x logout and 3x or 4x payment;
     * values must stay unique because callers switch on them.
     */
    int PARAM_ERROR = -1; // 参数错误
    int INIT_SUCCESS = 1; // 初始化成功
    int INIT_FAIL = 2; // 初始化失败
    int LOGIN_SUCCESS = 11; // 登录成功
    int LOGIN_FAIL = 12; // 登录失败
    int LOGIN_CANCEL = 13; // 登录取消
    int LOGOUT_SUCCESS = 21; // 注销成功
    int LOGOUT_FAIL = 22; // 注销失败
    int LOGOUT_CANCEL = 23; // 注销取消
    int PAYMENT_SUCCESS = 31; // 支付成功
    int REPLACEMENT_SUCCESS = 32; // 补单成功
    int PAYMENT_FAIL = 33; // 支付失败
    int PAYMENT_FAIL_GET_ORDERNO = 34; // 支付获取订单号失败
    int PAYMENT_FAIL_REPEAT = 35; // 支付失败(重复下单)
    int PAYMENT_FAIL_UNKNOWN = 36; // 支付失败(未知错误)
    int REPLACEMENT_FAIL = 39; // 补单失败
    /**
     * PAYMENT_CANCEL is 42 and PAYMENT_WAITING is 41, so the declaration order does not follow
     * numeric order.
     */
    int PAYMENT_CANCEL = 42; // 支付取消
    int PAYMENT_WAITING = 41; // 支付等待
    int SYNCORDER_SUCCESS = 44; // 同步订单成功
    int PAYMENT_PRODUCTDETAIL_SUCCESS = 45; // 查询商品详情信息成功
    int PAYMENT_PRODUCTDETAIL_FAIL = 46; // 查询商品详情信息失败
    int PAYMENT_SUBS_PRODUCT_STATUS_SUCCESS = 47; // 查询订阅商品状态成功
    int PAYMENT_SUBS_PRODUCT_STATUS_FAILED = 48; // 查询订阅商品状态失败
    int ACCOUNTSWITCH_SUCCESS = 81; // 切换账号成功
    int ACCOUNTSWITCH_FAIL = 82; // 切换账号失败
    int ACCOUNTSWITCH_CANCEL = 83; // 切换账号取消
    int EXIT_GAME = 91; // 退出游戏
    int QUERY_ORDER_STATUS_SUCCESS = 101; // 查询订单状态成功
    int QUERY_ORDER_STATUS_FAIL = 102; // 查询订单状态失败
    int QUERY_ORDER_STATUS_DEALING = 103; // 查询订单状态发货中
    int QUERY_ORDER_STATUS_UNKNOWN = 104; // 查询订单状态未知
    /**
     * Out of numeric order as well: USERINFO_SUCCESS is 62, between VALID at 61 and FAIL at 63.
     */
    int USERINFO_VALID = 61;  // 用户信息有效
    int USERINFO_FAIL = 63;  // 用户信息失败
    int USERINFO_SUCCESS = 62;  // token验证成功

    //失败或取消类
    int ONESDK_NO_NET = 1001; // onesdk断网
    /**
     * Limit codes share the 10xx range with ONESDK_NO_NET and cover 1053 to 1059.
     */
    int PAYMENT_LIMIT = 1055; // 交易上限
    int LOGIN_LIMIT_NEW = 1053; // 新用户限制
    int LOGIN_LIMIT_OLD = 1054; // 老用户限制
    int PAMENT_ADDICTION_LIMIT_A = 1056; // 支付防沉迷A
    int PAMENT_ADDICTION_LIMIT_B = 1057; // 支付防沉迷B
    int PAMENT_ADDICTION_LIMIT_C = 1058; // 支付防沉迷C
    int PAMENT_ADDICTION_LIMIT_D = 1059; // 支付防沉迷D


    //行为数据采集
    int ACTION_TRACKING_STATISTICS = 201; // 行为数据采集
    
    //退出方法
    int EXITGAME_FAIL = 108; // 退出游戏失败
    
    //加载页面
    int LOADING_H5WEB_SUCCESS = 109; // 加载页面成功
    int LOADING_H5WEB_FAIL = 110; // 加载页面失败

    /**
     * 数据回调(游戏外使用)
     *
     * @param code : 回调码
     * @param msg  : 回调参数
     */
    void onCallBack(int code, String msg);
}
