// Stand-in for Google Play services maps: com.google.android.gms.maps.model.BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

/**
 * Makes marker images.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * The default pin (red, hue 0).
     */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0f, 0);
    }

    /**
     * The default pin in the given hue, 0 to 360 degrees.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(Float.NaN, resourceId);
    }
}
