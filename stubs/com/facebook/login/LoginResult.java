/* Stand-in for the Facebook login SDK (facebook-login): only the members the project calls. The
 * login screen is the stand-in's: the token comes back in the activity result its caller returns. */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
