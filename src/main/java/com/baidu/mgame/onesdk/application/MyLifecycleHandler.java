/*
 * Tracks whether the app has any started activity by counting start and stop callbacks, and logs
 * when the count leaves zero or returns to it.
 */
package com.baidu.mgame.onesdk.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * 统计已启动的Activity, 应用进入前台或后台时记录
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities between onStart and onStop; only these callbacks read or change it.
     */
    private int started;

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old value, so only the step from 0 to 1 logs foreground.
        if (started++ == 0) {
            Log.i("onesdk", "application is in foreground");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement tests the new value. Moving from activity A to B starts B (count 2)
        // before stopping A (count 1), so no background log appears.
        if (--started == 0) {
            Log.i("onesdk", "application is in background");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
