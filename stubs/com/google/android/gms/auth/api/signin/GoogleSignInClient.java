/* Stand-in for Google Sign-In (play-services-auth): only the members the project calls. The sign-in
 * screen is the stand-in's: the account comes back in the activity result its caller returns. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    /** The action of the stand-in's sign-in screen. */
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION).putExtra("clientId", options.serverClientId);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return new Task<>(null, null);
    }

    /**
     * Answers the stored account; the real call refreshes its id token.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.lastAccount;
        return new Task<>(account, account == null ? new ApiException(4, "SIGN_IN_REQUIRED") : null);
    }
}
