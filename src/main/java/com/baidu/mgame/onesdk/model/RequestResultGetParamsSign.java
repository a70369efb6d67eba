/*
 * Response model that adds a login parameter string to the base code and message.
 */
package com.baidu.mgame.onesdk.model;

import com.baidu.mgame.onesdk.netresponse.BaseResult;

public class RequestResultGetParamsSign extends BaseResult {
    private String loginParams;

    public String getLoginParams() {
        return loginParams;
    }

    public void setLoginParams(String loginParams) {
        this.loginParams = loginParams;
    }
}
