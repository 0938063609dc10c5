// Stand-in for Play services location's LocationSettingsResponse (com.google.android.gms:play-services-location):
// the answer of a passed SettingsClient.checkLocationSettings. The app does not read it.
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
