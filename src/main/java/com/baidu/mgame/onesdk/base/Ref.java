/*
 * Base for an SDK implementation: it holds the host activity, declares the lifecycle and feature
 * methods each implementation supplies, and lets callers run public methods by name.
 * isSupportFunction checks a name. callFunction then looks the method up by exact signature and
 * runs it through reflection.
 */
package com.baidu.mgame.onesdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;


import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * <pre>
 * SDK基类: 保存Activity, 按名字调用SDK的公开方法
 * </pre>
 */
public abstract class Ref {
    public Activity activity;

    /**
     * The activity field stays null until this runs; the no-argument init is a separate abstract
     * method.
     */
    public void init(Activity activity) {
        this.activity = activity;
    }

    public abstract void init();

    public abstract void getProductDetails();

    public abstract void queryOrderDetail();

    public abstract void loadingH5web();

    public abstract void gameActionStatistics(Map<String, Object> extInfoMap);

    public abstract String getSdkChannel();

    public abstract String getDeviceId();

    public abstract String getSubSdkChannel();

    public abstract String getSdkVersion();

    public abstract void onActivityResult(Map<String, Object> extMap);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onNewIntent(Intent intent);

    public abstract void onRestart();

    public abstract void onStart();

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onBackPressed();

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract boolean dispatchKeyEvent(KeyEvent event);

    /**
     * 是否有该名字的公开方法
     */
    public boolean isSupportFunction(String name) {
        // Matches by name only, across every public method including inherited ones. A true result
        // therefore does not guarantee that callFunction finds the no-argument or Map form.
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 调用无参数的公开方法
     */
    public void callFunction(String name) {
        // Finds only a public method that takes no parameters.
        invoke(name, new Class<?>[0]);
    }

    /**
     * 调用以一个Map为参数的公开方法
     */
    public void callFunction(String name, Map params) {
        // The parameter type must be declared exactly as Map; a method that takes HashMap is not
        // found.
        invoke(name, new Class<?>[]{Map.class}, params);
    }

    private void invoke(String name, Class<?>[] types, Object... args) {
        Method method;
        try {
            // A missing method is logged as a warning and ignored rather than thrown.
            method = getClass().getMethod(name, types);
        } catch (NoSuchMethodException e) {
            Log.w("onesdk", "not support function: " + name);
            return;
        }
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper: runtime exceptions from the called method are
            // rethrown unchanged, and anything else is wrapped in a RuntimeException.
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            // An access failure is rethrown as IllegalStateException rather than handled.
            throw new IllegalStateException(e);
        }
    }
}
