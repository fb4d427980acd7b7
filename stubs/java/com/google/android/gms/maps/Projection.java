// Stand-in for Google Play services maps: com.google.android.gms.maps.Projection.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * The map's Web Mercator projection at the moment GoogleMap.getProjection was called. The world
 * is a square of 256 dp at zoom 0 and doubles with each zoom level; the static helpers work in
 * zoom-0 units (0 to 256, x eastward from longitude -180, y southward from the top edge).
 */
public final class Projection {
    static final double WORLD = 256.0;
    /** Latitude of the square world's top edge. */
    private static final double MAX_LATITUDE = 85.05112878;

    private final VisibleRegion visibleRegion;

    /**
     * @param widthDp  width of the map view in dp
     * @param heightDp height of the map view in dp
     */
    Projection(CameraPosition camera, double widthDp, double heightDp) {
        double scale = Math.pow(2, camera.zoom);
        double cx = worldX(camera.target.longitude);
        double cy = worldY(camera.target.latitude);
        double halfWidth = widthDp / 2 / scale;
        double halfHeight = heightDp / 2 / scale;

        double north = latitudeOf(Math.max(0, cy - halfHeight));
        double south = latitudeOf(Math.min(WORLD, cy + halfHeight));
        double west;
        double east;
        if (2 * halfWidth >= WORLD) {
            west = -180;
            east = 180;
        } else {
            west = wrapLongitude(longitudeOf(cx - halfWidth));
            east = wrapLongitude(longitudeOf(cx + halfWidth));
        }
        visibleRegion = new VisibleRegion(
                new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360 * WORLD;
    }

    static double worldY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD;
    }

    static double longitudeOf(double x) {
        return x / WORLD * 360 - 180;
    }

    static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / WORLD))));
    }

    /**
     * Brings a longitude that went at most one turn past +-180 back into range.
     */
    static double wrapLongitude(double longitude) {
        if (longitude > 180) {
            return longitude - 360;
        }
        if (longitude < -180) {
            return longitude + 360;
        }
        return longitude;
    }
}
