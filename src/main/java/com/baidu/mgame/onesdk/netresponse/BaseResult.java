/*
 * Base for parsed responses: a result code and a message.
 */
package com.baidu.mgame.onesdk.netresponse;

/**
 * 请求结果基类: 0 为成功
 */
public class BaseResult {
    /**
     * Defaults to 0, so a result whose parser never sets the code reads as success. NetUtil turns
     * any other value into an error, with mContent as the message.
     */
    private int mCode;
    private String mContent;

    public int getmCode() {
        return mCode;
    }

    public void setmCode(int mCode) {
        this.mCode = mCode;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }
}
