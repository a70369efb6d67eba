/*
 * Covers SDK start-up, from the application's OAID storage and foreground tracking to the end of
 * init. The init tests follow the permission request, whether answered, pre-granted or refused
 * through the settings screen, up to callback "code:1". They also check what init sends at that
 * point: log config, a deviceActive point, billing setup and the crash handler. The last tests
 * check init without an appKey, and that the crash handler writes the log before handing the crash
 * on. Most tests drive the game activity through Harness and poll with waitFor for callbacks and
 * server requests.
 */
package jp.co.altavo.htj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.provider.Settings;

import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.PermissionNameList;
import com.baidu.mgame.onesdk.application.BaseApplication;
import com.baidu.mgame.onesdk.crash.CrashManager;
import com.baidu.mgame.onesdk.net.NConstants;
import com.baidu.mgame.onesdk.utils.LogUtils;
import com.baidu.mgame.onesdk.utils.SharedPreferencesHelperUtil;
import com.baidu.mgame.onesdk.utils.UtilTool;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class StartUpTest extends Harness {

    @Test
    public void applicationStoresTheOaidOnceAndTracksTheForeground() throws Exception {
        // Robolectric has already created the application, so an OAID is expected to be stored and
        // to match UtilTool's.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        String oaid = SharedPreferencesHelperUtil.getInstance(app).getStringValue("oaid", "");
        assertFalse(oaid.isEmpty());
        assertEquals(oaid, UtilTool.getOAID());

        ShadowLog.clear();
        // Running onCreate again must log the stored value read back from preferences.
        app.onCreate();
        assertTrue(logs("onesdk").contains("sp oaid=" + oaid));

        // Starting and then pausing and stopping the activity must flip the logged foreground
        // state.
        start();
        assertTrue(logs("onesdk").contains("application is in foreground"));
        controller.pause().stop();
        assertTrue(logs("onesdk").contains("application is in background"));
    }

    @Test
    public void initAsksForThePermissionsAndEndsWithCodeOne() throws Exception {
        // Init installs CrashManager as the default handler, so the earlier one is kept and
        // restored at the end.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // delete() returning true also confirms that the private config existed before start.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "onesdk_config.json").delete());
        try (FileWriter shared = new FileWriter(new File(Environment.getExternalStorageDirectory(), "onesdk_config.json"))) {
            shared.write("{\"server_path\":\"http://127.0.0.1:1/\"}"); // any app may write there: not read
        }
        start();
        writeConfig(null); // read again once the permissions are answered
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.containsAll(PermissionNameList.getMustList()));
        assertTrue(asked.containsAll(PermissionNameList.getNormalList()));
        // Until the permissions are answered, init sends no callback at all.
        settle();
        assertTrue(callbacks().isEmpty());

        answerPermissions(true);
        // Granting the permissions lets init finish with code 1 and a single log/config request.
        waitFor(() -> callbacks().contains("code:1;msg:初始化成功"));
        assertTrue(NConstants.DEBUG);
        assertEquals(1, server.received("log/config").size());
        waitFor(() -> server.received("point").size() == 1);
        Map<String, String> active = server.received("point").get(0);
        assertEquals("deviceActive", active.get("ac"));
        JSONObject data = new JSONObject(active.get("data"));
        // The first point is deviceActive, and its data must carry the same OAID that UtilTool
        // returns.
        assertEquals(UtilTool.getOAID(), data.getString("oaid"));
        assertFalse(data.getJSONObject("extInfo").getString("adId").isEmpty());
        // The billing manager's setup is logged with response code 0, the OK that startConnection
        // posts.
        assertTrue(logs("BillingManager").contains("onBillingSetupFinished: 0"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashManager);
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void grantedPermissionsGoOnAtOnce() throws Exception {
        // All must-have and normal permissions are granted up front. That means no request is
        // expected and init goes straight on to code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionNameList.getMustList().toArray(new String[0]));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionNameList.getNormalList().toArray(new String[0]));
        // No launch here, so the host is pointed at the local server directly.
        NConstants.refreshHost(server.url());
        start();
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        waitFor(() -> callbacks().contains("code:1;msg:初始化成功"));
    }

    @Test
    public void refusedPermissionOpensTheSettingsAndIsCheckedAgain() throws Exception {
        start();
        // A refusal brings up a dialog whose message is checked for its expected text.
        answerPermissions(false);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(dialog.getMessage().toString().contains("存储"));
        // Its positive button opens the app-details settings screen for a result with request code
        // 16061.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        assertEquals(16061, shadowOf(activity).peekNextStartedActivityForResult().requestCode);

        // Coming back from the settings screen makes init check the permissions again and end with
        // code 1. It still posts log/config only once.
        answerScreen();
        waitFor(() -> callbacks().contains("code:1;msg:初始化成功"));
        assertTrue(server.received("log/config").size() == 1);
    }

    @Test
    public void initWithoutAppKeyAnswersMinusOneAndBuildsNoManager() throws Exception {
        // A plain Activity and params without appKey are used. The -1 answer is expected
        // synchronously, as the only callback.
        Activity bare = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        OneSDK.getInstance().setListener((code, msg) -> answers.add(code + " " + msg));
        Map<String, Object> params = new HashMap<>();
        params.put("appSecret", "secret");
        OneSDK.getInstance().init(bare, params);
        assertEquals(Arrays.asList("-1 参数不合法，请检查appKey是否设置！"), answers);

        // DEBUG is turned on so that the log line showing no manager was built is written.
        NConstants.DEBUG = true;
        OneSDK.getInstance().loadingH5web();
        assertTrue(logs("onesdk").contains("OneSDKManager = null"));
    }

    @Test
    public void crashIsWrittenToTheLogBeforeThePreviousHandlerGetsIt() throws Exception {
        final List<String> handed = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // This handler records the crash message and whether the log file already contains "boom"
        // when the handler is reached.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            try {
                handed.add(e.getMessage() + " " + new String(Files.readAllBytes(
                        LogUtils.getLogFile(RuntimeEnvironment.getApplication()).toPath()), "UTF-8").contains("boom"));
            } catch (Exception io) {
                handed.add(io.toString());
            }
        });
        try {
            // Launch installs CrashManager as the default handler in front of the handler set
            // above. Calling the default handler then runs CrashManager first, so "boom true"
            // shows the crash was logged before the hand-over.
            launch();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom"));
            assertEquals(Arrays.asList("boom true"), handed);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
