// Stand-in for Google Mobile Ads' ad request: carries nothing; no ad is ever loaded with it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
