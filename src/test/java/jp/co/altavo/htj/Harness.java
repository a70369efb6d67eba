package jp.co.altavo.htj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.android.billingclient.api.PlayStore;
import com.baidu.mgame.onesdk.Config;
import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.application.BaseApplication;
import com.baidu.mgame.onesdk.net.NConstants;
import com.baidu.mgame.onesdk.permissions.PermissionUtils;
import com.baidu.mgame.onesdk.utils.Identifier;
import com.baidu.mgame.onesdk.utils.PointUtils;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * Does Android's and Unity's part around the app: a fresh process, the SDK server stand-in on
 * loopback named in onesdk_config.json, the activity from the manifest, the user's answers to
 * permission requests and to the stand-ins' screens, and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected SdkServer server;
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;

    @Before
    public void startServer() throws Exception {
        // Statics are reset before anything else, so nothing below sees the previous test's SDK.
        freshProcess();
        // what the store and the sign-in services keep outlives the app's process
        PlayStore.clear();
        AccessToken.setCurrentAccessToken(null);
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        // A fixed Android ID, so getDeviceId's fallback gives a known value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "android-1");
        server = SdkServer.start();
        // The config has no H5 page here; tests that need one call writeConfig again before
        // launch.
        writeConfig(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Static state as a new process has it; Robolectric keeps statics from test to test. */
    protected static void freshProcess() throws Exception {
        // With mInstance null, getInstance builds a new SDK as a fresh start would.
        setStatic(OneSDK.class, "mInstance", null);
        setStatic(OneSDK.class, "mPayParamMap", new HashMap<String, String>());
        for (String list : new String[]{"mustPerList", "normalPerList", "denyList", "allPerList"}) {
            setStatic(PermissionUtils.class, list, new ArrayList<String>());
        }
        BaseApplication.setInstance(RuntimeEnvironment.getApplication());
        Config.loginType = 0;
        PointUtils.saveExtInfoData(null);
        Identifier.setTaskid(null);
        Identifier.setOpenLog(false);
        NConstants.DEBUG = false;
        NConstants.certificationWebH5Url = "";
        NConstants.refreshHost(Config.hostUrl);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The target is null because every field set here is static. A renamed field throws, so
        // setup fails rather than silently keeping the old state.
        field.set(null, value);
    }

    /** onesdk_config.json where ConfigUtils reads it: this server, debug on, and the H5 page if any. */
    protected void writeConfig(String h5) throws Exception {
        JSONObject config = new JSONObject().put("server_path", server.url()).put("is_debug", true);
        if (h5 != null) {
            config.put("h5", h5);
        }
        // This overwrites any earlier config. try-with-resources closes the file, so it is
        // complete before the app reads it.
        try (FileWriter writer = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "onesdk_config.json"))) {
            writer.write(config.toString());
        }
    }

    /** Starts the activity as the launcher does, and grants what it asks for. */
    protected UnityPlayerActivity launch() throws Exception {
        start();
        answerPermissions(true);
        // launch returns only after the init-success callback, so tests start from an initialised
        // SDK.
        waitFor(() -> callbacks().contains("code:1;msg:初始化成功"));
        return activity;
    }

    protected UnityPlayerActivity start() {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        return activity = controller.get();
    }

    /** The user answers the last permission request. */
    protected void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Removes the system's permission screen from the started list, so answerScreen and
        // expectScreen see only the screens that follow.
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission screen
        // A new array is all zeros, which equals PERMISSION_GRANTED, so on grant the results need
        // no filling.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            // The grant is also recorded on the application, so later permission checks agree with
            // the results delivered.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Returns the screen started for a result as the stand-in screen would; false when none was. */
    protected boolean answerScreen() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            return false;
        }
        String action = started.intent.getAction();
        Intent data = null;
        if (GoogleSignInClient.SIGN_IN_ACTION.equals(action)) {
            data = GoogleSignIn.accountResult("1001", "player@example.com", "google-token-1001");
        } else if (LoginManager.LOGIN_ACTION.equals(action)) {
            data = LoginManager.loginResult("2002", "fb-token-2002");
        } else if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(action)) {
            // Returning from the settings screen stands for the user granting the last requested
            // permissions there.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        }
        // The result is always RESULT_OK; data stays null for the settings screen and for unknown
        // actions.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return true;
    }

    /** Runs the main looper until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s; after that the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs work posted to the main thread, including runOnUiThread callbacks from
            // background threads.
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads, such as the server and the ad-id lookup, time to
            // answer.
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the logs stay quiet, so background answers are in. */
    protected static void settle() throws Exception {
        // Gives up after 15 s without failing; the caller's own assertions decide the outcome.
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        for (int seen = -1; quiet < 30 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            int now = ShadowLog.getLogs().size();
            // The logs count as quiet after 30 checks in a row with no new line, about 300 ms.
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
    }

    protected static List<String> logs(String tag) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            list.add(item.msg);
        }
        return list;
    }

    /** The listener's calls, as "code:N;msg:M". */
    protected static List<String> callbacks() {
        return logs("callBack");
    }

    /** The message of the listener's last call with this code, or null. */
    protected static String answer(int code) {
        String found = null;
        for (String callback : callbacks()) {
            // The last match wins. The ";msg:" in the prefix keeps code 1 from matching
            // "code:12;msg:…".
            if (callback.startsWith("code:" + code + ";msg:")) {
                // 5 is the length of ";msg:".
                found = callback.substring(callback.indexOf(";msg:") + 5);
            }
        }
        return found;
    }

    /** What Unity's objects received. */
    protected static List<String> unity() {
        List<String> list = new ArrayList<>();
        for (String line : logs("Unity")) {
            // Only UnitySendMessage lines count, with the prefix removed, leaving strings such as
            // "MrN.StartLogin(…)".
            if (line.startsWith("UnitySendMessage ")) {
                list.add(line.substring("UnitySendMessage ".length()));
            }
        }
        return list;
    }
}
