/*
 * Parses a popup configuration from a response body. When the popup is enabled, it shows an alert
 * dialog and calls the callback after the dialog closes; when it is disabled or the body cannot be
 * parsed, the callback runs at once. Call from the main thread, since a dialog may be built here.
 */
package com.baidu.mgame.onesdk.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.mgame.onesdk.OneSDKPopupCallBack;
import com.baidu.mgame.onesdk.json.JSONParser;
import com.baidu.mgame.onesdk.model.RequestResultGetPrivacyMsg;

/**
 * 公告弹窗: 开启时关闭弹窗后回调, 否则立即回调
 */
public class PopupUtil {

    public static void showPopup(final OneSDKPopupCallBack callBack, Activity activity, String body) {
        // The parsed result is cast to the popup model; a null result falls to the
        // immediate-callback branch.
        RequestResultGetPrivacyMsg msg = (RequestResultGetPrivacyMsg) JSONParser.parseGetPrivacyMsg(body);
        if (msg != null && "1".equals(msg.getIs_open())) {
            new AlertDialog.Builder(activity)
                    .setTitle(msg.getTitle())
                    .setMessage(msg.getContent())
                    .setPositiveButton("确定", null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (callBack != null) {
                                callBack.initPopupCallBack();
                            }
                        }
                    })
                    .show();
        } else if (callBack != null) {
            callBack.initPopupCallBack();
        }
    }
}
