// Stand-in for the AdMost SDK's entry point: init only logs; no ad network is reached.
package admost.sdk.base;

import android.util.Log;

public class AdMost {
    private static final AdMost instance = new AdMost();

    public static AdMost getInstance() {
        return instance;
    }

    public void init(AdMostConfiguration configuration) {
        Log.d("AdMost", "stand-in: no ad network here");
    }
}
