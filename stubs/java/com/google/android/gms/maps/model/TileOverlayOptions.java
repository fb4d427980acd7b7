// Stand-in for Google Play services maps: com.google.android.gms.maps.model.TileOverlayOptions.
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addTileOverlay makes an overlay from.
 */
public final class TileOverlayOptions {
    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
