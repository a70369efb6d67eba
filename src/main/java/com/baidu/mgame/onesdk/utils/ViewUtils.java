/*
 * Small UI helpers: one turns off the system warning about hidden API use, one builds a progress
 * dialog, and one shows a modal notice whose button reports a fixed code and message to a login
 * listener.
 */
package com.baidu.mgame.onesdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.baidu.mgame.onesdk.callbacks.OneSdkFunListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <pre>
 * 对话框
 * </pre>
 */
public class ViewUtils {

    /**
     * 关闭Android P起系统对隐藏API调用弹出的提示框
     */
    public static void closeAndroidPDialog() {
        // Sets the current ActivityThread's mHiddenApiWarningShown field to true through
        // reflection, so the platform treats the warning as already shown. Any failure, such as a
        // missing class or field, is only logged.
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(current.invoke(null), true);
        } catch (Exception e) {
            LogUtils.d("closeAndroidPDialog: " + e);
        }
    }

    /**
     * 返回未显示的进度框
     */
    public static ProgressDialog showProgress(Context context, String title, String message,
                                              boolean indeterminate, boolean cancelable) {
        // Only configures the dialog; the caller must call show() and later dismiss it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * 提示框, 点按钮后把code和msg交给listener
     */
    public static void showDialog(Activity activity, String title, String button, String text,
                                  final int code, final String msg, final OneSdkFunListener listener) {
        // Not cancelable, so back or an outside tap cannot close it. Only the button does, and
        // that always calls onLoginFail with the code and msg given here.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLoginFail(code, msg);
                    }
                })
                .show();
    }
}
