// Stand-in for Google Mobile Ads' ad listener: empty callbacks for the app to override. Here only
// onAdFailedToLoad is ever called (see InterstitialAd).
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
