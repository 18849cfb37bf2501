// Stand-in for Google+ in Play services: only the API key the app adds to its client.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public class Plus {
    public static final Api API = new Api();
}
