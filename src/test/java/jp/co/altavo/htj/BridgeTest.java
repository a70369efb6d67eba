/*
 * Robolectric tests of the bridge between the Unity side and the SDK, built on Harness's process
 * reset, local server and looper helpers. They check that names the SDK does not support are
 * ignored, and that the activity forwards lifecycle and input calls to the Unity player in order.
 * They also check that the popup configuration either shows a notice or calls back at once, and
 * that game actions are posted to the server's statistics path.
 */
package jp.co.altavo.htj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.mgame.onesdk.OneSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

public class BridgeTest extends Harness {

    @Test
    public void onlyTheSdksOwnFunctionsAreCalledByName() throws Exception {
        // launch returns only after the init callback, so the SDK is ready for isSupportFunction.
        launch();
        OneSDK sdk = OneSDK.getInstance();
        assertTrue(sdk.isSupportFunction("logout"));
        assertTrue(sdk.isSupportFunction("openLogin"));
        for (String name : new String[]{"exitSDK", "switchAccount", "extendInfoSubmit"}) {
            assertFalse(name, sdk.isSupportFunction(name));
        }
        // The callback count before the unsupported calls; settle then lets any background answer
        // land before the counts are compared.
        int before = callbacks().size();
        activity.ExitSDK();
        activity.SwitchAccount();
        // Maidian's string is passed as one argument; the test only checks that it produces no
        // callback or Unity message.
        activity.Maidian("enterServer#@#7#@#Bob#@#3#@#1382542569");
        activity.ExtendInfoSubmit();
        settle();
        assertEquals(before, callbacks().size());
        assertTrue(unity().isEmpty());
        // Only the last "onesdk" log line is compared, so extendInfoSubmit must be refused by name
        // after the other calls.
        assertEquals(Arrays.asList("not support function: extendInfoSubmit"), logs("onesdk").subList(
                logs("onesdk").size() - 1, logs("onesdk").size()));

        sdk.callFunction("logout");
        // A supported name called with no parameters still answers Unity through the MrN object.
        waitFor(() -> unity().size() == 1);
        assertEquals("MrN.LoginOutBack(suc)", unity().get(0));
    }

    @Test
    public void lifecycleAndInputReachTheUnityPlayerInTheActivitysOrder() throws Exception {
        // Uses start rather than launch, so no permissions are answered and only the activity's
        // own forwarding is under test.
        start();
        long now = SystemClock.uptimeMillis();
        activity.onWindowFocusChanged(true);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, "chars", 0, 0)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        controller.pause();
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        controller.stop().destroy();
        // The three memory calls yield two lowMemory entries, and configurationChanged carries
        // ORIENTATION_LANDSCAPE, which is 2. After pause, the key event is injected with false.
        assertEquals(Arrays.asList("start", "resume", "windowFocusChanged true", "lowMemory", "lowMemory",
                "configurationChanged 2", "injectEvent KeyEvent true", "injectEvent KeyEvent true",
                "injectEvent MotionEvent true", "pause", "injectEvent KeyEvent false", "stop", "quit"), logs("Unity"));
    }

    @Test
    public void popupConfigShowsTheNoticeOrCallsBackAtOnce() throws Exception {
        launch();
        final List<String> calls = new ArrayList<>();
        OneSDK.getInstance().initPopConfig(() -> calls.add("closed"));
        // With no popup set on the server, the callback runs without a dialog.
        waitFor(() -> calls.size() == 1);

        server.popupTitle = "Notice";
        server.popupContent = "Maintenance at noon";
        OneSDK.getInstance().initPopConfig(() -> calls.add("closed"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", Shadows.shadowOf(dialog).getTitle());
        assertEquals("Maintenance at noon", Shadows.shadowOf(dialog).getMessage());
        // The callback waits while the notice is on screen and runs only when it is dismissed.
        assertEquals(1, calls.size());
        dialog.dismiss();
        waitFor(() -> calls.size() == 2);

        server.stop();
        // With the server stopped the request fails, yet the callback still runs at once, so the
        // game is not left waiting.
        OneSDK.getInstance().initPopConfig(() -> calls.add("closed"));
        waitFor(() -> calls.size() == 3);
    }

    @Test
    public void gameActionsReachTheGameStatisticsPath() throws Exception {
        launch();
        Map<String, Object> action = new HashMap<>();
        action.put("action", "levelUp");
        action.put("level", 3);
        OneSDK.getInstance().gameActionStatistics(action);
        waitFor(() -> server.received("point/game").size() == 1);
        Map<String, String> received = server.received("point/game").get(0);
        assertEquals("levelUp", received.get("action"));
        // Keys other than action arrive packed in the JSON "data" field, keeping their numeric
        // type.
        assertEquals(3, new JSONObject(received.get("data")).getInt("level"));
    }
}
