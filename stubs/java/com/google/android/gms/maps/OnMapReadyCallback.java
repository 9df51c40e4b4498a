/*
 * Stand-in for the Google Maps SDK (com.google.android.gms.maps), which draws only through the
 * Google Play services app: the callback that SupportMapFragment.getMapAsync hands the map to.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
