// Stand-in for the AdMost SDK's configuration: holds nothing, only lets AdMost.init be called.
package admost.sdk.base;

import android.app.Activity;

public class AdMostConfiguration {

    public static class Builder {
        public Builder(Activity activity, String appId) {
        }

        public AdMostConfiguration build() {
            return new AdMostConfiguration();
        }
    }
}
