// Stand-in for the Facebook SDK's access token: a token string, a user id and the user's friend ids
// (comma-separated, as the login result delivered them; null for none). There is no token
// until a login result carrying one is delivered to a CallbackManager; logout clears it. Setting
// the current token tells every AccessTokenTracker.
package com.facebook;

public class AccessToken {
    /**
     * Memory only, unlike the Facebook SDK, which persists the token.
     */
    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    final String friendIds;

    AccessToken(String token, String userId, String friendIds) {
        this.token = token;
        this.userId = userId;
        this.friendIds = friendIds;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken oldAccessToken = currentAccessToken;
        currentAccessToken = accessToken;
        if (oldAccessToken != accessToken) {
            AccessTokenTracker.notifyTrackers(oldAccessToken, accessToken);
        }
    }
}
