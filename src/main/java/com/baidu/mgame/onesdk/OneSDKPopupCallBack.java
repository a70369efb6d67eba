/*
 * Called once the startup popup is closed, or right away when no popup is shown.
 */
package com.baidu.mgame.onesdk;

/**
 * 弹窗结束回调
 */
public interface OneSDKPopupCallBack {
    void initPopupCallBack();
}
