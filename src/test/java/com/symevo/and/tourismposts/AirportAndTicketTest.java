/*
 * Tests MainActivity's airport and ticket-history dialogs end to end, with the local favourites
 * database and the server. The airport test builds the destination list from the airport.json
 * asset minus HND and picks a destination. It then recreates the activity, swaps direction with
 * the icon buttons and confirms. Last it checks the flight-page intent, the saved ticket row and
 * that the route reached the server. The ticket test seeds two rows and opens the history from the
 * favourites page menu. It checks newest-first order, opens a row's URL and deletes a row with a
 * long press.
 */
package com.symevo.and.tourismposts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.symevo.and.tourismposts.data.Airport;
import com.symevo.and.tourismposts.data.FavoriteDataHelper;
import com.symevo.and.tourismposts.data.TicketHistory;
import com.symevo.and.tourismposts.data.TourismDBManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Jobs 16 (airport dialog) and 17 (ticket history dialog), and the ticket table's order. */
@RunWith(RobolectricTestRunner.class)
public class AirportAndTicketTest {
    private MainActivity activity;
    private FavoriteDataHelper db;

    @Before
    public void setUp() throws Exception {
        // Shared support state is reset before the favourites database is opened for this test.
        TestSupport.reset();
        db = TourismDBManager.newInstance(RuntimeEnvironment.getApplication()).getUserFavoriteDB();
    }

