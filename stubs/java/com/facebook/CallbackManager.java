// Stand-in for the Facebook SDK's callback manager. No Facebook login screen exists here: a login
// result is an Intent a test or run delivers, with String extras "access_token", "user_id" and, for
// the user's friends, "friend_ids" (comma-separated, e.g. "1001,1002").
// onActivityResult makes that the current AccessToken, calls the registered login callback's
// onSuccess and returns true; an intent without "access_token" changes nothing and returns false.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    /** Used by LoginManager.registerCallback; a later registration replaces an earlier one. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /**
     * Both codes are ignored here; the Facebook SDK picks the callback by request code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || data.getStringExtra("access_token") == null) {
            return false;
        }
        AccessToken.setCurrentAccessToken(new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
                data.getStringExtra("friend_ids")));
        if (loginCallback != null) {
            loginCallback.onSuccess(new LoginResult());
        }
        return true;
    }
}
