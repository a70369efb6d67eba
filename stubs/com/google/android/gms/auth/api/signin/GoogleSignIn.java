/* Stand-in for Google Sign-In (play-services-auth): only the members the project calls. The sign-in
 * screen is the stand-in's: the account comes back in the activity result its caller returns. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /**
     * Kept in memory only; the real one survives app restarts.
     */
    static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** What the sign-in screen returns for the account the user chose. */
    public static Intent accountResult(String id, String email, String idToken) {
        return new Intent().putExtra("id", id).putExtra("email", email).putExtra("idToken", idToken);
    }

    /** No account in the result (the user backed out) fails the task with SIGN_IN_CANCELLED. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new Task<>(null, new ApiException(12501, "SIGN_IN_CANCELLED"));
        }
        lastAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
                data.getStringExtra("idToken"));
        return new Task<>(lastAccount, null);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }
}
