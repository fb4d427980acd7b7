// Stand-in for Google Play services maps: com.google.android.gms.maps.model.BitmapDescriptor.
package com.google.android.gms.maps.model;

/**
 * A marker image: either the default pin in a hue, or a drawable resource.
 */
public final class BitmapDescriptor {
    private final float hue;
    private final int resourceId;

    BitmapDescriptor(float hue, int resourceId) {
        this.hue = hue;
        this.resourceId = resourceId;
    }

    /**
     * Hue of the default pin in degrees (0 is red); NaN for a resource image.
     */
    public float getHue() {
        return hue;
    }

    /**
     * Drawable resource id; 0 for a default pin.
     */
    public int getResourceId() {
        return resourceId;
    }
}
