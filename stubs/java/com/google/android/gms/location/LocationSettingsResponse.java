// Stand-in for Google Play services location: com.google.android.gms.location.LocationSettingsResponse.
package com.google.android.gms.location;

/**
 * The answer of a successful location settings check; it carries nothing.
 */
public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
