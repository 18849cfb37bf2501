// Stand-in for Google Play services' scope names: only the one the app uses.
package com.google.android.gms.common;

public class Scopes {
    public static final String PROFILE = "profile";
}
