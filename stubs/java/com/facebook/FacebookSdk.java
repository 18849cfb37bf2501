// Stand-in for the Facebook SDK's set-up: nothing to initialise here.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
