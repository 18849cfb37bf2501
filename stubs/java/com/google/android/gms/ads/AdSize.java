// Stand-in for Google Mobile Ads' banner size: only the constant the app uses.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
