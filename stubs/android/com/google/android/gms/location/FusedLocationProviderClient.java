// Stand-in for Play services location's FusedLocationProviderClient (com.google.android.gms:play-services-location),
// which needs the device's Play services. It hands on to the framework's LocationManager and its GPS
// provider (a run sets the fix there, e.g. with Robolectric's ShadowLocationManager): the last known
// location, and updates passed to the callback until removed or numUpdates fixes have come.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private static final String PROVIDER = LocationManager.GPS_PROVIDER;

    private final LocationManager locationManager;
    /**
     * The framework listener registered for each callback, so it can be removed.
     */
    private final Map<LocationCallback, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Succeeds with the provider's last fix, or null when there is none.
     */
    public Task<Location> getLastLocation() {
        return Tasks.forResult(locationManager.getLastKnownLocation(PROVIDER));
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        android.location.LocationListener listener = new android.location.LocationListener() {
            private int remaining = request.getNumUpdates();

            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                if (--remaining <= 0) {
                    removeLocationUpdates(callback);
                }
            }
        };
        listeners.put(callback, listener);
        locationManager.requestLocationUpdates(PROVIDER, request.getInterval(),
                request.getSmallestDisplacement(), listener, looper);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        android.location.LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
