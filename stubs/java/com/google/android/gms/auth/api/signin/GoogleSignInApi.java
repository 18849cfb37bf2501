// Stand-in for Google sign-in calls. No Google sign-in screen exists here: the sign-in intent
// opens nothing, and a result is read only from an intent a test or run delivers, with String
// extras "id", "displayName", "email" and optionally "photoUrl". Sign-out always succeeds.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        String id = intent.getStringExtra("id");
        if (id == null) {
            return new GoogleSignInResult(null);
        }
        String photoUrl = intent.getStringExtra("photoUrl");
        GoogleSignInAccount account = new GoogleSignInAccount(id,
                intent.getStringExtra("displayName"),
                intent.getStringExtra("email"),
                photoUrl == null ? null : Uri.parse(photoUrl));
        return new GoogleSignInResult(account);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status());
    }
}
