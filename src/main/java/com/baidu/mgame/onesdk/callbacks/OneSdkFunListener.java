/*
 * Receives a failed login as an error code with its message.
 */
package com.baidu.mgame.onesdk.callbacks;

/**
 * 功能失败回调
 */
public interface OneSdkFunListener {
    void onLoginFail(int errorCode, String errorMessage);
}
