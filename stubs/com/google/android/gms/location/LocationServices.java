package com.google.android.gms.location;

import android.content.Context;

/*
 * Stand-in for the Google Play services location client, which needs the Google Play services app
 * on the device; the host here has none. It connects at once and answers the device's last known
 * location from android.location.LocationManager.
 */
public final class LocationServices {
    public static final Object API = "LocationServices.API";

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
