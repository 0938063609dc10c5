// Stand-in for Google Maps' Marker (com.google.android.gms:play-services-maps): a marker on a
// GoogleMap stand-in, made by GoogleMap.addMarker.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {

    private final MarkerOptions options;
    private final Consumer<Marker> infoWindow;

    /**
     * @param infoWindow shows this marker's info window on its map
     */
    public Marker(MarkerOptions options, Consumer<Marker> infoWindow) {
        this.options = options;
        this.infoWindow = infoWindow;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void showInfoWindow() {
        infoWindow.accept(this);
    }
}
