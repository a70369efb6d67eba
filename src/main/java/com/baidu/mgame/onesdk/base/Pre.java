/*
 * Supplies no-op defaults for the Ref hooks (business calls, activity lifecycle, permission and
 * key events), so a subclass overrides only what its channel needs. The channel, device and
 * version getters return null and dispatchKeyEvent returns false. It also adds two helpers. One
 * packs the classic onActivityResult arguments into a map for the map-based hook. The other,
 * onCallBack, delivers a code and message to the listener given through setListener, on the UI
 * thread of the activity field inherited from Ref.
 */
package com.baidu.mgame.onesdk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.baidu.mgame.onesdk.callbacks.OneSDKListener;
import com.baidu.mgame.onesdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 中间类
 * </pre>
 */
public class Pre extends Ref {
    protected OneSDKListener listener;

    /**
     * 业务初始化
     */
    @Override
    public void init() {

    }

    /**
     * 请求获取商品详情
     */
    @Override
    public void getProductDetails() {

    }

    /**
     * 请求获取订单状态
     */
    @Override
    public void queryOrderDetail() {

    }

    /**
     * 加载H5页面
     */
    @Override
    public void loadingH5web() {

    }

    /**
     * 行为数据采集
     *
     * @param extInfoMap
     */
    @Override
    public void gameActionStatistics(Map<String, Object> extInfoMap) {

    }

    /**
     * 获取渠道号
     */
    @Override
    public String getSdkChannel() {
        return null;
    }

	@Override
	public String getDeviceId() {
		return null;
	}

	/**
     * 获取子渠道号
     */
    @Override
    public String getSubSdkChannel() {
        return null;
    }

	/**
	 * 获取SDK版本号
	 */
	@Override
	public String getSdkVersion() {
		return null;
	}

    /**
     * 启动Activity对应的回调
     */
    @Override
    public void onActivityResult(Map<String, Object> extMap) {

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onStop() {

    }

    @Override
	public void onDestroy() {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false reports the key event as not consumed by default.
		return false;
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Keys are "requestCode", "resultCode" and "data"; the int arguments are autoboxed to
        // Integer, so an override of the map hook must read them as that type.
        Map<String, Object> extMap = new HashMap<String, Object>();
        extMap.put("requestCode", requestCode);
        extMap.put("resultCode", resultCode);
        extMap.put("data", data);
        this.onActivityResult(extMap);
    }

    public void onCallBack(final int code, final String msg) {
        // With no listener set, the code and message are dropped without being logged.
        if (this.listener == null) {
            return;
        }
        // Posting through runOnUiThread lets callers on any thread reach the listener on the UI
        // thread; when already on it, the runnable runs at once.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Pre.this.listener.onCallBack(code, msg);
                LogUtils.e("callBack", "code:" + code + ";msg:" + msg);
            }
        });
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setListener(OneSDKListener listener) {
        this.listener = listener;
    }

}
