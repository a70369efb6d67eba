/*
 * Popup settings parsed from a server response; PopupUtil reads is_open, title and content to
 * decide whether to show a dialog and what it says.
 */
package com.baidu.mgame.onesdk.model;

import com.baidu.mgame.onesdk.netresponse.BaseResult;

/**
 * 弹窗配置: is_open 为 "1" 时有标题、内容和链接
 */
public class RequestResultGetPrivacyMsg extends BaseResult {
    /**
     * Compared as text, so only the exact string "1" opens the popup; null, "0" and " 1" do not.
     */
    private String is_open;
    private String title;
    private String content;
    private String url;

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
