// Stand-in for Google Play services maps: com.google.android.gms.maps.model.TileOverlay.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A tile layer on a map, made by GoogleMap.addTileOverlay. Layers with a higher z-index are
 * drawn above lower ones; the built-in map is below them all.
 */
public final class TileOverlay {
    private final TileProvider tileProvider;
    private final List<TileOverlay> owner;
    private float zIndex;

    /**
     * @param owner the map's list of overlays, which remove() takes this one out of
     */
    public TileOverlay(TileOverlayOptions options, List<TileOverlay> owner) {
        this.tileProvider = options.getTileProvider();
        this.owner = owner;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    /**
     * Not in the real API; lets a test see where the tiles come from.
     */
    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public void remove() {
        owner.remove(this);
    }
}
