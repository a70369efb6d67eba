/*
 * Runs a runtime-permission flow for one Activity held in static fields. getInstance stores the
 * Activity and builds a table that maps permission groups to display labels. checkPermission finds
 * which permissions are missing, and requestPermission asks the system for them. The two result
 * callbacks then either open a settings dialog that lists the denied groups, or notify the
 * listener and clear all state. A stored preference flag separates the first request, which covers
 * required and optional permissions, from later ones, which cover only required permissions, so
 * getInstance and the two-argument checkPermission must run before requestPermission.
 */
package com.baidu.mgame.onesdk.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.mgame.onesdk.utils.LogUtils;
import com.baidu.mgame.onesdk.utils.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("All")
public class PermissionUtils {
    /**
     * 申请权限的requestCode
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    //权限组列表
    private static HashMap<ArrayList<String>, String> map;
    /**
     * Set by getInstance and set to null by destroyData; checkPermissionAllGranted treats a null
     * Activity as all granted, and both result callbacks skip success handling when it is null.
     */
    private static Activity mActivity;
    /**
     * Required permissions: a denial of any of them opens the settings dialog, and once the
     * preference flag is stored only these are requested and checked.
     */
    private static ArrayList<String> mustPerList = new ArrayList<>();
    /**
     * Optional permissions, requested only on the first request as part of allPerList; denying
     * them never blocks success.
     */
    private static ArrayList<String> normalPerList = new ArrayList<>();
    /**
     * Shared list of missing permissions. checkPermissionAllGranted fills it with every ungranted
     * entry it checked, onRequestPermissionsResult with only the denied required ones, and
     * onActivityResult passes whatever it holds to the settings dialog.
     */
    private static ArrayList<String> denyList = new ArrayList<>();
    /**
     * Required plus optional permissions, filled only by the first-time branch of the two-argument
     * checkPermission and sent by requestPermission while no preference flag is stored.
     */
    private static ArrayList<String> allPerList = new ArrayList<>();
    /**
     * Kept from onRequestPermissionsResult so that onActivityResult, which gets no listener
     * argument, can report success after the return from settings.
     */
    private static OnRequestResultNotifyListener mListener;

    //是否请求过权限的SharePreferences的key
    private final static String preferencesKey = "checkedPermission";

    /**
     * 保存Activity并初始化权限组
     */
    public static void getInstance(Activity activity) {
        mActivity = activity;
        // destroyData sets map to null, so getInstance must run again before getPermissionMsg once
        // a flow has finished.
        initData();
    }

    /**
     * The permission lists themselves are the keys; getPermissionMsg scans every key with
     * contains, so a permission placed in two lists would produce both labels.
     */
    private static void initData() {
        map = new HashMap<>();
        ArrayList<String> pmList1 = new ArrayList<>();
        pmList1.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pmList1.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        map.put(pmList1, "存储");

        ArrayList<String> pmList2 = new ArrayList<>();
        pmList2.add(Manifest.permission.READ_PHONE_STATE);
        pmList2.add(Manifest.permission.CALL_PHONE);
        pmList2.add(Manifest.permission.READ_CALL_LOG);
        pmList2.add(Manifest.permission.WRITE_CALL_LOG);
        pmList2.add(Manifest.permission.ADD_VOICEMAIL);
        pmList2.add(Manifest.permission.USE_SIP);
        pmList2.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        map.put(pmList2, "获取手机号码、IMEI、IMSI权限");

        ArrayList<String> pmList3 = new ArrayList<>();
        pmList3.add(Manifest.permission.ACCESS_FINE_LOCATION);
        pmList3.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        map.put(pmList3, "获取地理位置");

        ArrayList<String> pmList4 = new ArrayList<>();
        pmList4.add(Manifest.permission.RECORD_AUDIO);
        map.put(pmList4, "麦克风");

        ArrayList<String> pmList5 = new ArrayList<>();
        pmList5.add(Manifest.permission.BODY_SENSORS);
        map.put(pmList5, "传感器");

        ArrayList<String> pmList6 = new ArrayList<>();
        pmList6.add(Manifest.permission.SEND_SMS);
        pmList6.add(Manifest.permission.RECEIVE_SMS);
        pmList6.add(Manifest.permission.READ_SMS);
        pmList6.add(Manifest.permission.RECEIVE_WAP_PUSH);
        pmList6.add(Manifest.permission.RECEIVE_MMS);
        map.put(pmList6, "发送短信");
        ArrayList<String> pmList7 = new ArrayList<>();
        pmList7.add(Manifest.permission.READ_CONTACTS);
        pmList7.add(Manifest.permission.WRITE_CONTACTS);
        pmList7.add(Manifest.permission.GET_ACCOUNTS);
        map.put(pmList7, "读取联系人");
    }

    /**
     * 检查权限开关
     *
     * @return
     */
    public static boolean checkPermission() {
        // Below API 23 (Android 6.0) permissions are granted at install time, so only newer
        // systems check the required list; the check also refreshes denyList.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkPermissionAllGranted(mustPerList);
    }

    /**
     * 检查权限开关
     *
     * @return
     */
    public static boolean checkPermission(ArrayList<String> mustPer, ArrayList<String> normalPer) {
        // The caller's lists are kept by reference and replace any earlier ones.
        PermissionUtils.mustPerList = mustPer;
        PermissionUtils.normalPerList = normalPer;
        // An empty flag means no request has been made yet, so required and optional permissions
        // must all be granted, e.g. with one required and two optional permissions all three must
        // pass for true.
        if (TextUtils.isEmpty(UtilTool.getPreferencesData(mActivity, preferencesKey))) {
            //没申请过权限
            allPerList.addAll(PermissionUtils.mustPerList);
            allPerList.addAll(PermissionUtils.normalPerList);
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    checkPermissionAllGranted(allPerList);
        } else {
            // Once the flag is set only required permissions count, so missing optional ones do
            // not cause another request.
            return checkPermission();
        }
    }

