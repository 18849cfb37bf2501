// Stand-in for Google Play services' call status: the stand-in calls always succeed, so a Status
// carries nothing and always means success.
package com.google.android.gms.common.api;

public class Status {
}
