// Stand-in for Google Play services' ConnectionResult (com.google.android.gms:play-services-base), which
// can't be had here. The app only names the type (GoogleApiClient.OnConnectionFailedListener); the
// stand-in client never fails to connect, so none is ever made.
package com.google.android.gms.common;

public class ConnectionResult {
}
