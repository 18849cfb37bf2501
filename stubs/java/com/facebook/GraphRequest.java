// Stand-in for a Facebook Graph API request: no Facebook graph is reached; executeAsync answers on
// the main thread with a GraphResponse that holds no data.
package com.facebook;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        Log.d("GraphRequest", "stand-in: no Facebook graph here, " + graphPath + " answers with no data");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new GraphResponse());
            }
        });
    }
}
