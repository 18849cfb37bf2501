/*
 * Sends a Graph API request for the current user's friends using the current access token. When
 * the request completes, the raw GraphResponse goes to the registered listener. Without a
 * listener, the response is dropped.
 */
package az.ustad.novyymilyoner.Service;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

/**
 * Graph requests for the current Facebook user; the answer goes to the listener.
 */
public class FacebookHelper {
    public interface OnCompleteEventListener {
        void onEvent(GraphResponse response);
    }

    public OnCompleteEventListener onCompleteEventListener;

    public void setOnCompleteEventListener(OnCompleteEventListener listener) {
        onCompleteEventListener = listener;
    }

    public void GetFriends() {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // The listener is read when the reply arrives, so a listener set after GetFriends
                // still receives it.
                if (onCompleteEventListener != null) {
                    onCompleteEventListener.onEvent(response);
                }
            }
        }).executeAsync();
    }
}
