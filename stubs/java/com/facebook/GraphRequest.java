// Stand-in for a Facebook Graph API request: no Facebook graph is reached. executeAsync answers on
// the main thread; "/me/friends" answers {"data":[{"id":…},…]} with the friend ids that the token's
// login result delivered, and with no data when it delivered none. Other paths answer no data.
package com.facebook;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        final String friendIds = accessToken == null || !graphPath.equals("/me/friends") ? null : accessToken.friendIds;
        Log.d("GraphRequest", "stand-in: " + graphPath + " answers friends " + friendIds);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new GraphResponse(friendIds == null || friendIds.isEmpty() ? null : friends(friendIds)));
            }
        });
    }

    private static JSONObject friends(String friendIds) {
        List<JSONObject> data = new ArrayList<JSONObject>();
        for (String id : friendIds.split(",")) {
            data.add(new JSONObject(Collections.singletonMap("id", id.trim())));
        }
        return new JSONObject(Collections.singletonMap("data", new JSONArray(data)));
    }
}
