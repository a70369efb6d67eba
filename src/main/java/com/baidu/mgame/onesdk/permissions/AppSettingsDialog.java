/*
 * Shows an alert that cannot be cancelled, listing the permissions the user must enable. Its one
 * button opens this app's system settings page for a result. Instances come only from Builder,
 * which holds the activity and rationale text until build.
 */
package com.baidu.mgame.onesdk.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 说明缺少的权限, 并打开应用的设置页; 设置页以16061返回
 */
public class AppSettingsDialog {
    /**
     * The activity receives this request code in onActivityResult when the user returns from
     * settings.
     */
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity activity;
    /**
     * Shown below the fixed heading line; when it is empty, only the heading appears.
     */
    private final String rationale;

    private AppSettingsDialog(Activity activity, String rationale) {
        this.activity = activity;
        this.rationale = rationale;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("请在设置中开启以下权限:\n" + rationale)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A package: URI carrying the app's own package name selects its details
                        // page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // Started for a result so the caller can recheck permissions when the user
                        // comes back.
                        activity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                    }
                })
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private String rationale = "";

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Returns the builder so calls can be chained.
         */
        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        /**
         * Each build makes a new dialog object; nothing appears until show is called.
         */
        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity, rationale);
        }
    }
}
