/*
 * Stand-in for the Google Maps SDK (com.google.android.gms.maps), a map renderer that can't be
 * had here: instead of drawing tiles it shows, as plain text in its fragment's view, what a map
 * would show: the camera's centre and zoom, and each marker's title, snippet and position.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final TextView view;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng centre = new LatLng(0, 0);
    private float zoom = 2;

    GoogleMap(TextView view) {
        this.view = view;
        render();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            centre = update.target;
        }
        zoom = update.zoom;
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        markers.add(marker);
        render();
        return marker;
    }

    public void render() {
        StringBuilder text = new StringBuilder("centre " + centre + " zoom " + zoom);
        for (Marker marker : markers) {
            text.append('\n').append(marker);
        }
        view.setText(text);
    }
}
