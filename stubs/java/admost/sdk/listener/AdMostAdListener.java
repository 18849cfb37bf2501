// Stand-in for the AdMost SDK's ad listener: the callbacks the app overrides. Here only onFail is
// ever called (see AdMostInterstitial).
package admost.sdk.listener;

public interface AdMostAdListener {
    void onReady(String network, int ecpm);

    void onFail(int errorCode);

    void onDismiss(String message);

    void onComplete(String network);

    void onShown(String network);

    void onClicked(String network);
}
