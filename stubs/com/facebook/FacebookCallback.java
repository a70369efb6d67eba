/* Stand-in for the Facebook login SDK (facebook-login): only the members the project calls. The
 * login screen is the stand-in's: the token comes back in the activity result its caller returns. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
