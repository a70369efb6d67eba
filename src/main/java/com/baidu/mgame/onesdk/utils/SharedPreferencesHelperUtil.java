/*
 * Wraps the app-wide private preferences file "onesdk" so callers read and write string values by
 * key. Each getInstance or getAppInstance call builds a new wrapper over the application context's
 * preferences.
 */
package com.baidu.mgame.onesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的SharedPreferences文件
 */
public class SharedPreferencesHelperUtil {
    private static final String FILE_NAME = "onesdk";
    private final SharedPreferences preferences;

    private SharedPreferencesHelperUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesHelperUtil getInstance(Context context) {
        return new SharedPreferencesHelperUtil(context);
    }

    public static SharedPreferencesHelperUtil getAppInstance(Context context) {
        return getInstance(context);
    }

    public String getStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putStringValue(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so no
        // result or error comes back.
        preferences.edit().putString(key, value).apply();
    }
}
