/*
 * Tests the network and resource helpers under Robolectric. Each asynchronous helper appends its
 * outcome to results, and the test polls until a new entry appears. The geocoding test shows that
 * a trailing 駅 is ignored. The reverse-geocoding test covers three outcomes: a marker's title and
 * snippet are filled, or an address goes to a finder callback, or a failed lookup shows an error
 * dialog. Further tests cover GeoJSON download, HTTP POST and GET with retries and the once-only
 * switch, reading JSON assets, and building key/value maps from an XML resource.
 */
package aobo.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.symevo.and.tourismposts.TestSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 24 (AoboMapAsynHelper, AoboMarkerAsynHelper), 25 (DownloadGeoJsonFile, HttpConnectionHelper, JsonFromAssetsFile), 26 (XmlDataHelper). */
@RunWith(RobolectricTestRunner.class)
public class ReferenceTest {
    /**
     * Base address of the server scripts; each test appends a script or file name.
     */
    private static final String WEB = "http://api.tourism.example/";
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Collects every callback result in order; the waits compare its size before and after a call.
     */
    private final List<Object> results = new ArrayList<>();

    @Test
    public void geocodingDropsATrailingStationMark() throws Exception {
        geocode("祇園駅");
        geocode("祇園");
        // Both queries give the identical response, so a trailing 駅 is removed before the lookup.
        assertEquals(results.get(0), results.get(1));
        JSONObject place = new JSONObject((String) results.get(0)).getJSONArray("Feature").getJSONObject(0);
        assertEquals("祇園 京料理 はなみ", place.getString("Name"));
        assertEquals("京都府京都市東山区祇園町南側570-8", place.getJSONObject("Property").getString("Address"));
    }

    private void geocode(String address) {
        AoboMapAsynHelper helper = new AoboMapAsynHelper(activity);
        helper.setExecuter(results::add);
        // The size is taken before execute so that the wait ends on this call's own result.
        int n = results.size();
        helper.execute(address);
        TestSupport.until(() -> results.size() > n);
    }

    @Test
    public void reverseGeocodingFillsTheMarkerOrTheFinderAndReportsFailure() {
        SupportMapFragment fragment = new SupportMapFragment();
        // commitNow attaches the map fragment at once, so getMapAsync can deliver the map.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        TestSupport.until(() -> map[0] != null);
        Marker marker = map[0].addMarker(new MarkerOptions().position(new LatLng(35.0037, 135.7751)));
        // Coordinates go in as strings, latitude first, matching the marker position.
        new AoboMarkerAsynHelper(activity, marker).execute("35.0037", "135.7751");
        // The helper opens the info window after setting title and snippet, so that is the signal
        // to wait for.
        TestSupport.until(marker::isInfoWindowShown);
        assertEquals("京都府京都市東山区祇園町南側570-8", marker.getTitle());
        // The snippet puts longitude before latitude.
        assertEquals("135.7751,35.0037", marker.getSnippet());

        // With no marker, the found address goes to the finder callback instead.
        AoboMarkerAsynHelper finder = new AoboMarkerAsynHelper(activity, null);
        finder.setLocationFinder(results::add);
        finder.execute("26.2150", "127.6880");
        TestSupport.until(() -> !results.isEmpty());
        assertEquals(List.of("沖縄県那覇市牧志2-3-1"), results);

        // Commas in place of decimal points make the lookup fail. The once-only switch avoids the
        // retry delays, and the finally block restores it because the helper is shared.
        HttpConnectionHelper.instance().setOnlyOnce(true);
        try {
            new AoboMarkerAsynHelper(activity, null).execute("35,0037", "135,7751");
            TestSupport.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            HttpConnectionHelper.instance().setOnlyOnce(false);
        }
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals("異常エラー", shadowOf(error).getTitle().toString());
        assertEquals("住所情報を特定できませんでした", shadowOf(error).getMessage().toString());
    }

