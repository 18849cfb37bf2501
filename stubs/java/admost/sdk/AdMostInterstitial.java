// Stand-in for the AdMost SDK's interstitial/video ad: no ad is ever available. refreshAd reports
// onFail on the main thread, isLoaded() is false and show() does nothing.
package admost.sdk;

import admost.sdk.listener.AdMostAdListener;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdMostInterstitial {
    private static final int NO_AD_AVAILABLE = 400;

    private final AdMostAdListener listener;

    public AdMostInterstitial(Activity activity, String zone, AdMostAdListener listener) {
        this.listener = listener;
    }

    public void refreshAd(boolean showWhenLoaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(NO_AD_AVAILABLE);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
