// Stand-in for Google Maps' GoogleMap (com.google.android.gms:play-services-maps), which needs the
// device's Play services and a map renderer. It keeps the markers, camera, padding and switches the
// app sets, and shows the markers in its SupportMapFragment's view as a list: one row per marker
// (its title and icon, selected while its info window shows), whose tap is a marker tap.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        /**
         * @return true when the tap is handled; false lets the map show the info window and centre
         * the marker
         */
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private OnMarkerClickListener onMarkerClickListener;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private Marker infoWindowMarker;
    private boolean buildingsEnabled = true;
    private boolean myLocationEnabled;
    private ViewGroup view;

    GoogleMap() {
    }

    /**
     * Gives the map the view it shows itself in, or null once that view is gone.
     */
    void setView(ViewGroup view) {
        this.view = view;
        if (view != null) {
            view.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
            view.setPadding(padding[0], padding[1], padding[2], padding[3]);
            render();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * The map's content is kept clear of these edges; the camera frames bounds inside them.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::showInfoWindow);
        markers.add(marker);
        render();
        return marker;
    }

    /**
     * Removes every marker.
     */
    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        render();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition, view);
    }

    /**
     * The stand-in does not animate: the camera is at its end position at once.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    private void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
        render();
    }

    private void onMarkerTap(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom);
        }
    }

    private void render() {
        if (view == null) {
            return;
        }
        view.removeAllViews();
        for (Marker marker : markers) {
            TextView row = new TextView(view.getContext());
            row.setText(marker.getTitle());
            row.setPadding(24, 16, 24, 16);
            if (marker.getIcon() != null) {
                row.setCompoundDrawablesWithIntrinsicBounds(
                        new BitmapDrawable(view.getResources(), marker.getIcon().getBitmap()), null, null, null);
            }
            row.setSelected(marker == infoWindowMarker);
            row.setTypeface(null, marker == infoWindowMarker ? Typeface.BOLD : Typeface.NORMAL);
            row.setOnClickListener(v -> onMarkerTap(marker));
            view.addView(row);
        }
    }
}