    /**
     * A URL that answers gives its parsed JSONObject; a missing file still calls back, with null.
     */
    @Test
    public void geoJsonDownloadGivesTheObjectOrNull() throws Exception {
        download("http://reverse.search.olp.yahooapis.jp/OpenLocalPlatform/V1/reverseGeoCoder?lat=26.215&lon=127.688");
        download(WEB + "t4_no_such.json");
        JSONObject json = (JSONObject) results.get(0);
        assertEquals("沖縄県那覇市牧志2-3-1", json.getJSONArray("Feature").getJSONObject(0)
                .getJSONObject("Property").getString("Address"));
        assertNull(results.get(1));
    }

    private void download(String url) {
        int n = results.size();
        new DownloadGeoJsonFile(results::add).execute(url);
        TestSupport.until(() -> results.size() > n);
    }

    @Test
    public void httpHelperPostsGetsAndRetriesWithBackOff() throws Exception {
        HttpConnectionHelper http = HttpConnectionHelper.instance(activity);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("spot_symbol", "t4_no_comments");
        assertEquals("{\"count\":\"0\"}", http.doPost(WEB + "tourismCommentCount.php", params));
        assertEquals("{\"list\":[]}", http.doGet(WEB + "tourismCommentList.php?spot_symbol=t4_no_comments"));
        // A missing script does not throw: doGet returns a JSON object whose Result is NG.
        assertEquals("NG", new JSONObject(http.doGet(WEB + "t4_missing.php")).getString("Result"));

        // Without the once-only switch, a failing POST is retried with growing waits, taking 6000
        // ms or more in total.
        long start = System.currentTimeMillis();
        String answer = http.doPost(WEB + "t4_missing.php", new HashMap<>());
        long retried = System.currentTimeMillis() - start;
        assertEquals("NG", new JSONObject(answer).getString("Result"));
        assertTrue("took " + retried, retried >= 6000);

        // With the switch on, a single attempt is made, which finishes in well under 2000 ms with
        // the same NG answer.
        http.setOnlyOnce(true);
        start = System.currentTimeMillis();
        answer = http.doPost(WEB + "t4_missing.php", new HashMap<>());
        long once = System.currentTimeMillis() - start;
        http.setOnlyOnce(false);
        assertEquals("NG", new JSONObject(answer).getString("Result"));
        assertTrue("took " + once, once < 2000);
    }

    @Test
    public void jsonAssetIsReadOrNull() throws Exception {
        JsonFromAssetsFile reader = JsonFromAssetsFile.newInstance(activity);
        JSONObject hnd = reader.jsonObjectFromFile("airport.json").getJSONArray("airports").getJSONObject(0);
        assertEquals("HND", hnd.getString("code"));
        // A missing asset gives null rather than throwing.
        assertNull(reader.jsonObjectFromFile("t4_missing.json"));
    }

    @Test
    public void xmlHelperPairsKeysAndValues() {
        Resources res = activity.getResources();
        // Uses an XML resource from the platform's own android package, so no app resource is
        // needed.
        int id = res.getIdentifier("power_profile_test", "xml", "android");
        XmlDataHelper xml = XmlDataHelper.getInstance();
        xml.setStartTag("item");
        // setupResource must come before every read, because a read uses up the parser.
        xml.setupResource(res, id);
        Map<String, String> items = xml.createKeyAndValue();
        assertEquals(16, items.size());
        assertEquals("3000", items.get("battery.capacity"));
        assertEquals("1.11", items.get("cpu.idle"));
        assertEquals("3", items.get("radio.scanning"));
        // A second read without setupResource finds nothing, so the map is empty.
        assertTrue(xml.createKeyAndValue().isEmpty());

        xml.setupResource(res, id);
        Map<String, String> values = xml.createKeyValue("value");
        // The list comparison shows that the map keeps document order.
        assertEquals(List.of("3000", "2.22", "3"), new ArrayList<>(values.keySet()));
        assertEquals(List.of("4", "60", "3"), new ArrayList<>(values.values()));
    }
}
