// Stand-in for Play services location's LocationCallback (com.google.android.gms:play-services-location):
// receives the fixes of FusedLocationProviderClient.requestLocationUpdates.
package com.google.android.gms.location;

public abstract class LocationCallback {

    /**
     * Called with each batch of fixes; a subclass that only serves as a handle keeps this no-op.
     */
    public void onLocationResult(LocationResult result) {
    }
}
