/*
 * Robolectric tests of login and logout as the Unity side calls them through the activity. Each
 * test launches with permissions granted and answers the sign-in screens with Harness's fixed
 * accounts or with hand-made results. It then checks what Unity receives, what the local server
 * got on user/verify and point, the saved login record, and any dialog shown. The cases include
 * Google, Facebook, the chooser dialog, an H5 page from the config, an empty token, cancellation
 * and an unknown login type.
 */
package jp.co.altavo.htj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.R;
import com.baidu.mgame.onesdk.utils.SharedPreferencesHelperUtil;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class LoginTest extends Harness {

    /**
     * Peeks rather than takes the started screen, so answerScreen can still answer it afterwards.
     */
    private void expectScreen(String action, int requestCode) {
        assertEquals(action, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        assertEquals(requestCode, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
    }

    @Test
    public void googleLoginSendsStartLoginFromTheServersUserinfo() throws Exception {
        launch();
        activity.Login("google");
        expectScreen(GoogleSignInClient.SIGN_IN_ACTION, 1016);
        answerScreen();
        waitFor(() -> !unity().isEmpty());
        // The uid and token come from the account that answerScreen returns for the Google sign-in
        // screen.
        assertEquals(Arrays.asList("MrN.StartLogin(1001|google-token-1001|5000)"), unity());

        Map<String, String> verify = server.received("user/verify").get(0);
        assertEquals("google-token-1001", verify.get("token"));
        assertEquals("google", verify.get("loginType"));
        // The "login" preference holds a JSON record of the last login, read here for its uid.
        JSONObject history = new JSONObject(SharedPreferencesHelperUtil.getInstance(activity).getStringValue("login", ""));
        assertEquals("1001", history.getString("uid"));
        // Two point posts arrive, and the second marks the end of login.
        waitFor(() -> server.received("point").size() == 2);
        assertEquals("loginend", server.received("point").get(1).get("ac"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginShowsTheH5PageNamedInTheConfig() throws Exception {
        // Replaces the config written in setup before the activity starts.
        writeConfig("http://127.0.0.1/h5/cert");
        launch();
        activity.Login("google");
        answerScreen();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        // The page URL gets the logged-in uid as a query parameter: 1001 from the Google account
        // gives "?uid=1001".
        assertEquals("http://127.0.0.1/h5/cert?uid=1001", shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        // Finishing the page load reports code 109 with the loaded URL.
        waitFor(() -> callbacks().contains("code:109;msg:http://127.0.0.1/h5/cert?uid=1001"));
        controller.pause().stop().destroy();
        // Destroying the activity closes the page's dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void facebookLoginAndLogoutWithAStillValidTokenSkippingTheScreen() throws Exception {
        launch();
        activity.Login("facebook");
        expectScreen(LoginManager.LOGIN_ACTION, LoginManager.LOGIN_REQUEST_CODE);
        answerScreen();
        waitFor(() -> unity().size() == 1);
        activity.Login("facebook");
        // With a current access token, the second Login starts no screen yet still sends
        // StartLogin.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        waitFor(() -> unity().size() == 2);
        activity.LoginOut("x");
        waitFor(() -> unity().size() == 3);
        assertEquals(Arrays.asList("MrN.StartLogin(2002|fb-token-2002|5000)", "MrN.StartLogin(2002|fb-token-2002|5000)",
                "MrN.LoginOutBack(suc)"), unity());
        // The second verify request, made from the reused token without a screen, still carries
        // facebook as its loginType.
        assertEquals("facebook", server.received("user/verify").get(1).get("loginType"));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void bothLoginTypesAreOfferedInTheChooseDialog() throws Exception {
        launch();
        Map<String, String> params = new HashMap<>();
        // Type "3" makes openLogin show the chooser with both buttons.
        params.put("loginType", "3");
        OneSDK.getInstance().callFunction("openLogin", params);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_google_login).performClick();
        expectScreen(GoogleSignInClient.SIGN_IN_ACTION, 1016);
        // Picking a button closes the chooser and opens that service's sign-in screen.
        assertFalse(dialog.isShowing());

        // Takes the Google screen off the queue so that the next expectScreen sees the Facebook
        // one.
        shadowOf(activity).getNextStartedActivityForResult();
        OneSDK.getInstance().callFunction("openLogin", params);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_fb_login).performClick();
        expectScreen(LoginManager.LOGIN_ACTION, LoginManager.LOGIN_REQUEST_CODE);
    }

    @Test
    public void refusedTokenAndCancelledSignInSendFailLogin() throws Exception {
        launch();
        activity.Login("google");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, GoogleSignIn.accountResult("1001", "player@example.com", ""));
        waitFor(() -> unity().size() == 1);
        waitFor(() -> server.received("point").size() == 2);
        assertEquals("LoginOnesdkFailed", server.received("point").get(1).get("ac"));

        // Signing out makes the next Login show the screen again instead of reusing the account.
        GoogleSignIn.getClient(activity, null).signOut();
        activity.Login("google");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        waitFor(() -> unity().size() == 2);
        assertEquals(Arrays.asList("MrN.FailLogin(Login failed)", "MrN.FailLogin(Login failed)"), unity());
        // A cancelled screen also reports its status code to the listener as code 12.
        assertTrue(callbacks().contains("code:12;msg:signInResult:failed code=12501"));
    }

    @Test
    public void googleLogoutSignsOutAndOtherWordsDoNothing() throws Exception {
        launch();
        activity.Login("twitter");
        // An unknown login type starts no sign-in screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.Login("google");
        answerScreen();
        waitFor(() -> unity().size() == 1);
        activity.LoginOut("x");
        waitFor(() -> unity().size() == 2);
        assertEquals("MrN.LoginOutBack(suc)", unity().get(1));
        // LoginOut signs the Google account out, leaving no last signed-in account.
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }
}
