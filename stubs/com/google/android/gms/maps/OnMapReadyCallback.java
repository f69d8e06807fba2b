package com.google.android.gms.maps;

/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which is not served here: a plain
 * renderer that keeps the markers and the camera and draws them on a map-coloured area.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
