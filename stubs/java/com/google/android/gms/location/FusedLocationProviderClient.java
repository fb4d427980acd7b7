// Stand-in for Google Play services location: com.google.android.gms.location.FusedLocationProviderClient.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Location updates taken from Android's LocationManager (GPS provider), so a test sets the fix
 * through Robolectric's LocationManager shadow.
 */
public class FusedLocationProviderClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners =
            new HashMap<LocationCallback, LocationListener>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Each GPS fix reaches the callback on the looper's thread as a LocationResult of that one
     * fix. Asking again with the same callback replaces the earlier request.
     *
     * @throws SecurityException without the fine or coarse location permission
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback,
                                             Looper looper) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("location updates require permission ACCESS_FINE_LOCATION"
                    + " or ACCESS_COARSE_LOCATION");
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        };
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.getInterval(), 0f, listener, looper);
        LocationListener earlier = listeners.put(callback, listener);
        if (earlier != null) {
            locationManager.removeUpdates(earlier);
        }
        return Tasks.forResult(null);
    }

    /**
     * Stops the updates to the callback; nothing happens for an unknown callback.
     */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
