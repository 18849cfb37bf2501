// Stand-in for Google Play services' connection result: never produced here (the stand-in client
// never fails to connect); exists for the app's listener signature.
package com.google.android.gms.common;

public class ConnectionResult {
}
