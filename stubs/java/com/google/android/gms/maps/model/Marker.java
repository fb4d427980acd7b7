// Stand-in for Google Play services maps: com.google.android.gms.maps.model.Marker.
package com.google.android.gms.maps.model;

/**
 * A marker on a map, made by GoogleMap.addMarker. Equal only to itself, so it can key a HashMap.
 * The info window state and the removal live in the map that made it.
 */
public final class Marker {

    /**
     * What the owning map does for its markers.
     */
    public interface Host {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);

        void remove(Marker marker);
    }

    private final String id;
    private final Host host;
    private LatLng position;
    private String title;
    private String snippet;
    private final BitmapDescriptor icon;

    public Marker(String id, MarkerOptions options, Host host) {
        this.id = id;
        this.host = host;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon() != null ? options.getIcon()
                : BitmapDescriptorFactory.defaultMarker();
    }

    /**
     * Unique on its map: "m0", "m1", ... in the order the markers were added.
     */
    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /**
     * The image the marker was given (the default pin when none). Not in the real API; lets a test
     * read the hue or resource.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Shows this marker's info window, closing any other one on the map. Does nothing once the
     * marker is removed.
     */
    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    /**
     * Takes the marker off its map.
     */
    public void remove() {
        host.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{" + id + ", " + position + ", title=" + title + "}";
    }
}
