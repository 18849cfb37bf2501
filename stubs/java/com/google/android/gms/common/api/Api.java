// Stand-in for Google Play services' API key type: a plain marker for GoogleApiClient.Builder.addApi;
// it does nothing.
package com.google.android.gms.common.api;

public final class Api {
}
