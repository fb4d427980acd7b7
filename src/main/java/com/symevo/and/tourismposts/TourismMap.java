/*
 * Shows a Google map of tourist spots and airports, with an optional base tile layer and hazard
 * tile overlays chosen in stored preferences. onCreate builds the shared CoordinateQuadTree, and
 * onCreateView requests the map and prepares the location settings request and callback.
 * onMapReady then wires the listeners, overlays, airport markers, the saved or fallback camera and
 * the my-location layer. Camera movement drives the spot markers: they are removed when a move
 * starts and re-clustered for the visible area once the camera is idle, and the camera target is
 * saved each time. Info window taps open spot details, search results or an airport selection
 * dialog, and the my-location button asks for one fresh fix.
 */
package com.symevo.and.tourismposts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import aobo.reference.JsonFromAssetsFile;

import com.symevo.and.tourismposts.data.Airport;
import com.symevo.and.tourismposts.data.CoordinateQuadTree;
import com.symevo.and.tourismposts.data.Spot;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The map listener interfaces are registered on the GoogleMap in onMapReady; of the
 * LocationListener methods, only onLocationChanged does anything.
 */
public class TourismMap extends Fragment
        implements
        LocationListener,
        GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMyLocationButtonClickListener,
        OnMapReadyCallback {

    private static final String TAG = "TourismMap";
    
    private GoogleMap mMap;

    /**
     * Static, so it is shared by every instance of this fragment; onCreate assigns and builds it,
     * and onMapReady hands it the map before any camera callback uses it.
     */
    private static CoordinateQuadTree root;
    /**
     * Used by both the settings check and the update request: updates every 6000 ms, no faster
     * than 3000 ms, at high accuracy, though the callback stops them after the first result.
     */
    public static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(6000)
            .setFastestInterval(3000)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    /**
     * Static, so it outlives a single fragment instance, and onMapReady calls readAirports only
     * while it is empty.
     */
    private static List<Airport> airportList = new ArrayList<Airport>();

    /**
     * Maps a marker id to the airport it shows; populateAirports fills it, and onInfoWindowClick
     * reads it when a tapped marker is not a spot; being static, it keeps entries from earlier
     * maps.
     */
    private static Map<String, Airport> airportsMap = new HashMap<String, Airport>();

    /**
     * The marker whose info window onMarkerClick opened most recently, or null when none is open.
     */
    Marker lastOpened = null;

    /**
     * Built in createLocationCallback; the same object must be passed to removeLocationUpdates,
     * which is how stopLocationUpdates cancels them.
     */
    private LocationCallback mLocationCallback;
    private SettingsClient mSettingsClient;
    private LocationSettingsRequest mLocationSettingsRequest;
    
    /**
     * Hazard tile URL templates; an id saved in preferences is an index into this array, e.g. a
     * stored id "2" selects the third entry, and the template is passed as is to
     * ImageTileProvider.
     */
    private String[] layers = {
            "https://disaportaldata.gsi.go.jp/raster/01_flood_l1_shinsuishin_oldlegend/{z}/{x}/{y}.png",
            "https://disaportaldata.gsi.go.jp/raster/04_tsunami_oldlegend/{z}/{x}/{y}.png",
            "https://disaportaldata.gsi.go.jp/raster/05_dosekiryukikenkeiryu/{z}/{x}/{y}.png",
            "https://disaportaldata.gsi.go.jp/raster/05_kyukeisyachihoukai/{z}/{x}/{y}.png",
            "https://disaportaldata.gsi.go.jp/raster/05_jisuberikikenkasyo/{z}/{x}/{y}.png",
            "https://disaportaldata.gsi.go.jp/raster/05_nadarekikenkasyo/{z}/{x}/{y}.png",
            "https://disaportaldata.gsi.go.jp/raster/05_kyukeisyachikeikaikuiki/{z}/{x}/{y}.png",
            "https://disaportaldata.gsi.go.jp/raster/05_dosekiryukeikaikuiki/{z}/{x}/{y}.png",
            "https://disaportaldata.gsi.go.jp/raster/05_jisuberikeikaikuiki/{z}/{x}/{y}.png"
    };

    /**
     * The base tile overlay added when a stored tile URL is set; it stays null otherwise.
     */
    private TileOverlay tiriInnTileOverlay = null;

    private TourismSharedPreferences preferences;

    /**
     * Created in buildLocationSettingsRequest, so it is null until onCreateView has run.
     */
    private FusedLocationProviderClient mFusedLocationClient = null;

    /**
     * Parses the "airports" array of airport.json into airportList, one Airport per entry with
     * code, name, latitude and longitude. Any exception is printed and ends the loop, so the
     * entries before the bad one stay, e.g. if entry 3 lacks "name", entries 0 to 2 are kept.
     */
    private void readAirports() {
        JSONObject obj = JsonFromAssetsFile.newInstance(getActivity()).jsonObjectFromFile("airport.json");

        try {
            JSONArray airports = obj.getJSONArray("airports");

            for (int i = 0; i < airports.length(); i++ ) {
                JSONObject storedAirport = airports.getJSONObject(i);
                Airport airport = new Airport();
                airport.setCode(storedAirport.getString("code"));
                airport.setName(storedAirport.getString("name"));
                airport.setLatitude(storedAirport.getDouble("latitude"));
                airport.setLongitude(storedAirport.getDouble("longitude"));
                airportList.add(airport);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one non-draggable marker per airport. The title is a fixed string, and the snippet is
     * the name looked up in MainActivity.airportsKey by code followed by a label. It needs mMap
     * set, so it runs from onMapReady.
     */
    private void populateAirports() {
        for (Airport airport : airportList) {
            Marker airportMarker = mMap.addMarker(
                            new MarkerOptions().position(new LatLng(
                                airport.getLatitude(), airport.getLongitude()))
                            .title(getString(R.string.cheap_ticket))
                            .snippet(MainActivity.airportsKey.get(airport.getCode())
                                            + getString(R.string.airport_label))
                            .icon(BitmapDescriptorFactory.fromResource(
                                        R.drawable.ic_local_airport_black_36dp))
                            .draggable(false));
            // Recording the marker id lets onInfoWindowClick tell airport markers apart from spot
            // markers.
            airportsMap.put(airportMarker.getId(), airport);
        }
    }

    /**
     * The request code must match the case handled in onRequestPermissionsResult.
     */
    private void getMyLocation() {
        // Without the permission, the system dialog is shown and the answer arrives in
        // onRequestPermissionsResult; with it, the my-location layer is enabled at once.
        if (ContextCompat
            .checkSelfPermission(getActivity(),
                                 Manifest
                                 .permission
                                 .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                                    new String[]{Manifest
                                            .permission
                                            .ACCESS_FINE_LOCATION},
                                            Constant.LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            mMap.setMyLocationEnabled(true);
        }

    }

    /**
     * Enables the my-location layer only when exactly one permission was asked for and it is fine
     * location, granted. A denial, or an empty result from a cancelled request, disables it, and
     * short-circuiting keeps grantResults[0] from being read when the array is empty. Other
     * request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        switch (requestCode) {
            case Constant.LOCATION_PERMISSION_REQUEST_CODE:
                if (permissions.length == 1 && 
                        Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]) && 
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(true);
                } else {
                    mMap.setMyLocationEnabled(false);
                }
                break;
        }
    }

    /**
     * Checks the device location settings against REQUEST first, and requests updates only on
     * success, delivered to mLocationCallback on the looper of the thread running the success
     * listener. A failed settings check or a missing permission shows the exception message as a
     * toast and starts no updates.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(TAG, "All location settings are satisfied.");
                        try {
                            mFusedLocationClient.requestLocationUpdates(REQUEST,
                                    mLocationCallback, Looper.myLooper());
                        } catch (SecurityException e) {
                                Log.i(TAG, "no permission", e);
                                Toast.makeText(getActivity(), e.getLocalizedMessage(),
                                        Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(getActivity(), e.getLocalizedMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences and the quad tree are set here, before onCreateView asks for the map,
        // because onMapReady and the camera callbacks use both; the tree is built from the
        // tourism.db database.
        preferences = TourismSharedPreferences.newInstance(getActivity());
        root = CoordinateQuadTree.instance();
        root.buildTree(getActivity().getApplicationContext(), "tourism.db");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_map, container, 
                false);
        
        // The map fragment is a child declared in fragment_map, so it is found through the child
        // fragment manager; getMapAsync calls onMapReady later.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        
        mapFragment.getMapAsync(this);
        // The settings request, location clients and callback are made here, so they exist before
        // the my-location button can call startLocationUpdates and before onDestroyView stops
        // updates.
        buildLocationSettingsRequest();

        createLocationCallback();
        return view;
    }

    private void createLocationCallback() {
        // Takes the first fix only: updates stop at once, then the camera animates to the fix at
        // zoom 10 and bearing 0 over 500 ms, and the position is saved so the next map opens
        // there.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Location mCurrentLocation = locationResult.getLastLocation();
                stopLocationUpdates();

                CameraPosition cp = new CameraPosition.Builder()
                        .target(new LatLng(mCurrentLocation.getLatitude(),
                                mCurrentLocation.getLongitude()))
                        .zoom(10)
                        .bearing(0)
                        .build();

                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp),
                        500, null);

                saveLocation(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
            }
        };
    }

    /**
     * Cancels the updates tied to mLocationCallback; it is called on the first result and from
     * onDestroyView.
     */
    private void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Wraps REQUEST in a settings request for checkLocationSettings, and gets the fused location
     * and settings clients from the activity.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(REQUEST);
        mLocationSettingsRequest = builder.build();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        mSettingsClient = LocationServices.getSettingsClient(getActivity());
    }

    @Override
    public void onDestroyView() {
        // A fix still awaited would move the map of this gone view.
        stopLocationUpdates();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Registers this fragment for the callbacks it implements; camera idle and move-started
        // drive the spot marker refresh.
        mMap.setOnInfoWindowClickListener(this);
        mMap.setOnCameraIdleListener(this);
        mMap.setOnCameraMoveStartedListener(this);
        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setOnMarkerClickListener(this);

        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);

        // A non-empty stored tile URL replaces the base map. Its overlay gets z-index -1, so it
        // lies under the hazard overlays at the default z-index 0, and MAP_TYPE_NONE hides the
        // built-in tiles. Otherwise the stored map type is used.
        if (preferences.getTiriInnMap().length() > 0) {
            tiriInnTileOverlay = mMap.addTileOverlay(new TileOverlayOptions()
                    .tileProvider(new ImageTileProvider(256 ,256,
                            preferences.getTiriInnMap())));
            tiriInnTileOverlay.setZIndex(-1f);
            mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
        } else {
            mMap.setMapType(preferences.getMapType());
            // Removes an overlay still held from an earlier onMapReady call on this same fragment
            // instance.
            if (tiriInnTileOverlay != null) {
                tiriInnTileOverlay.remove();
            }
        }

        // Each stored id is parsed as an index into layers, e.g. a stored "0:3" adds overlays for
        // layers[0] and layers[3]. A non-numeric id throws NumberFormatException, and an id
        // outside 0 to 8 throws ArrayIndexOutOfBoundsException.
        for (String m : preferences.getHazardMaps()) {
            ImageTileProvider overlay = new ImageTileProvider(256, 256, layers[Integer.parseInt(m)]);
            mMap.addTileOverlay(new TileOverlayOptions().tileProvider(overlay));
        }

        // The quad tree gets the map here, before the camera animation below ends and the first
        // idle callback triggers clustering.
        root.setMap(mMap);

        mMap.setInfoWindowAdapter(new FlightInfoWindowAdapter(getActivity()));

        // The airport list is read once per process, and each new map gets its airport markers.
        if (airportList.isEmpty()) {
            readAirports();
        }
        populateAirports();

        // Restores the camera from the position saveLocation stored as strings, parsing them back
        // to doubles; the "0" default applies only if the longitude key is missing while the
        // latitude key exists. Without a saved position, a fixed fallback target is used; both
        // cases use zoom 10.
        if (preferences.containsKey("japan_tourism_location_lat")) {
            mMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                            CameraPosition.fromLatLngZoom(
                                    new LatLng(Double.parseDouble(preferences.getString("japan_tourism_location_lat", "0")),
                                            Double.parseDouble(preferences.getString("japan_tourism_location_lng", "0"))), 10))
            );
        } else {
            mMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(35.681382, 139.766084), 10)));
        }

        // The permission is checked before touching the my-location layer, because enabling it
        // without the permission is not allowed; getMyLocation checks again and asks for it.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            getMyLocation();
        } else {
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returning true replaces the map's default centering with a one-shot fix through
     * startLocationUpdates, which moves the camera and saves the position itself.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        startLocationUpdates();
        return true;
    }

    /**
     * Spots are looked up first, by marker, in root.addedSpotsOnMap; a marker not found there is
     * treated as an airport and looked up by id in airportsMap.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        Spot spot = root.addedSpotsOnMap.get(marker);
        if (spot != null) {
            // For example, "A:B" gives two items and opens search results with that array, while
            // "A" gives one item and opens DetailActivity with the Spot itself.
            String[] s = spot.getDescSymbol().split(":");
            Intent intent;
            // A desc symbol holding several ':'-separated values opens a search result list.
            if (s.length > 1) {
                intent = new Intent()
                        .setClass(getActivity(), SearchResultActivity.class);
                intent.putExtra("queryItem", s);
                intent.putExtra("queryType", Constant.Q_MAP);
            } else {
                intent = new Intent()
                        .setClass(getActivity(), DetailActivity.class);
                intent.putExtra("queryItem", spot);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Airport selectedAirport = airportsMap.get(marker.getId());
            // The dialog gets the selected airport's code and every other airport as candidates;
            // the removal works on a copy, so airportList itself keeps all airports.
            List<Airport> others = new ArrayList<Airport>();

            others.addAll(airportList);
            others.remove(selectedAirport);

            AirportDefinatioinDialog dialog = AirportDefinatioinDialog.instance(selectedAirport
                    .getCode());
            dialog.setAirportList(others);
            dialog.show(getActivity().getFragmentManager(), "Airport selection dialog");
        }
    }

    /**
     * Moves the camera and saves the position in the same way as the location callback, but
     * nothing here stops further updates.
     */
    @Override
    public void onLocationChanged(Location location) {
        CameraPosition cp = new CameraPosition.Builder()
                .target(new LatLng(location.getLatitude(), location.getLongitude()))
                .zoom(10)
                .bearing(0)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp), 500, null);

        saveLocation(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Stores the position under the keys that onMapReady reads to restore the camera.
     */
    private void saveLocation(LatLng latlng) {
        preferences.saveLocation(latlng);
    }

    /**
     * Toggles info windows: tapping A opens it, tapping A again closes it and clears lastOpened,
     * and tapping B while A is open closes A and opens B. Returning true suppresses the map's
     * default centering and info window handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (lastOpened != null) {
            // Close the info window
            lastOpened.hideInfoWindow();

            // Is the marker the same marker that was already open
            if (lastOpened.equals(marker)) {
                // Nullify the lastOpened object
                lastOpened = null;
                // Return so that the info window isn't opened again
                return true;
            }
        }

        // Open the info window for the marker
        marker.showInfoWindow();
        // Re-assign the last opened such that we can close it later
        lastOpened = marker;

        // Event was handled by our code do not launch default behaviour.
        return true;
    }

    /**
     * After every pan or zoom, saves the camera target, empties the spot map and clusters spots
     * again for the visible area; the markers themselves were already taken off the map in
     * onCameraMoveStarted.
     */
    @Override
    public void onCameraIdle() {
        saveLocation(mMap.getCameraPosition().target);
        root.addedSpotsOnMap.clear();
        root.clusteredSpotsWithCurrentMapView();
    }

    /**
     * Removes every spot marker from the map as soon as any move starts, whatever the reason code;
     * airport markers are not in this map and stay. The spot entries remain in addedSpotsOnMap
     * until onCameraIdle clears them.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
        for (Marker marker : root.addedSpotsOnMap.keySet()) {
            marker.remove();
        }
    }

    /**
     * The provider callbacks do nothing; location changes are handled only in onLocationChanged.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

}
