/*
 * Receives either a response code and message, or an error code and message.
 */
package com.baidu.mgame.onesdk.callbacks;

/**
 * 网络请求回调
 */
public interface OneSdkHttpListener {
    void onResponse(int code, String msg);

    void onError(int errorCode, String errorMessage);
}
