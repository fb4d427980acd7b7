// Stand-in for Google Play services maps: com.google.android.gms.maps.OnMapReadyCallback.
package com.google.android.gms.maps;

/**
 * Receives the map from SupportMapFragment.getMapAsync, on the main thread.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
