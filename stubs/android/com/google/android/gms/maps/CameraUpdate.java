// Stand-in for Google Maps' CameraUpdate (com.google.android.gms:play-services-maps): a camera move,
// either to a position or to the view of some bounds. Bounds get the largest zoom at which they fit
// in the map's view less its padding and the update's padding (web Mercator, 256 dp tiles).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private static final float MAX_ZOOM = 21f;

    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position) {
        this(position, null, 0);
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        this(null, bounds, padding);
    }

    private CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The position after this update. A view not laid out yet (or too small) keeps the current zoom.
     */
    CameraPosition apply(CameraPosition current, View view) {
        if (position != null) {
            return position;
        }
        float zoom = current.zoom;
        if (view != null) {
            float density = view.getResources().getDisplayMetrics().density;
            double width = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - 2 * padding) / density;
            double height = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom() - 2 * padding) / density;
            if (width > 0 && height > 0) {
                double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
                double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
                double fit = Math.min(Math.log(width / (256 * lngFraction)), Math.log(height / (256 * latFraction))) / Math.log(2);
                zoom = (float) Math.max(0, Math.min(MAX_ZOOM, fit));
            }
        }
        return new CameraPosition(bounds.getCenter(), zoom);
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
