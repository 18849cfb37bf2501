/*
 * Handles Facebook login with one FacebookCallback, shared by LoginManager and by any LoginButton
 * passed to SetFacebookButton. A successful login fires onSuccessLogin; a cancel or an error is
 * only logged. The result reaches the callback only when the activity forwards onActivityResult to
 * callbackManager. An AccessTokenTracker made in the constructor fires onSuccessLogout when the
 * current token turns null, which is how a logout is noticed.
 */
package az.ustad.novyymilyoner.Service;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook login and logout: the login result arrives through callbackManager (fed by the
 * activity's onActivityResult), a logout is seen when the current token becomes null.
 */
public class FacebookLogin {
    /**
     * The button and Login use the same list, so both ask for the same permissions.
     */
    private static final List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "email", "user_friends");

    public CallbackManager callbackManager;
    private FacebookCallback<LoginResult> facebookCallback;

    public interface OnSuccessLogin {
        void onFacebookLoginComplete();
    }

    public interface OnSuccessLogout {
        void onFacebookLogoutComplete();
    }

    public OnSuccessLogin onSuccessLogin;
    public OnSuccessLogout onSuccessLogout;

    public void setOnSuccessLogin(OnSuccessLogin listener) {
        onSuccessLogin = listener;
    }

    public void setOnSuccessLogout(OnSuccessLogout listener) {
        onSuccessLogout = listener;
    }

    public FacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        // Listeners are read when the callback fires, so setOnSuccessLogin can be called after
        // construction.
        facebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (onSuccessLogin != null) {
                    onSuccessLogin.onFacebookLoginComplete();
                }
            }

            @Override
            public void onCancel() {
                Log.d("FacebookLogin", "Login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("FacebookLogin", error.toString());
            }
        };
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);

        // An AccessTokenTracker starts tracking when it is created, so no reference is kept. Only
        // a change to a null token counts as a logout; a new login is ignored here.
        new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken == null && onSuccessLogout != null) {
                    onSuccessLogout.onFacebookLogoutComplete();
                }
            }
        };
    }

    public void SetFacebookButton(LoginButton loginButton) {
        // The button takes the permissions as an array, so the list is converted.
        loginButton.setReadPermissions(READ_PERMISSIONS.toArray(new String[0]));
        loginButton.registerCallback(callbackManager, facebookCallback);
    }

    /**
     * Asks for the Facebook login screen; called off the main thread.
     */
    public void Login(Activity activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, READ_PERMISSIONS);
    }
}
