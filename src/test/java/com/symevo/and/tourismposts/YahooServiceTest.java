/*
 * Covers the nearby-place flow. Each of DetailActivity's nine category rows starts
 * YahooServiceActivity with "code:lat:lng". The result screen loads places in the background,
 * lists them nearest first, and offers call, directions and map actions. The first test chains
 * these steps: the last row's intent opens the result screen, a row tap opens the option dialog,
 * and recreate() checks that the dialog is still there on the rebuilt activity. The second test
 * covers an answer with no places.
 */
package com.symevo.and.tourismposts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.symevo.and.tourismposts.data.Spot;
import com.symevo.and.tourismposts.data.TourismDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 13: the nearby-search rows of the detail screen and the local search results. */
@RunWith(RobolectricTestRunner.class)
public class YahooServiceTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static double km(View row) {
        // The address text starts with the distance, so "0.35km\n東京都…" split on "km" gives 0.35.
        return Double.parseDouble(text(row, R.id.yahoo_address).split("km")[0]);
    }

    @Test
    public void nearbyRowsListPlacesAndOfferCallDirectionsMap() {
        Spot spot = TourismDBManager.newInstance(RuntimeEnvironment.getApplication()).getListForPrefecture("東京都").get(0);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("queryItem", spot)).setup().get();
        View[] rows = {detail.jpFood, detail.westFood, detail.zhFood, detail.asiaFood, detail.coffee,
                detail.hotel, detail.taxi, detail.parking, detail.rentCar};
        // Category codes in the same order as the rows; each click must carry its code followed by
        // the spot's coordinates.
        String[] codes = {"0101", "0102", "0104", "0105", "0115", "0304001", "0306001", "0306005", "0306002"};
        Intent intent = null;
        for (int i = 0; i < rows.length; i++) {
            rows[i].performClick();
            // getNextStartedActivity removes the intent it returns, so each loop step sees only
            // its own click.
            intent = shadowOf(detail).getNextStartedActivity();
            assertEquals(YahooServiceActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(codes[i] + ":35.681236:139.767125", intent.getStringExtra("queryItem"));
        }

        // The intent from the last loop step, the rentCar row, opens the result screen.
        ActivityController<YahooServiceActivity> controller =
                Robolectric.buildActivity(YahooServiceActivity.class, intent).setup();
        Activity a = controller.get();
        assertEquals("レンタカー", a.getTitle().toString());
        ListView list = a.findViewById(R.id.result_list);
        // Results arrive from a background thread, so the test waits until both rows are laid out.
        TestSupport.until(() -> list.getChildCount() == 2);
        View near = list.getChildAt(0);
        View far = list.getChildAt(1);
        assertEquals("ステーションレンタカー 八重洲口店（すてーしょんれんたかー やえすぐちてん）", text(near, R.id.yahoo_name));
        assertTrue(text(near, R.id.yahoo_address).endsWith("km\n東京都中央区八重洲2-1-4"));
        // The nearer place is listed first, and its distance is the smaller one.
        assertTrue(km(near) > 0.2 && km(near) < km(far));
        TextView address = near.findViewById(R.id.yahoo_address);
        // The address view's left drawable comes from the parking resource.
        assertEquals(R.drawable.parking, shadowOf(address.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals("☎03-3278-0770\nレンタカー\n東京駅八重洲南口すぐ。乗り捨て可。", text(near, R.id.yahoo_desc));
        // The coupon mark shows only on the first place.
        assertEquals(View.VISIBLE, near.findViewById(R.id.yahoo_coupon).getVisibility());
        assertEquals(View.GONE, far.findViewById(R.id.yahoo_coupon).getVisibility());

        // Tapping the first row opens the option dialog, tagged "option diallog".
        shadowOf(list).performItemClick(0);
        TestSupport.settle(100);
        // recreate() destroys and rebuilds the activity; the dialog is looked up on the new
        // instance, so the fragment manager must have restored it.
        a = controller.recreate().get();
        ListView again = a.findViewById(R.id.result_list);
        TestSupport.until(() -> again.getChildCount() == 2);
        DialogFragment option = (DialogFragment) a.getFragmentManager().findFragmentByTag("option diallog");
        Dialog d = option.getDialog();
        // The dialog title puts the name and the reading from the bracket on two lines.
        assertEquals("ステーションレンタカー 八重洲口店\nすてーしょんれんたかー やえすぐちてん",
                ((TextView) d.findViewById(R.id.customTitle)).getText().toString());
        d.findViewById(R.id.option_tel).performClick();
        intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:03-3278-0770", intent.getDataString());
        d.findViewById(R.id.option_direction).performClick();
        // Directions use the place's own coordinates as daddr.
        assertEquals("http://maps.google.com/maps?daddr=35.6795,139.769", shadowOf(a).getNextStartedActivity().getDataString());
        d.findViewById(R.id.option_cancel).performClick();
        TestSupport.settle(100);
        assertFalse(d.isShowing());

        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_show_map));
        intent = shadowOf(a).getNextStartedActivity();
        assertEquals(TourismLocationsDisplayMap.class.getName(), intent.getComponent().getClassName());
        // The map extra uses the name&address&lat&lng items joined by ":", which is the format the
        // locations map parses.
        assertEquals("ステーションレンタカー 八重洲口店&東京都中央区八重洲2-1-4&35.6795&139.769:"
                + "ブリッジレンタカー 日本橋店&東京都中央区日本橋本町3-5-6&35.6878&139.777",
                intent.getCharSequenceExtra("queryItem").toString());
        assertEquals(3, intent.getIntExtra("queryType", 0));
        assertEquals("レンタカー", intent.getCharSequenceExtra("act_title").toString());
    }

    @Test
    public void noPlaceNearbyShowsNoDataAndFinishes() {
        // A code and coordinates for which the local service returns no place.
        Intent intent = new Intent().putExtra("queryItem", "0306005:35.0:135.78");
        Activity a = Robolectric.buildActivity(YahooServiceActivity.class, intent).setup().get();
        TestSupport.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "データがありません".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // With no results, the map menu item starts nothing.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_show_map));
        assertNull(shadowOf(a).getNextStartedActivity());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog finishes the activity.
        TestSupport.until(a::isFinishing);
    }
}
