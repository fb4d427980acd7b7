// Stand-in for Google Play services maps: com.google.android.gms.maps.CameraUpdate.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move, made by CameraUpdateFactory: either a given position, or bounds to fit in the
 * map view, which the map turns into a position with its own size.
 */
public final class CameraUpdate {
    /** Highest zoom newLatLngBounds picks. */
    static final float MAX_ZOOM = 21f;
    /** Zoom newLatLngBounds picks for bounds that are a single point. */
    static final float SINGLE_POINT_ZOOM = 15f;

    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position) {
        this.position = position;
        this.bounds = null;
        this.padding = 0;
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.position = null;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * For bounds: the target is their centre, and the zoom the largest (up to MAX_ZOOM) at which
     * they fit inside the view less the padding on each side.
     *
     * @param widthDp   width of the map view in dp
     * @param heightDp  height of the map view in dp
     * @param density   pixels per dp, to turn the padding (pixels) into dp
     */
    CameraPosition toPosition(double widthDp, double heightDp, float density) {
        if (position != null) {
            return position;
        }
        double x0 = Projection.worldX(bounds.southwest.longitude);
        double x1 = Projection.worldX(bounds.northeast.longitude);
        if (x1 < x0) {
            // Crosses the 180th meridian.
            x1 += Projection.WORLD;
        }
        double yNorth = Projection.worldY(bounds.northeast.latitude);
        double ySouth = Projection.worldY(bounds.southwest.latitude);
        LatLng target = new LatLng(Projection.latitudeOf((yNorth + ySouth) / 2),
                Projection.wrapLongitude(Projection.longitudeOf((x0 + x1) / 2)));

        double spanX = x1 - x0;
        double spanY = ySouth - yNorth;
        float zoom;
        if (spanX == 0 && spanY == 0) {
            zoom = SINGLE_POINT_ZOOM;
        } else {
            double paddingDp = padding / density;
            double width = widthDp - 2 * paddingDp;
            double height = heightDp - 2 * paddingDp;
            if (width <= 0 || height <= 0) {
                zoom = 0f;
            } else {
                double fit = Math.min(log2(width / spanX), log2(height / spanY));
                zoom = (float) Math.max(0, Math.min(MAX_ZOOM, fit));
            }
        }
        return new CameraPosition(target, zoom, 0f, 0f);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
