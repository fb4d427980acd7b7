// Stand-in for Google Play services maps: com.google.android.gms.maps.model.UrlTileProvider.
package com.google.android.gms.maps.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A tile provider whose tiles are fetched from the URL that getTileUrl gives.
 */
public abstract class UrlTileProvider implements TileProvider {
    private final int width;
    private final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);

    /**
     * Reads the whole body at getTileUrl(x, y, zoom). Null when there is no URL or it cannot be
     * read.
     */
    @Override
    public Tile getTile(int x, int y, int zoom) {
        URL url = getTileUrl(x, y, zoom);
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new Tile(width, height, out.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }
}
