/*
 * Checks the SDK's network layer against the local server that Harness provides. Most requests are
 * answered through recorder(), which appends one line per callback to the shared answers list.
 * Each line starts with whether the callback ran on the main looper, so a single string checks
 * both the thread and the payload. The tests cover the log config sent at launch, success and
 * error routing, and the log-task upload and its report. They also check that each life-callback
 * code turns into a statistics point. Since requests finish on other threads, every check first
 * polls with waitFor until the expected count arrives.
 */
package jp.co.altavo.htj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;

import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.net.NConstants;
import com.baidu.mgame.onesdk.net.NetUtil;
import com.baidu.mgame.onesdk.netresponse.BaseResult;
import com.baidu.mgame.onesdk.utils.Identifier;
import com.baidu.mgame.onesdk.utils.LogUtils;
import com.baidu.mgame.onesdk.utils.UtilTool;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NetworkTest extends Harness {

    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in each
     * test and gathers that test's callbacks in arrival order.
     */
    private final List<String> answers = new ArrayList<>();

    private NetUtil.IRequestListener recorder() {
        return new NetUtil.IRequestListener() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                // For example, a success delivered on the main thread with content "ok" is
                // recorded as "true ok ok".
                answers.add((Looper.myLooper() == Looper.getMainLooper()) + " ok " + result.getmContent());
            }

            @Override
            public void onRequestError(int requestType, int errorCode, String msg) {
                // For example, a main-thread error with code 1 and message "invalid token" becomes
                // "true error 1 invalid token".
                answers.add((Looper.myLooper() == Looper.getMainLooper()) + " error " + errorCode + " " + msg);
            }
        };
    }

    @Test
    public void requestsGoToTheConfiguredHostAndAnswerOnTheMainThread() throws Exception {
        // This test sets no logTaskId, so launch should post log/config but no log/record, and
        // logging should stay off.
        launch();
        Map<String, String> logConfig = server.received("log/config").get(0);
        assertEquals("YOUR_APP_KEY", logConfig.get("onesdk_appkey"));
        assertEquals(UtilTool.getDeviceId(activity), logConfig.get("imei"));
        assertFalse(Identifier.isOpenLog());
        assertTrue(server.received("log/record").isEmpty());

        Map<String, String> order = new HashMap<>();
        order.put("orderNo", "n1");
        // The order request reuses the host that launch configured, so its answer comes from the
        // local server.
        NetUtil.getInstance().requestGetOrderId(NConstants.SLIENTPROMOTION_SERVER, order, recorder());
        waitFor(() -> answers.size() == 1);
        assertEquals("true ok ok", answers.get(0));
    }

    @Test
    public void serverErrorAndUnreachableServerReachOnRequestError() throws Exception {
        // Without launch, nothing has pointed NConstants at the local server yet, so the host is
        // set here before the session check.
        NConstants.refreshHost(server.url());
        Map<String, String> session = new HashMap<>();
        session.put("uid", "7");
        session.put("token", "");
        // An empty token is sent so that the server's rejection arrives through onRequestError as
        // code 1.
        NetUtil.getInstance().sessionVerification(NConstants.sessionVerification_url, session, recorder());
        waitFor(() -> answers.size() == 1);
        assertEquals("true error 1 invalid token", answers.get(0));

        // Nothing is expected to listen on port 1 of the loopback address, so the connection fails
        // and the SDK reports code -1 with the exception text. The assertion message is the
        // recorded line, so a failure shows what actually arrived.
        NetUtil.getInstance().requestSimpleDataFromServer("http://127.0.0.1:1/onesdk/log/record", session, recorder());
        waitFor(() -> answers.size() == 2);
        assertTrue(answers.get(1), answers.get(1).startsWith("true error -1 java.net.ConnectException"));
    }

    @Test
    public void logTaskUploadsTheLogFileAndReportsItsUrl() throws Exception {
        // The task id has to be set before launch, because the launch-time config answer is what
        // hands the SDK its log task.
        server.logTaskId = "task7";
        // This writes a known line into the log file before the upload, so the uploaded copy can
        // be searched for it.
        LogUtils.log_release("test", "a line for the log");
        launch();
        waitFor(() -> server.received("log/record").size() == 1);
        Map<String, String> record = server.received("log/record").get(0);
        assertEquals("task7", record.get("task_id"));
        assertEquals("1", record.get("task_state"));
        // log_url is read back as a Uri and only its path is used, so the uploaded file is opened
        // from the local disk.
        File uploaded = new File(Uri.parse(record.get("log_url")).getPath());
        assertTrue(new String(Files.readAllBytes(uploaded.toPath()), "UTF-8").contains("a line for the log"));
        assertTrue(Identifier.isOpenLog());
    }

    @Test
    public void failedUploadIsReportedWithStateMinusOne() throws Exception {
        server.logTaskId = "task8";
        // This is a precondition: with no log file present the upload cannot succeed, so the
        // report is expected to carry state -1 and an empty URL.
        assertFalse(LogUtils.getLogFile(RuntimeEnvironment.getApplication()).exists());
        launch();
        waitFor(() -> server.received("log/record").size() == 1);
        Map<String, String> record = server.received("log/record").get(0);
        assertEquals("-1", record.get("task_state"));
        assertEquals("", record.get("log_url"));
    }

    @Test
    public void eachLifeCallBackCodeReachesStatisticsAsItsAction() throws Exception {
        launch();
        // Launch itself sends one point, so the counts below include it and the loop's points
        // begin at index 1.
        waitFor(() -> server.received("point").size() == 1);
        // Each entry is indexed by life-callback code. Index 0 is never sent because the loop
        // starts at 1, and code 4 is expected to send nothing. The 13 non-null codes, plus
        // launch's point, give the 14 points awaited below. Codes 5 and 14 both map to
        // deviceActive.
        String[] actions = {null, "loginend", "PaySyncOrder", "PaySuccess", null, "deviceActive", "LoginCancel",
                "LoginTrigger", "LoginChannelFailed", "PayOnesdkFail", "LoginOnesdkFailed", "PayTrigger",
                "PayCancel", "PayChannelFail", "deviceActive"};
        Map<String, Object> map = new HashMap<>();
        map.put("field", "value");
        for (int code = 1; code < actions.length; code++) {
            OneSDK.getInstance().onLifeCallBack(code, map);
        }
        waitFor(() -> server.received("point").size() == 14);
        List<Map<String, String>> points = server.received("point");
        List<String> received = new ArrayList<>();
        for (Map<String, String> point : points.subList(1, points.size())) {
            received.add(point.get("ac"));
        }
        for (int code = 1; code < actions.length; code++) {
            // remove(Object) drops one match and returns whether one existed. This makes the check
            // independent of arrival order and needs two deviceActive points for codes 5 and 14.
            // For a null action, false means no point arrived without an action.
            assertEquals(actions[code] != null, received.remove(actions[code]));
        }
        // Points can arrive in any order, so this is the first point after launch's, not
        // necessarily code 1's. Its data must still carry the passed field, its own ac, the
        // Android id and a non-empty adId.
        JSONObject data = new JSONObject(points.get(1).get("data"));
        assertEquals("value", data.getString("field"));
        assertEquals(data.getString("ac"), points.get(1).get("ac"));
        assertEquals(UtilTool.getAndroidId(activity), data.getString("androidId"));
        assertFalse(data.getJSONObject("extInfo").getString("adId").isEmpty());
    }
}
