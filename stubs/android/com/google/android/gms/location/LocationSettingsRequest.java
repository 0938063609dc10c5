// Stand-in for Play services location's LocationSettingsRequest (com.google.android.gms:play-services-location):
// the location requests whose settings SettingsClient.checkLocationSettings checks.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the added location requests; unlike Play services, its builder has no setAlwaysShow
 * or setNeedBle.
 */
public final class LocationSettingsRequest {

    private final List<LocationRequest> requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = requests;
    }

    List<LocationRequest> getRequests() {
        return requests;
    }

    public static final class Builder {

        private final List<LocationRequest> requests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(requests));
        }
    }
}
