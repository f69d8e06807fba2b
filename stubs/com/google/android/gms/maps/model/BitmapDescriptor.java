package com.google.android.gms.maps.model;

/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which is not served here: a plain
 * renderer that keeps the markers and the camera and draws them on a map-coloured area.
 */
public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
