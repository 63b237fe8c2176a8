/*
 * Stand-in for Google Play services' LocationServices, which these machines lack: it hands out the
 * stand-in FusedLocationProviderClient beside it.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
