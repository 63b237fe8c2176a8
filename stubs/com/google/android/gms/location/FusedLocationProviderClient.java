/*
 * Stand-in for Google Play services' fused location client, which these machines lack: the last
 * location is the platform LocationManager's last GPS fix, handed back as a play-services-tasks Task.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The task fails with a SecurityException when the app lacks the location permission.
     */
    public Task<Location> getLastLocation() {
        try {
            // This returns only the GPS fix, unlike the real fused client.
            return Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
