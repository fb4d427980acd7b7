// Stand-in for Google Play services location: com.google.android.gms.location.LocationSettingsRequest.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The location requests whose device settings SettingsClient.checkLocationSettings checks.
 */
public final class LocationSettingsRequest {
    private final List<LocationRequest> locationRequests;

    private LocationSettingsRequest(List<LocationRequest> locationRequests) {
        this.locationRequests = Collections.unmodifiableList(locationRequests);
    }

    public List<LocationRequest> getLocationRequests() {
        return locationRequests;
    }

    /**
     * Unlike the Play services builder, this one offers no setAlwaysShow or setNeedBle; it only
     * collects requests.
     */
    public static final class Builder {
        private final List<LocationRequest> locationRequests = new ArrayList<LocationRequest>();

        public Builder addLocationRequest(LocationRequest request) {
            locationRequests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<LocationRequest>(locationRequests));
        }
    }
}