    /**
     * 检查权限开关, true为已授权
     *
     * @return
     */
    private static boolean checkPermissionAllGranted(ArrayList<String> permissions) {
        boolean isAllGranted = true;
        // With no Activity nothing can be checked, and true is returned with denyList left as it
        // was.
        if (null == mActivity) return isAllGranted;
        // Clearing first makes denyList hold only the misses of this call.
        denyList.clear();
        // 遍历每一个申请的权限，记录未授权的权限
        for (String per : permissions) {
            // 检查权限状态
            if (ContextCompat.checkSelfPermission(mActivity, per) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                denyList.add(per);
            }
        }
        return isAllGranted;
    }

    /**
     * 申请权限
     */
    public static void requestPermission() {
        LogUtils.i("onesdk", "in requestPermission");
        // The flag is saved before the system dialog appears, so any later call takes the
        // required-only branch even if this request was never answered.
        String flag = UtilTool.getPreferencesData(mActivity, preferencesKey);
        if (TextUtils.isEmpty(flag)) {
            // 没申请过权限, 第一次就尝试申请所有权限
            UtilTool.savePreferencesData(mActivity, preferencesKey, "true");
            // allPerList holds entries only if the two-argument checkPermission took its
            // first-time branch earlier in this flow.
            ActivityCompat.requestPermissions(mActivity,
                    allPerList.toArray(new String[allPerList.size()]), MY_PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(mActivity,
                    mustPerList.toArray(new String[mustPerList.size()]), MY_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * The rationale lists the labels of the denied groups; onActivityResult reacts to
     * AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE.
     */
    public static void openAppDetails(ArrayList<String> deniedPer) {
        AppSettingsDialog builder = new AppSettingsDialog.Builder(mActivity)
                .setRationale(getPermissionMsg(deniedPer))
                .build();
        builder.show();
    }

    /**
     * 通过key，组拼权限value字符串
     *
     * @param permissions
     * @return
     */
    public static String getPermissionMsg(ArrayList<String> permissions) {
        StringBuilder errorMsg = new StringBuilder();
        // A Set collapses repeated labels, so READ_PHONE_STATE and CALL_PHONE together give one
        // line; permissions in no group add nothing.
        Set<String> keys = new HashSet<>();
        for (String per : permissions) {
            for (ArrayList<String> list : map.keySet()) {
                if (list.contains(per)) {
                    keys.add(map.get(list));
                }
            }
        }
        // HashSet order is unspecified, so the bullet lines may come in any order, each ending
        // with a newline.
        for (String s : keys) {
            errorMsg.append("● " + s);
            errorMsg.append("\n");
        }
        return errorMsg.toString();
    }

    /**
     * Called only after every required permission is confirmed granted.
     */
    public interface OnRequestResultNotifyListener {
        void notifySuccess();
    }

    /**
     * Results carrying any other request code are ignored; the arrays are read by position, so
     * permissions[i] must match grantResults[i].
     */
    public static void onRequestPermissionsResult(int requestCode, String permissions[],
                                                  int[] grantResults, OnRequestResultNotifyListener listener) {
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CODE: {
                mListener = listener;
                boolean result = true;

                denyList.clear(); // 先清空，只存储本次被拒绝的必要权限
                // Denied optional permissions are skipped, so denying only an optional one still
                // leaves result true.
                for (int i = 0; i < grantResults.length; i++) {
                    // 检查到有拒绝的，会直接设置标记
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                            && mustPerList.contains(permissions[i])) {
                        result = false;
                        denyList.add(permissions[i]);
                    }
                }
                // 当有必要权限被拒绝，打开权限设置界面方便用户授权
                if (!result) {
                    /**
                     * 从设置界面返回后在onActivityResult中重新检查权限
                     */
                    openAppDetails(denyList);
                } else if (checkPermission() && null != mActivity) {
                    // Success needs both a fresh check of the required list and a live Activity;
                    // afterwards all state is cleared, so a new flow must start with getInstance.
                    mListener.notifySuccess();
                    destroyData();
                }
                return;
            }
        }
    }

    /**
     * 处理权限管理页返回
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("onesdk", "in permission onActivityResult,requestCode=" + requestCode + ",resultCode=" + resultCode);

        // 从权限设置界面返回检查必须权限情况
        if (AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE == requestCode) {
            // A null Activity means the flow has already finished or never started.
            if (null == mActivity) {
                return;
            }
            // Required permissions are checked again because the user may have changed them in
            // settings; if any are still missing the dialog reopens with the refreshed denyList,
            // repeating until all are granted.
            if (checkPermission()) {
                if (null != mListener) {
                    mListener.notifySuccess();
                }
                destroyData();
            } else {
                openAppDetails(denyList);
            }
            return;
        }
    }

    /**
     * Fresh empty lists replace the old ones instead of clearing them, so lists passed in by a
     * caller keep their contents.
     */
    private static void destroyData() {
        mActivity = null;
        mustPerList = new ArrayList<>();
        normalPerList = new ArrayList<>();
        denyList = new ArrayList<>();
        allPerList = new ArrayList<>();
        map = null;
        mListener = null;
    }
}
