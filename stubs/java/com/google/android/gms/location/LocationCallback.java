// Stand-in for Google Play services location: com.google.android.gms.location.LocationCallback.
package com.google.android.gms.location;

/**
 * Receives location fixes from FusedLocationProviderClient.requestLocationUpdates.
 */
public class LocationCallback {

    /**
     * Does nothing; subclasses override it.
     */
    public void onLocationResult(LocationResult locationResult) {
    }
}
