/*
 * Saves a JSON string under the given key through the app-wide shared preferences helper.
 */
package com.baidu.mgame.onesdk.utils;

import com.baidu.mgame.onesdk.application.BaseApplication;

/**
 * 登录和支付记录
 */
public class RecordUtils {

    public static void start(String key, String json) {
        SharedPreferencesHelperUtil.getInstance(BaseApplication.getAppInstance()).putStringValue(key, json);
    }
}
