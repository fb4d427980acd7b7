// Stand-in for Google Play services maps: com.google.android.gms.maps.GoogleMap.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map inside a SupportMapFragment. It draws nothing; it keeps its markers, tile overlays,
 * map type, listeners and camera, and works out its visible region from the camera and the size
 * of its view. A test plays the user with getMarkers, clickMarker, clickInfoWindow and
 * clickMyLocationButton.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private final Context context;
    private View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();
    private int nextMarkerId = 0;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);

    private Marker infoWindowMarker;
    private View infoWindowView;
    private InfoWindowAdapter infoWindowAdapter;

    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

    /** Carries out what a marker asks of its map. */
    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public void showInfoWindow(Marker marker) {
            if (!markers.contains(marker)) {
                return;
            }
            infoWindowMarker = marker;
            infoWindowView = null;
            if (infoWindowAdapter != null) {
                infoWindowView = infoWindowAdapter.getInfoWindow(marker);
                if (infoWindowView == null) {
                    infoWindowView = infoWindowAdapter.getInfoContents(marker);
                }
            }
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (infoWindowMarker == marker) {
                infoWindowMarker = null;
                infoWindowView = null;
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return infoWindowMarker == marker;
        }

        @Override
        public void remove(Marker marker) {
            hideInfoWindow(marker);
            markers.remove(marker);
        }
    };

    /**
     * @param view the map's view, whose size gives the visible region
     */
    GoogleMap(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    void setView(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markerHost);
        markers.add(marker);
        return marker;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options, tileOverlays);
        tileOverlays.add(overlay);
        return overlay;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The map calls the adapter each time a marker's info window is shown.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * @throws SecurityException when enabling without the fine-location permission
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException(
                    "my location requires permission ACCESS_FINE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * The projection for the current camera and view size.
     */
    public Projection getProjection() {
        float density = density();
        return new Projection(camera, widthPx() / density, heightPx() / density);
    }

    /**
     * Sets the camera now; the move-started and idle listeners hear of it on the main thread.
     */
    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * Jumps at once (the duration is not played out) and then, on the main thread, tells the
     * move-started listener, the callback's onFinish and the idle listener.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        float density = density();
        camera = update.toPosition(widthPx() / density, heightPx() / density, density);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraMoveStartedListener != null) {
                    onCameraMoveStartedListener.onCameraMoveStarted(
                            OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
                }
                if (callback != null) {
                    callback.onFinish();
                }
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    // ---- Not in the real API: what a test needs to see the map and act as its user. ----

    /**
     * The markers on the map, in the order they were added.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /**
     * The tile overlays on the map, in the order they were added.
     */
    public List<TileOverlay> getTileOverlays() {
        return Collections.unmodifiableList(new ArrayList<TileOverlay>(tileOverlays));
    }

    /**
     * The view the info window adapter gave for the shown info window; null when no window is
     * shown or the map draws its default one (no adapter, or both adapter methods gave null).
     */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /**
     * A user's tap on a marker: the marker-click listener; if there is none or it returns false,
     * the marker's info window opens.
     *
     * @throws IllegalStateException when the marker is not on the map
     */
    public void clickMarker(Marker marker) {
        requireOnMap(marker);
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    /**
     * A user's tap on a marker's info window: the info-window-click listener.
     *
     * @throws IllegalStateException when the marker is not on the map or its window is not shown
     */
    public void clickInfoWindow(Marker marker) {
        requireOnMap(marker);
        if (infoWindowMarker != marker) {
            throw new IllegalStateException("the info window of " + marker.getId() + " is not shown");
        }
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /**
     * A user's tap on the my-location button: the my-location-button listener.
     *
     * @throws IllegalStateException when my-location is off, so the button is not shown
     */
    public void clickMyLocationButton() {
        if (!myLocationEnabled) {
            throw new IllegalStateException("my location is not enabled: no button to click");
        }
        if (onMyLocationButtonClickListener != null) {
            onMyLocationButtonClickListener.onMyLocationButtonClick();
        }
    }

    private void requireOnMap(Marker marker) {
        if (!markers.contains(marker)) {
            throw new IllegalStateException(marker.getId() + " is not on the map");
        }
    }

    private float density() {
        return context.getResources().getDisplayMetrics().density;
    }

    /** The view's width, or the screen's while the view is not measured. */
    private int widthPx() {
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            return view.getWidth();
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private int heightPx() {
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            return view.getHeight();
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // ---- Listeners ----

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        /** The app moved the camera (moveCamera or animateCamera). */
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /**
     * Returning true means the click was handled and the map does not open the info window.
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    /**
     * Gives the view for a marker's info window: getInfoWindow for the whole window, or, when it
     * returns null, getInfoContents for the inside of the default frame.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
