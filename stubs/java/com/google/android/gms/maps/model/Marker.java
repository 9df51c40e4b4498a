/*
 * Stand-in for the Google Maps SDK (com.google.android.gms.maps.model): a marker on a GoogleMap;
 * its info window shows its title and snippet.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final MarkerOptions options;
    private final GoogleMap map;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, GoogleMap map) {
        this.options = options;
        this.map = map;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        map.render();
    }

    @Override
    public String toString() {
        return "marker at " + options.position + (infoWindowShown ? ": " + options.title + " - " + options.snippet : "");
    }
}
