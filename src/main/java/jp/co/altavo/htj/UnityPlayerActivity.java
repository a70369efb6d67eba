/*
 * Runs a Unity player as the activity's full-screen view and links it to OneSDK for login, logout,
 * account switching, event reporting and payment. onCreate builds the player, registers one SDK
 * listener that turns login and logout results into UnitySendMessage calls on the object "MrN",
 * then starts SDK init. Lifecycle and input callbacks are forwarded to the player, and most
 * lifecycle callbacks also go to the SDK. The public methods start SDK functions whose results
 * come back through that listener. The uid field is written on login success and read by
 * ExtendInfoSubmit, so that call sends a null roleId until a login has succeeded.
 */
package jp.co.altavo.htj;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.callbacks.OneSDKListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity {

	protected UnityPlayer mUnityPlayer;
	public String uid;
	/**
	 * Captured once when the activity is constructed; other methods call OneSDK.getInstance()
	 * again instead of using this field.
	 */
	private OneSDK onesdk = OneSDK.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs before
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		// The listener is set before init is called at the end of onCreate, so callbacks raised by
		// init have a receiver.
		OneSDK.getInstance().setListener(new OneSDKListener() {
			@Override
			public void onCallBack(int state, String msg) {
				switch (state) {
					case INIT_SUCCESS:
						break;
					case INIT_FAIL:
						break;
					// login succeeded
					case LOGIN_SUCCESS:
						try {
							JSONObject jo = new JSONObject(msg);
							uid =jo.getString("uid");
							String token = jo.getString("token");

							// Unity receives a pipe-joined string; uid "u1" and token "t9" give
							// "u1|t9|5000".
							String pram =uid+"|"+token+"|5000";
							//unity 调取方式
							SendUnityMessage("MrN","StartLogin",pram);
						} catch (JSONException e) {
							// A malformed message or a missing uid or token key reopens the login
							// screen instead of reporting a failure to Unity.
							OneSDK.getInstance().callFunction("openLogin");
						}
						break;
					// login failed
					case LOGIN_FAIL:

						SendUnityMessage("MrN","FailLogin","Login failed");
						break;
					// login cancelled
					case LOGIN_CANCEL:
						SendUnityMessage("MrN","FailLogin","Cancel login");
						break;
					// payment succeeded
					case PAYMENT_SUCCESS:
						try {
							JSONObject payInfo = new JSONObject(msg);
							String gameTradeNo = payInfo.getString("gameTradeNo");
							String channelTradeNo = payInfo.getString("channelTradeNo");
							String oneSDKTradeNo = payInfo.getString("oneSDKTradeNo");
							String extendInfo = payInfo.getString("extendInfo");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case REPLACEMENT_SUCCESS:
						break;
					case PAYMENT_FAIL:
						break;
					case PAYMENT_FAIL_GET_ORDERNO:
						break;
					case PAYMENT_FAIL_REPEAT:
						break;
					case PAYMENT_FAIL_UNKNOWN:
						break;

					// logout succeeded / failed / cancelled
					case LOGOUT_SUCCESS:
						SendUnityMessage("MrN","LoginOutBack","suc");
						break;
					case LOGOUT_FAIL:
						SendUnityMessage("MrN","LoginOutBack","Logout failed");
						break;
					case LOGOUT_CANCEL:
						SendUnityMessage("MrN","LoginOutBack","Cancel logout");
						break;
					// account switched: open the login again
					case ACCOUNTSWITCH_SUCCESS:
						OneSDK.getInstance().callFunction("openLogin");
						break;
					case ACCOUNTSWITCH_FAIL:
						break;
					case ACCOUNTSWITCH_CANCEL:
						break;
					case EXIT_GAME:
						// Finishing the activity leads to onDestroy, which quits the Unity player
						// and notifies the SDK.
						UnityPlayerActivity.this.finish();
						break;
					// Product data information   json
					case PAYMENT_PRODUCTDETAIL_SUCCESS:
						try {
							JSONArray array = new JSONArray(msg);
							// A missing key in any element throws JSONException, which is caught
							// below, so the elements after it are not visited.
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								object.getString("ProductNo");
								object.getString("ProductName");
								object.getString("ProductDesc");
								object.getString("Country");
								object.getString("Currency");
								object.getString("MicrosPrice");
								object.getString("Price");
								object.getString("Type");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					default:
						break;
				}
			}
		});

		//init
		Map<String, Object> extraInfo = new HashMap<String, Object>();
		extraInfo.put("appKey", "YOUR_APP_KEY");
		extraInfo.put("appSecret", "YOUR_APP_SECRET");
		OneSDK.getInstance().init(this, extraInfo);
	}

	void  midToast(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}




	@Override
	protected void onNewIntent(Intent intent) {
		onesdk.onNewIntent(intent);
		setIntent(intent);
	}

	@Override protected void onDestroy ()
	{

		// The player is shut down before the superclass teardown, and the SDK is notified last.
		mUnityPlayer.quit();
		super.onDestroy();
		onesdk.onDestroy();
	}

	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		onesdk.onPause();
		// Pause goes to the SDK before the player; onResume keeps the same order.
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		onesdk.onResume();
		mUnityPlayer.resume();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		onesdk.onRestart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onesdk.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		onesdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onesdk.onBackPressed();
	}

	@Override protected void onStart()
	{
		super.onStart();
		onesdk.onStart();
		mUnityPlayer.start();
	}

	// Notify Unity of the focus change.
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Force event injection of multiple key events by overriding dispatchKeyEvent().
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to the player; all other key events take the normal
		// path and can reach onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return mUnityPlayer.injectEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }

	@Override
	protected void onStop() {
		super.onStop();
		onesdk.onStop();
		mUnityPlayer.stop();
	}

	// Low Memory Unity
	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	// Trim Memory Unity
	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the RUNNING_CRITICAL level counts as low memory for the player; lighter trim levels
		// are only passed to the superclass.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		onesdk.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}
	/**
	 * Calls method fun with the string msg on the Unity object named by id; every callback in this
	 * class uses the object "MrN".
	 */
	public void SendUnityMessage(String id,String fun, String msg) {
		UnityPlayer.UnitySendMessage(id, fun,msg);
	}
	//登录 google/facebook
	public void Login(String msg)
	{
		// Any msg other than "google" or "facebook" does nothing, and a null msg throws a
		// NullPointerException here; the two branches differ only in loginType.
		if (msg.equals("google"))
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("extendInfo", "绵羊村测试");
			params.put("loginType", "1");//1 google 2 facebook
			OneSDK.getInstance().callFunction("openLogin", params);
		} else if (msg.equals("facebook"))
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("extendInfo", "绵羊村测试");
			params.put("loginType", "2");//1 google 2 facebook
			OneSDK.getInstance().callFunction("openLogin", params);
		}
	}

	//登出
	public void LoginOut( String msg)
	{
		// When the SDK has no logout function, Unity gets the same LoginOutBack "Logout failed"
		// message that the LOGOUT_FAIL callback sends.
		if (OneSDK.getInstance().isSupportFunction("logout")) {
			OneSDK.getInstance().callFunction("logout");
		}else {
			SendUnityMessage("MrN","LoginOutBack","Logout failed");
		}
	}
	//埋点
	public void Maidian( String msg)
	{
		if (OneSDK.getInstance().isSupportFunction("extendInfoSubmit")) {
			// msg must hold at least five "#@#"-separated fields in the order type, roleId,
			// roleName, roleLevel, creation time. For example,
			// "levelUp#@#42#@#Hero#@#7#@#1382542569" sends type "levelUp" and roleId "42". With
			// fewer fields the array index throws, and when extendInfoSubmit is unsupported
			// nothing is sent.
			String[] strs = msg.split("#@#");
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("roleId", strs[1]);
			data.put("roleName", strs[2]);
			data.put("roleLevel", strs[3]);
			data.put("roleCTimeroleCTime", strs[4]);
			// The server fields are fixed and are not taken from msg.
			data.put("serverId", "0");
			data.put("serverName", "server0");
			data.put("type", strs[0]);
			onesdk.callFunction("extendInfoSubmit", data);
		}
	}
	//切换账户
	public void SwitchAccount()
	{
		if (OneSDK.getInstance().isSupportFunction("switchAccount")) {
			// When this succeeds, the ACCOUNTSWITCH_SUCCESS callback reopens the login screen.
			OneSDK.getInstance().callFunction("switchAccount");

		}
	}
	//退出sdk
	public void ExitSDK() {
		// Unlike LoginOut, nothing is reported to Unity when exitSDK is unsupported; an EXIT_GAME
		// callback finishes the activity.
		if (onesdk.isSupportFunction("exitSDK")) {
			onesdk.callFunction("exitSDK");
		}
	}

	public void ExtendInfoSubmit()
	{
		Map<String, Object> data = new HashMap<String, Object>();
		// uid is null until a LOGIN_SUCCESS callback has parsed it, and this method does not check
		// isSupportFunction before calling the SDK.
		data.put("roleId", uid);
		data.put("roleName", "test");
		data.put("roleLevel", 10);
		data.put("roleCTimeroleCTime", "1382542569");
		data.put("serverId", "0");
		data.put("serverName", "无");
		data.put("type", "enterServer");
		onesdk.callFunction("extendInfoSubmit", data);
	}



	public void Pay()
	{
		HashMap<String, Object> payParams = new HashMap<String, Object>();

		// A fresh random UUID is used on each call, so repeated calls create separate orders; the
		// outcome arrives through the PAYMENT_* cases of the listener.
		payParams.put("orderNo", UUID.randomUUID().toString());
		payParams.put("money", 100);
		payParams.put("productId", "1234567890");
		payParams.put("productName", "ProductName");
		payParams.put("productDesc", "productdesc支付描述");
		payParams.put("count", "1");
		payParams.put("productUnit", "个");
		payParams.put("extendInfo", "extinfo");

		onesdk.callFunction("pay", payParams);

	}
	public void TestLog(String msg) {
	}

}
