/*
 * Keeps a process-wide Application reference and a settable version string, and on creation looks
 * for an identifier cached in shared preferences under "oaid". Only when that cache is empty does
 * it start the MiitHelper lookup, whose callback writes any non-empty result back, so later
 * launches stop at the cache check.
 */
package com.baidu.mgame.onesdk.application;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mgame.onesdk.utils.MiitHelper;
import com.baidu.mgame.onesdk.utils.SharedPreferencesHelperUtil;
import com.bun.miitmdid.core.JLibrary;

/**
 * <pre>
 * Application基类
 * </pre>
 */
public class BaseApplication extends Application {
	private static Application mInstance;
	private static String customVersion = "10527542_1.6.0";

	@Override
	public void onCreate() {
		super.onCreate();

		// Only the first onCreate sets the instance, so a value already given through setInstance
		// is kept.
		if (mInstance == null) {
			mInstance = this;
		}

		//主线程获取一次oaid并存入SP，后续不用再获取
		initOAID();

		registerActivityLifecycleCallbacks(new MyLifecycleHandler());
	}

	private void initOAID() {
		SharedPreferencesHelperUtil spHelper = SharedPreferencesHelperUtil.getInstance(this);
		String oaid = spHelper.getStringValue("oaid", "");
		if (!TextUtils.isEmpty(oaid)) {
			Log.i("onesdk", "sp oaid=" + oaid);
			return;
		}
		// Any exception from the library init or the id request is printed and swallowed, so
		// startup goes on without an identifier.
		try {
			JLibrary.InitEntry(this);
			MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
				@Override
				public void OnIdsAvalid(String oaid) {
					// An empty result is not stored, so the lookup runs again on the next launch.
					if (!TextUtils.isEmpty(oaid)) {
						SharedPreferencesHelperUtil.getInstance(BaseApplication.this).putStringValue("oaid", oaid);
						Log.i("onesdk", "set oaid=" + oaid);
					} else {
						Log.i("onesdk", "get oaid failed");
					}
				}
			});
			miitHelper.getDeviceIds(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 获取Application实例
	 */
	public static Application getAppInstance() {
		return mInstance;
	}

	public static void setInstance(Application mInstance) {
		BaseApplication.mInstance = mInstance;
	}

	/*
	 * 获取版本信息
	 */
	public static String getCustomVersion() {
		return customVersion;
	}

	/*
	 * 设置版本信息
	 */
	public static void setCustomVersion(String customVersion) {
		BaseApplication.customVersion = customVersion;
	}
}