    /**
     * Each call posts the route itself and returns the server's count, so every call adds one to
     * that count.
     */
    private static int routeCount(String from, String to) {
        try {
            return new JSONObject(TestSupport.http("http://api.tourismposts.example/addTicketHistory.php",
                    "airport_from=" + from + "&airport_to=" + to)).getInt("count");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app has posted the route once besides this test's own posts. */
    private static void awaitRoutePosted(String from, String to, int countBefore) {
        // own follows this test's posts: each poll adds one, so the count passes ++own only when
        // the app has posted too. Example: countBefore 5, a poll posts to make 6 and own becomes
        // 6; if the app had posted, the count is 7 > 6.
        int[] own = {countBefore};
        TestSupport.until(() -> routeCount(from, to) > ++own[0]);
    }

    /**
     * The resource id the button's current icon was loaded from.
     */
    private static int drawableId(View button) {
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads only the rows the list has laid out as children.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void airportDialogSwapsSavesPostsAndOpensFlightPage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // HND is the fixed departure, so it is left out of the destination choices.
        List<Airport> others = new ArrayList<>();
        try (InputStream in = activity.getAssets().open("airport.json")) {
            JSONArray all = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("airports");
            for (int i = 0; i < all.length(); i++) {
                Airport a = new Airport();
                a.setCode(all.getJSONObject(i).getString("code"));
                if (!a.getCode().equals("HND")) others.add(a);
            }
        }
        AirportDefinatioinDialog dialog = AirportDefinatioinDialog.instance("HND");
        dialog.setAirportList(others);
        dialog.show(activity.getFragmentManager(), "airport");
        TestSupport.settle(200);
        View v = dialog.getView();
        assertEquals("羽田空港", ((TextView) v.findViewById(R.id.departure_airport)).getText().toString());
        Spinner spinner = v.findViewById(R.id.destination_airport);
        assertEquals(others.size(), spinner.getAdapter().getCount());
        // The spinner shows airport names in asset order, with codes kept behind them.
        assertEquals("成田空港", spinner.getAdapter().getItem(0));
        spinner.setSelection(1);
        TestSupport.settle(200);
        assertEquals("関西国際空港", spinner.getSelectedItem());

        // A recreated screen shows the same dialog again.
        activity = controller.recreate().get();
        TestSupport.settle(200);
        dialog = (AirportDefinatioinDialog) activity.getFragmentManager().findFragmentByTag("airport");
        v = dialog.getView();
        assertEquals("羽田空港", ((TextView) v.findViewById(R.id.departure_airport)).getText().toString());
        spinner = v.findViewById(R.id.destination_airport);
        assertEquals("関西国際空港", spinner.getSelectedItem());

        // Either button flips the direction. Departure shows the landing icon once reversed. After
        // these three clicks the route is KIX to HND.
        View dep = v.findViewById(R.id.change_depature);
        View dest = v.findViewById(R.id.change_destination);
        dep.performClick();
        assertEquals(R.drawable.ic_flight_land_black_24dp, drawableId(dep));
        assertEquals(R.drawable.ic_flight_takeoff_black_24dp, drawableId(dest));
        dest.performClick();
        assertEquals(R.drawable.ic_flight_takeoff_black_24dp, drawableId(dep));
        dest.performClick();

        // This count is read before OK so that the app's post of the route can be told apart from
        // the test's own.
        int before = routeCount("KIX", "HND");
        v.findViewById(R.id.airportOK).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The flight page URL ends with the chosen route, departure first.
        assertTrue(page.getDataString(), page.getDataString().endsWith("&F1Departure=KIX&F1Destination=HND"));
        List<TicketHistory> saved = db.fetchAllTicket();
        assertEquals(1, saved.size());
        assertEquals("KIX", saved.get(0).getFromCode());
        assertEquals("HND", saved.get(0).getToCode());
        // The stored ticket keeps the exact URL that was opened.
        assertEquals(page.getDataString(), saved.get(0).getUrl());
        awaitRoutePosted("KIX", "HND", before);

        // Finds the spinner index of 伊丹空港 by name, not by a fixed position.
        int itami = 0;
        while (!"伊丹空港".equals(spinner.getAdapter().getItem(itami))) itami++;
        spinner.setSelection(itami);
        TestSupport.settle(200);
        // With the direction reversed, the newly picked airport becomes the departure; the swap
        // button then exchanges the two codes.
        assertEquals("ITM", dialog.getDepartureCode());
        assertEquals("HND", dialog.getDestinationCode());
        dep.performClick();
        assertEquals("HND", dialog.getDepartureCode());
        assertEquals("ITM", dialog.getDestinationCode());

        v.findViewById(R.id.airportCancel).performClick();
        TestSupport.settle(100);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void ticketHistoryFromFavouritesMenuListsOpensAndDeletes() {
        String url = "http://japanflight.tripstar.co.jp/en/app/view.php?F1Departure=OKA&F1Destination=FUK";
        // Rows are inserted by SQL with explicit created times; the OKA row is the older one.
        db.open().execSQL("insert into ticket (airport_from, airport_to, url, created) values (?, ?, ?, ?)",
                new Object[] {"OKA", "FUK", url, "2024-03-01 09:05:00"});
        db.open().execSQL("insert into ticket (airport_from, airport_to, url, created) values (?, ?, ?, ?)",
                new Object[] {"NRT", "CTS", "http://x.example/", "2024-05-02 18:30:00"});
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        TestSupport.settle(300);
        shadowOf(activity).clickMenuItem(R.id.action_ticket_history);
        TestSupport.settle(300);
        ListView list = ((TicketHistoryDialog) activity.getFragmentManager().findFragmentByTag("ticketHistory"))
                .getView().findViewById(R.id.ticket_history);
        // Rows are listed newest first; codes are shown as airport names and the time in a short
        // locale format.
        assertEquals(List.of("成田空港 -> 新千歳空港", "那覇空港 -> 福岡空港"), texts(list, R.id.text1));
        assertEquals(List.of("5/2/24 6:30 PM", "3/1/24 9:05 AM"), texts(list, R.id.text2));

        int before = routeCount("OKA", "FUK");
        // Row 1 is the OKA row: clicking it opens its stored URL and posts the route again.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(url, page.getDataString());
        awaitRoutePosted("OKA", "FUK", before);

        // A long press deletes the row at once, from both the list and the database.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        TestSupport.settle(100);
        assertEquals(List.of("那覇空港 -> 福岡空港"), texts(list, R.id.text1));
        assertEquals(1, db.fetchAllTicket().size());
        assertEquals("OKA", db.fetchAllTicket().get(0).getFromCode());
    }
}
