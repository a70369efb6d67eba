/*
 * Gathers device, network and package facts, and reads or stores string values in the "onesdk"
 * preferences file. Each method is a standalone static query. Several return a fallback instead of
 * throwing in the cases they handle: the Android ID for the device ID, "" or 0 for missing Wi-Fi
 * service or package info, and "" for an unsaved key.
 */
package com.baidu.mgame.onesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.mgame.onesdk.application.BaseApplication;

/**
 * <pre>
 * 设备和应用信息
 * </pre>
 */
public class UtilTool {

    /**
     * IMEI, 取不到时(无权限或系统不允许)用Android ID
     */
    public static String getDeviceId(Context context) {
        // A null IMEI, an empty IMEI and a SecurityException all fall through to the Android ID;
        // other exceptions reach the caller.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (SecurityException e) {
            LogUtils.d("no imei: " + e.getMessage());
        }
        return getAndroidId(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMACAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? "" : wifi.getConnectionInfo().getMacAddress();
    }

    public static String getProvidersName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    /**
     * wifi或mobile, 无网络为 none
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static int getVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Shared by getVerCode and getVerName. It returns null when the package manager does not know
     * this package, which they turn into 0 and "".
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 应用启动时存入的oaid
     */
    public static String getOAID() {
        // Reads through the application instance, so it needs no context argument; the result is
        // "" until something saves the "oaid" key.
        return getPreferencesData(BaseApplication.getAppInstance(), "oaid");
    }

    public static String getCurrentTime() {
        // Whole seconds since the epoch, truncated: 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getPreferencesData(Context context, String key) {
        return SharedPreferencesHelperUtil.getInstance(context).getStringValue(key, "");
    }

    public static void savePreferencesData(Context context, String key, String value) {
        SharedPreferencesHelperUtil.getInstance(context).putStringValue(key, value);
    }
}
