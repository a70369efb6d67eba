/* Stand-in for the Facebook login SDK (facebook-login): only the members the project calls. The
 * login screen is the stand-in's: the token comes back in the activity result its caller returns. */
package com.facebook;

import java.util.Date;

public final class AccessToken {
    /**
     * Held in memory only; the real SDK keeps it across app restarts.
     */
    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String applicationId, String userId, Date expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.expires = expires;
    }

    /** The last login's token, until logOut(). */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
