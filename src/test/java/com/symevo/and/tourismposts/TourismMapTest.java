/*
 * Drives the map tab of MainActivity, the locations map screen and the preferences, reading
 * markers, camera state and tile overlays back from the GoogleMap. Each test resets the singletons
 * and creates new preferences, and preferences written before start() are the ones the map tab
 * shows. map() finds the map fragment, waits for the getMapAsync callback, then idles the looper
 * so that markers get added. spotMarkers tells spot and cluster markers apart from airport markers
 * by looking them up in CoordinateQuadTree's static marker-to-spot map.
 */
package com.symevo.and.tourismposts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.symevo.and.tourismposts.data.CoordinateQuadTree;
import com.symevo.and.tourismposts.data.Spot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 2, 3, 4, 8; rules of CoordinateQuadTree cells and TourismSharedPreferences. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TourismMapTest {
    /**
     * The seven Tokyo symbols; the first test expects the spot markers to cover exactly these,
     * each one once.
     */
    static final List<String> TOKYO = Arrays.asList("tokyo_station_marunouchi", "tokyo_mitsubishi_ichigokan",
            "tokyo_kitte", "tokyo_wadakura_fountain", "tokyo_sensoji", "tokyo_ueno_zoo", "tokyo_national_museum");
    final Context ctx = RuntimeEnvironment.getApplication();
    TourismSharedPreferences prefs;
    /**
     * Set by start() so that tests can read the activities it launches.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        prefs = TourismSharedPreferences.newInstance(ctx);
    }

    /** The GoogleMap of the map tab now in the pager. */
    static GoogleMap map(FragmentActivity a) {
        // A short idle lets the pager attach its tab fragments before they are listed.
        TestSupport.settle(100);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The map fragment belongs to the tab fragment, so it is looked up in the child
            // fragment manager.
            if (f instanceof TourismMap) return map((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map));
        }
        throw new AssertionError("no map tab");
    }

    static GoogleMap map(SupportMapFragment f) {
        // A one-element array lets the lambda store the map, because captured locals must be
        // effectively final.
        GoogleMap[] m = new GoogleMap[1];
        f.getMapAsync(x -> m[0] = x);
        // Waits up to 15 seconds for the ready callback; the settle after it lets work posted from
        // that callback run.
        TestSupport.until(() -> m[0] != null);
        TestSupport.settle(100);
        return m[0];
    }

    GoogleMap start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return map(main);
    }

    static List<Marker> spotMarkers(GoogleMap m) {
        List<Marker> r = new ArrayList<>();
        // Airport markers are not keys of addedSpotsOnMap, so only spot and cluster markers pass
        // this check.
        for (Marker k : m.getMarkers()) if (CoordinateQuadTree.addedSpotsOnMap.containsKey(k)) r.add(k);
        return r;
    }

    static Marker titled(GoogleMap m, String title, String snippet) {
        // A null snippet matches any snippet; the two airport markers share a title and differ
        // only by snippet.
        for (Marker k : m.getMarkers()) if (k.getTitle().equals(title) && (snippet == null || snippet.equals(k.getSnippet()))) return k;
        throw new AssertionError("no marker " + title);
    }

    static String url(TileOverlay o) {
        // The arguments x=1, y=2, zoom=3 are all different, so the URL shows where each one lands:
        // the base layer gives .../std/3/1/2.png, which is zoom, then x, then y.
        return ((UrlTileProvider) o.getTileProvider()).getTileUrl(1, 2, 3).toString();
    }

    @Test
    public void mapTabShowsSpotsAirportsAndSavedSettings() {
        // Saved before start(), so the tab opens here instead of at the default point.
        prefs.saveLocation(new LatLng(35.69, 139.77));
        prefs.setTiriInnMap();
        // Hazard entries "2" and "5" become the second and third overlays, in that order.
        prefs.saveHazardMaps(Arrays.asList("2", "5"));
        GoogleMap m = start();
        assertEquals(new LatLng(35.69, 139.77), m.getCameraPosition().target);
        assertEquals(10f, m.getCameraPosition().zoom, 0);
        // With the tile base map switched on, the map type is NONE, so only the overlays draw the
        // ground.
        assertEquals(GoogleMap.MAP_TYPE_NONE, m.getMapType());
        List<TileOverlay> tiles = m.getTileOverlays();
        assertEquals(3, tiles.size());
        // A z-index of -1 keeps the base layer below the hazard overlays.
        assertEquals(-1f, tiles.get(0).getZIndex(), 0);
        assertEquals("http://cyberjapandata.gsi.go.jp/xyz/std/3/1/2.png", url(tiles.get(0)));
        assertTrue(url(tiles.get(1)).contains("/05_dosekiryukikenkeiryu/3/1/2.png"));
        assertTrue(url(tiles.get(2)).contains("/05_nadarekikenkasyo/3/1/2.png"));

        Marker hnd = titled(m, ctx.getString(R.string.cheap_ticket), "羽田空港");
        assertEquals(new LatLng(35.549393, 139.779839), hnd.getPosition());
        titled(m, ctx.getString(R.string.cheap_ticket), "関西国際空港");
        // every Tokyo spot in exactly one marker; a cell of several gets one cluster marker
        List<String> shown = new ArrayList<>();
        int clusters = 0;
        for (Marker k : spotMarkers(m)) {
            Spot s = CoordinateQuadTree.addedSpotsOnMap.get(k);
            // A cluster's symbol joins its members' symbols with ":", so splitting it recovers
            // every spot the cluster covers.
            shown.addAll(Arrays.asList(s.getDescSymbol().split(":")));
            if (s.getDescSymbol().contains(":")) {
                clusters++;
                assertEquals(ctx.getString(R.string.moreThanOne), k.getTitle());
                assertEquals(R.drawable.muti, k.getIcon().getResourceId());
            } else {
                assertEquals(s.getName(), k.getTitle());
                assertEquals(Spot.getTypeColorValue(s.getType()), k.getIcon().getHue(), 0);
            }
        }
        // At the opening zoom, at least one cell holds several Tokyo spots.
        assertTrue(clusters > 0);
        // Both lists are sorted before the comparison, so a spot that is missing or shown twice
        // fails.
        shown.sort(null);
        List<String> want = new ArrayList<>(TOKYO);
        want.sort(null);
        assertEquals(want, shown);
    }

    @Test
    public void markerTapsToggleAndInfoWindowsOpenTheirScreens() {
        GoogleMap m = start();
        // With no saved location, the camera starts at the default point.
        assertEquals(new LatLng(35.681382, 139.766084), m.getCameraPosition().target);
        Marker one = titled(m, "和田倉噴水公園", null);
        // Taps toggle the info window: the first opens it, the second closes it, and the third
        // reopens it before the info-window tap.
        m.clickMarker(one);
        assertTrue(one.isInfoWindowShown());
        m.clickMarker(one);
        assertFalse(one.isInfoWindowShown());
        m.clickMarker(one);
        // The info window of a single spot starts DetailActivity with that Spot as the
        // serializable "queryItem".
        m.clickInfoWindow(one);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("tokyo_wadakura_fountain", ((Spot) detail.getSerializableExtra("queryItem")).getDescSymbol());

        Marker cluster = null;
        for (Marker k : spotMarkers(m)) {
            // Picks the marker whose joined symbol includes tokyo_kitte.
            if (CoordinateQuadTree.addedSpotsOnMap.get(k).getDescSymbol().contains("tokyo_kitte")) cluster = k;
        }
        m.clickMarker(cluster);
        // Opening another marker's window closes the one shown before.
        assertFalse(one.isInfoWindowShown());
        m.clickInfoWindow(cluster);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), list.getComponent().getClassName());
        // A cluster's info window passes queryType 3 and its member symbols as a string array.
        assertEquals(3, list.getIntExtra("queryType", 0));
        List<String> syms = Arrays.asList(list.getStringArrayExtra("queryItem"));
        assertTrue(syms.size() > 1 && syms.contains("tokyo_kitte") && syms.contains("tokyo_mitsubishi_ichigokan"));

        Marker hnd = titled(m, ctx.getString(R.string.cheap_ticket), "羽田空港");
        m.clickMarker(hnd);
        m.clickInfoWindow(hnd);
        // The dialog is added through the platform FragmentManager, whose commit runs on the
        // looper, so the looper idles before the lookup.
        TestSupport.settle(100);
        assertTrue(main.getFragmentManager().findFragmentByTag("Airport selection dialog")
                instanceof AirportDefinatioinDialog);
    }

    @Test
    public void myLocationButtonRecentresAndSaves() {
        // With storage granted, the main screen asks nothing, and the map tab asks for location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GoogleMap m = start();
        assertFalse(m.isMyLocationEnabled());
        // The map tab's location request; its code and permissions are replayed into the result
        // callback below.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted first and then the result is delivered as the system would,
        // after which the my-location layer is on.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(m.isMyLocationEnabled());
        // After the button tap, the simulated GPS fix moves the camera to the fix at zoom 10 and
        // stores its coordinates.
        m.clickMyLocationButton();
        TestSupport.settle(100);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.0621);
        fix.setLongitude(141.3544);
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestSupport.settle(100);
        assertEquals(new LatLng(43.0621, 141.3544), m.getCameraPosition().target);
        assertEquals(10f, m.getCameraPosition().zoom, 0);
        // The coordinates are stored as the decimal strings of the doubles, under separate lat and
        // lng keys.
        assertEquals("43.0621", prefs.getString("japan_tourism_location_lat", null));
        assertEquals("141.3544", prefs.getString("japan_tourism_location_lng", null));
    }

    @Test
    public void locationsMapShowsEachItem() {
        Intent i = new Intent(ctx, TourismLocationsDisplayMap.class)
                .putExtra("act_title", "東京駅周辺")
                .putExtra("queryItem", (CharSequence) "東京駅丸の内駅舎&建造物&35.681236&139.767125:"
                        + "上野公園&東京都台東区上野公園&35.714&139.774");
        Activity a = Robolectric.buildActivity(TourismLocationsDisplayMap.class, i).setup().get();
        assertEquals("東京駅周辺", a.getTitle().toString());
        GoogleMap m = map((SupportMapFragment) ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentById(R.id.locations_map));
        List<Marker> ms = m.getMarkers();
        assertEquals(2, ms.size());
        assertEquals("東京駅丸の内駅舎", ms.get(0).getTitle());
        assertEquals("建造物", ms.get(0).getSnippet());
        // A known type gets its group's hue; an address as snippet gets hue 0.
        assertEquals(Spot.getTypeColorValue("建造物"), ms.get(0).getIcon().getHue(), 0);
        assertEquals("上野公園", ms.get(1).getTitle());
        assertEquals("東京都台東区上野公園", ms.get(1).getSnippet());
        assertEquals(0f, ms.get(1).getIcon().getHue(), 0);
        // The camera target falls between the two points, so the view fits both of them.
        LatLng t = m.getCameraPosition().target;
        assertTrue(t.latitude > 35.681236 && t.latitude < 35.714);
        assertTrue(t.longitude > 139.767125 && t.longitude < 139.774);
    }

    @Test
    public void quadTreeCellsAndRedrawOnIdle() {
        GoogleMap m = start();
        // The airport count stays fixed, while the spot markers change with zoom.
        int airports = m.getMarkers().size() - spotMarkers(m).size();
        int shown = m.getMarkers().size();
        // Re-clustering the same view gives the same number of markers, so the old markers are
        // replaced, not added to.
        CoordinateQuadTree.instance().clusteredSpotsWithCurrentMapView();
        assertEquals(shown, m.getMarkers().size());
        // At zoom 16 near the station, four spots each get a cell of their own, so no cluster
        // remains.
        m.moveCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.fromLatLngZoom(new LatLng(35.6812, 139.7645), 16)));
        TestSupport.settle(100);
        List<String> titles = new ArrayList<>();
        for (Marker k : spotMarkers(m)) {
            Spot s = CoordinateQuadTree.addedSpotsOnMap.get(k);
            assertEquals(Spot.getTypeColorValue(s.getType()), k.getIcon().getHue(), 0);
            titles.add(k.getTitle());
        }
        titles.sort(null);
        assertEquals(Arrays.asList("KITTE（旧東京中央郵便局舎）", "三菱一号館美術館", "和田倉噴水公園", "東京駅丸の内駅舎"), titles);
        assertEquals(airports + 4, m.getMarkers().size());
        // Moving to the same position triggers the idle redraw again without changing the count.
        m.moveCamera(CameraUpdateFactory.newCameraPosition(m.getCameraPosition()));
        TestSupport.settle(100);
        assertEquals(airports + 4, m.getMarkers().size());
    }

    @Test
    public void preferencesKeepHazardsAndTiles() {
        // The order is kept as given, not sorted.
        prefs.saveHazardMaps(Arrays.asList("7", "0", "3"));
        assertEquals(Arrays.asList("7", "0", "3"), prefs.getHazardMaps());
        prefs.saveHazardMaps(new ArrayList<>());
        assertTrue(prefs.getHazardMaps().isEmpty());
        prefs.setTiriInnMap();
        assertTrue(prefs.getTiriInnMap().startsWith("http://cyberjapandata.gsi.go.jp/"));
        // After removal the getter returns an empty string, not null.
        prefs.removeTiriInnMap();
        assertEquals("", prefs.getTiriInnMap());
    }
}
