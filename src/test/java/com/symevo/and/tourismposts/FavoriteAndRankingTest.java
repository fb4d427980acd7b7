/*
 * Robolectric tests for MainActivity's favourites tab (page 3) and ranking tab (page 4), which
 * both fill a list with the favorite_list id. Favourites are written straight to
 * FavoriteDataHelper, then the tab is opened. Rows are clicked, long-pressed to mark them, and
 * deleted with the delete button, and both the table and the rows are checked after each step. The
 * ranking is seeded by posting accesses to the test server, and a second ranking test swaps the
 * proxy port for a local server that answers with HTML. Each openTab builds a fresh activity and
 * stores it in the field that the tests read started intents from.
 */
package com.symevo.and.tourismposts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.symevo.and.tourismposts.data.FavoriteDataHelper;
import com.symevo.and.tourismposts.data.Spot;
import com.symevo.and.tourismposts.data.TourismDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Jobs 14 (favourites tab) and 15 (ranking tab). */
@RunWith(RobolectricTestRunner.class)
public class FavoriteAndRankingTest {
    /**
     * Set by openTab, and read by the tests to get the intents the screen starts.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Builds and sets up a new MainActivity, pages to the position and allows 300 ms of settling
     * before looking for the fragment by type.
     */
    private <T extends Fragment> T openTab(int position, Class<T> type) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        TestSupport.settle(300);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type);
    }

    private static ListView list(Fragment f) {
        return f.getView().findViewById(R.id.favorite_list);
    }

    /**
     * Waits until no layout is pending so the children match the adapter, then reads the spot name
     * of each laid-out row. Rows off screen are not included.
     */
    private static List<String> rows(ListView list) {
        TestSupport.until(() -> !list.isLayoutRequested());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.spot_name)).getText().toString());
        }
        return names;
    }

    /**
     * Calls the long-click listener directly, passing the position as both the position and the
     * row id.
     */
    private void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
    }

    /**
     * Returns the symbols in cursor order; column 1 holds the symbol.
     */
    private static List<String> saved(FavoriteDataHelper db) {
        List<String> symbols = new ArrayList<>();
        try (Cursor c = db.fetchAllFavorites()) {
            while (c.moveToNext()) symbols.add(c.getString(1));
        }
        return symbols;
    }

    @Test
    public void favouritesListOpenMarkAndDelete() {
        FavoriteDataHelper db = TourismDBManager.newInstance(RuntimeEnvironment.getApplication()).getUserFavoriteDB();
        for (String s : new String[] {"tokyo_kitte", "kyoto_nijojo", "okinawa_shurijo", "gifu_shirakawago"}) {
            db.addUserFavorite(s);
        }
        TourismFavoriteFragment tab = openTab(3, TourismFavoriteFragment.class);
        ListView list = list(tab);
        View fab = tab.getView().findViewById(R.id.fab_delete);
        // The tab lists the four favourites in the reverse of the order they were added.
        assertEquals(List.of("白川郷　白川村", "首里城　那覇市", "二条城　京都市中京区", "KITTE（旧東京中央郵便局舎）　千代田区"),
                rows(list));
        assertTrue(((TextView) list.getChildAt(3).findViewById(R.id.spot_list_desc)).getText().toString()
                .startsWith("1931年に建てられた旧東京中央郵便局舎"));

        // A plain click opens DetailActivity with the clicked row's Spot as the query item.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("kyoto_nijojo", ((Spot) detail.getSerializableExtra(Constant.QUERY_ITEM)).getDescSymbol());

        // A long press marks a row and shows the delete button. A second press on the same row
        // unmarks it and hides the button again.
        longPress(list, 1);
        assertEquals(View.VISIBLE, fab.getVisibility());
        longPress(list, 1);
        assertEquals(View.GONE, fab.getVisibility());
        // Rows 0 and 2 are 白川郷 and 二条城. Deleting them leaves the other two in the table in the
        // order added, shows them newest first in the list, and hides the button.
        longPress(list, 0);
        longPress(list, 2);
        fab.performClick();
        assertEquals(View.GONE, fab.getVisibility());
        assertEquals(List.of("okinawa_shurijo", "tokyo_kitte"), saved(db));
        assertEquals(List.of("首里城　那覇市", "KITTE（旧東京中央郵便局舎）　千代田区"), rows(list));

        longPress(list, 0);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        assertEquals(List.of("tokyo_kitte"), saved(db));
        assertEquals(List.of("KITTE（旧東京中央郵便局舎）　千代田区"), rows(list));

        // With one favourite left, the map extra is a single name&category&latitude&longitude
        // entry with no colon, and the title is the favourite string.
        shadowOf(activity).clickMenuItem(R.id.action_show_map);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(TourismLocationsDisplayMap.class.getName(), map.getComponent().getClassName());
        assertEquals("KITTE（旧東京中央郵便局舎）&建造物&35.679648&139.764603", map.getCharSequenceExtra(Constant.QUERY_ITEM).toString());
        assertEquals(activity.getString(R.string.favorite), map.getStringExtra(Constant.ACT_TITLE));
    }

    @Test
    public void rankingFromServerOpensDetailAndMap() throws Exception {
        // i % 3 == 0 holds for 20 of the 60 posts, so yoshinogari gets 20 accesses and akiyoshidai
        // 40, which puts akiyoshidai first.
        for (int i = 0; i < 60; i++) {
            TestSupport.http("http://api.spotguide.example/updateAccessRankingForInpuSpot.php",
                    "spot_symbol=" + (i % 3 == 0 ? "saga_yoshinogari" : "yamaguchi_akiyoshidai"));
        }
        RankingFragment tab = openTab(4, RankingFragment.class);
        ListView list = list(tab);
        // The ranking comes from the server later, so the wait lasts until at least two rows are
        // in the adapter.
        TestSupport.until(() -> list.getAdapter().getCount() >= 2);
        assertEquals(List.of("秋吉台　美祢市", "吉野ヶ里遺跡　吉野ヶ里町"), rows(list).subList(0, 2));

        // Row 1 is the second-ranked spot, and its Spot is carried in the detail intent.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("saga_yoshinogari", ((Spot) detail.getSerializableExtra(Constant.QUERY_ITEM)).getDescSymbol());

        shadowOf(activity).clickMenuItem(R.id.action_show_map);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(TourismLocationsDisplayMap.class.getName(), map.getComponent().getClassName());
        // The map entries follow the ranking order, joined by colons.
        assertTrue(map.getCharSequenceExtra(Constant.QUERY_ITEM).toString()
                .startsWith("秋吉台&高原&34.233900&131.304700:吉野ヶ里遺跡&史跡&33.326700&130.386400"));
    }

    @Test
    public void rankingBodyNotJsonShowsNoData() throws Exception {
        // A local server on a free port answers every path with status 200 and an HTML page.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", ex -> {
            byte[] b = "<html>busy</html>".getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        busy.start();
        // Requests that go through the proxy named by http.proxyPort now reach the local server.
        // The finally block restores the old port and stops the server even if the test fails.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(busy.getAddress().getPort()));
        try {
            RankingFragment tab = openTab(4, RankingFragment.class);
            String noData = activity.getString(R.string.no_data);
            // A body that is not JSON gives the no_data toast and leaves the list adapter empty.
            TestSupport.until(() -> noData.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, list(tab).getAdapter().getCount());
        } finally {
            System.setProperty("http.proxyPort", port);
            busy.stop(0);
        }
    }
}
