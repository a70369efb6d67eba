/* Stand-in for the Facebook login SDK (facebook-login): only the members the project calls. The
 * login screen is the stand-in's: the token comes back in the activity result its caller returns. */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LoginStatusCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    /** The request code and action of the stand-in's login screen. */
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 3600 * 1000;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /** What the login screen returns for the user who logged in. */
    public static Intent loginResult(String userId, String token) {
        return new Intent().putExtra("userId", userId).putExtra("token", token);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("token") == null) {
                    callback.onCancel();
                    return true;
                }
                // The application id is fixed and granted permissions are dropped; real tokens
                // carry the app's id and permissions.
                AccessToken token = new AccessToken(data.getStringExtra("token"), "facebook-app",
                        data.getStringExtra("userId"), new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
                return true;
            }
        });
    }

    public void retrieveLoginStatus(Context context, LoginStatusCallback callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            callback.onCompleted(token);
        } else {
            callback.onFailure();
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
