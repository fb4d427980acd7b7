/*
 * Supplies map tile addresses by filling the {z}, {x} and {y} placeholders of a template, e.g. x
 * 3, y 5 and zoom 4 turn {z}/{x}/{y} into 4/3/5.
 */
package com.symevo.and.tourismposts;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class ImageTileProvider extends UrlTileProvider {
    private String tileUrl;

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoomLevel) {
        String url = tileUrl.replace("{z}", ""+zoomLevel).replace("{x}",""+x);
        URL u=null;
        try {
            u = new URL(url.replace("{y}",""+y));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Null when the filled template is not a valid URL.
        return u;
    }

    public ImageTileProvider(int width, int height, String tileUrl) {
        super(width, height);
        this.tileUrl = tileUrl;
    }
}
