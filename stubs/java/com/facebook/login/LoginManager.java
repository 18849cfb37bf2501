// Stand-in for the Facebook SDK's login manager. No Facebook login screen exists here: a login
// request is only logged; a login happens only when a result intent is delivered to a
// CallbackManager. logOut clears the current token.
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("LoginManager", "stand-in: no Facebook login screen here, asked for " + permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
