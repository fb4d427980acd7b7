// Stand-in for Google Play services maps: com.google.android.gms.maps.model.Tile.
package com.google.android.gms.maps.model;

/**
 * One tile image: its size in pixels and its encoded bytes (e.g. PNG).
 */
public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
