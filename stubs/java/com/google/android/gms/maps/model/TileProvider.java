// Stand-in for Google Play services maps: com.google.android.gms.maps.model.TileProvider.
package com.google.android.gms.maps.model;

/**
 * Gives the tile image for tile x, y at a zoom level.
 */
public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
