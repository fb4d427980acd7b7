/*
 * Robolectric tests for MainActivity on a 360 by 640 dp screen. They cover the toolbar menu, tab
 * strip, pager, ad banner and status bar colour, plus the settings dialog and how it changes the
 * stored preferences and the map. They also cover the location request with its permission
 * handling, and the about and legend dialogs. setUp builds a fresh activity before each test and
 * keeps its controller, which tests use to pause, resume or recreate the screen; after a recreate,
 * field a points at the new instance. Menu dialogs are platform DialogFragments looked up by tag,
 * and several tests check that they come back after a recreation.
 */
package com.symevo.and.tourismposts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import aobo.comm.PermissionUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Jobs 1, 18, 19 and 20: MainActivity's screen, menu and dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can drive lifecycle steps and recreate the activity. Field a is replaced with
     * the new instance after each recreate.
     */
    ActivityController<MainActivity> controller;
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        TestSupport.settle(100);
    }

    /** Picks a menu item and gives the platform dialog shown under the tag. */
    DialogFragment menu(int id, String tag) {
        // The item must be handled (true returned) before the dialog is looked up. A missing tag
        // gives null.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(id)));
        TestSupport.settle(100);
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainScreenHasMenuTabsAdAndStatusColour() {
        Menu m = ((Toolbar) a.findViewById(R.id.tool_bar)).getMenu();
        for (int id : new int[]{R.id.action_settings, R.id.action_show_location, R.id.action_about, R.id.action_legend}) {
            assertNotNull(m.findItem(id));
        }
        // The activity does not handle the home item, so false comes back.
        assertFalse(a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // The first child of the tabs view is the strip, holding one text view per tab, and it
        // fills the full height of the tabs view.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(a.findViewById(R.id.tabs).getHeight(), strip.getHeight());
        String[] titles = new String[strip.getChildCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = ((TextView) strip.getChildAt(i)).getText().toString();
        assertArrayEquals(new String[]{"地図", "都道府県", "カテゴリー", "お気に入り", "ランキング"}, titles);
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        // Clicking the third tab moves the pager to page 2.
        strip.getChildAt(2).performClick();
        TestSupport.settle(100);
        assertEquals(2, pager.getCurrentItem());
        ViewGroup ads = a.findViewById(R.id.ads_area);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // The banner in the ads area must carry the unit id from resources.
        assertEquals(ctx.getString(R.string.ads_unit_id), ((AdView) ads.getChildAt(0)).getAdUnitId());
        assertEquals(ctx.getColor(R.color.colorPrimaryDark), a.getWindow().getStatusBarColor());
    }

    @Test
    public void settingsDialogSavesAndRedrawsTheMap() {
        DialogFragment d = menu(R.id.action_settings, "userSettings");
        assertTrue(d instanceof UserSettingsDialog);
        // Picks the gsi_map_radio_normal option, ticks flood and snow, and confirms.
        for (int id : new int[]{R.id.gsi_map_radio_normal, R.id.flood, R.id.snow, R.id.commentOK}) {
            d.getDialog().findViewById(id).performClick();
        }
        TourismSharedPreferences p = TourismSharedPreferences.newInstance(ctx);
        // That choice stores map type NONE and a non-empty tiri-inn setting, and the two ticks are
        // stored as hazard values "0" and "5". The redrawn map shows 3 tile overlays and type
        // NONE.
        assertEquals(GoogleMap.MAP_TYPE_NONE, p.getMapType());
        assertTrue(p.getTiriInnMap().length() > 0);
        assertEquals(Arrays.asList("0", "5"), p.getHazardMaps());
        GoogleMap m = TourismMapTest.map(a);
        assertEquals(3, m.getTileOverlays().size());
        assertEquals(GoogleMap.MAP_TYPE_NONE, m.getMapType());

        // Reopening shows the stored choices ticked. Picking satellite and clicking flood and snow
        // again turns both off, which clears the hazard list and the tiri-inn setting and leaves
        // the map with no overlays.
        d = menu(R.id.action_settings, "userSettings");
        assertTrue(((CompoundButton) d.getDialog().findViewById(R.id.snow)).isChecked());
        assertTrue(((CompoundButton) d.getDialog().findViewById(R.id.gsi_map_radio_normal)).isChecked());
        for (int id : new int[]{R.id.map_satellite, R.id.flood, R.id.snow, R.id.commentOK}) {
            d.getDialog().findViewById(id).performClick();
        }
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, p.getMapType());
        assertEquals("", p.getTiriInnMap());
        assertEquals(Collections.emptyList(), p.getHazardMaps());
        m = TourismMapTest.map(a);
        assertEquals(0, m.getTileOverlays().size());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, m.getMapType());

        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(3);
        menu(R.id.action_settings, "userSettings");
        a = controller.recreate().get();
        TestSupport.settle(100);
        d = (DialogFragment) a.getFragmentManager().findFragmentByTag("userSettings");
        for (int id : new int[]{R.id.map_normal, R.id.commentOK}) {
            d.getDialog().findViewById(id).performClick();
        }
        TestSupport.settle(100);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, p.getMapType());
        ListView favourites = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof TourismFavoriteFragment) favourites = f.getView().findViewById(R.id.favorite_list);
        }
        assertNotNull(favourites.getAdapter());
    }

    @Test
    public void showLocationAsksPermissionThenShowsOneFix() {
        // The first request asks for fine location with request code 100, and a denial is fed back
        // by hand.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.action_show_location)));
        assertEquals(100, shadowOf(a).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        a.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The activity is paused and resumed before the denied dialog is looked up in the support
        // fragment manager under the tag Dialog.
        controller.pause().resume();
        TestSupport.settle(100);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof PermissionUtils.PermissionDeniedDialog);
        assertEquals(ctx.getString(R.string.permission_denied),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Once the permission is granted, a simulated fix shows the Alert dialog with latitude,
        // longitude and altitude. The altitude has two decimals, so 35.5 reads 35.50m.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.action_show_location)));
        TestSupport.settle(100);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.681236);
        fix.setLongitude(139.767125);
        fix.setAltitude(35.5);
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        TestSupport.settle(100);
        DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag("Alert");
        String text = ((TextView) d.getDialog().findViewById(R.id.alert_message)).getText().toString();
        assertTrue(text, text.contains("緯度:35.681236") && text.contains("経度:139.767125") && text.contains("高度:35.50m"));
        // After the dialog is dismissed, a second fix shows nothing, so each request gets one fix.
        d.dismiss();
        shadowOf(lm).simulateLocation(fix);
        TestSupport.settle(100);
        assertNull(a.getFragmentManager().findFragmentByTag("Alert"));

        // Leaving before the fix arrives: the fix finds nothing waiting for it.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.action_show_location)));
        TestSupport.settle(100);
        // The activity is destroyed while the request waits. The test passes if the later fix and
        // settling throw nothing.
        controller.pause().stop().destroy();
        shadowOf(lm).simulateLocation(fix);
        TestSupport.settle(100);
    }

    @Test
    public void aboutAndLegendDialogs() {
        // The about dialog is opened, then the activity is recreated. The dialog comes back under
        // aboutAlert with its title and message, and its close button removes it.
        menu(R.id.action_about, "aboutAlert");
        a = controller.recreate().get();
        TestSupport.settle(100);
        DialogFragment about = (DialogFragment) a.getFragmentManager().findFragmentByTag("aboutAlert");
        assertTrue(about instanceof AlertDailogFragment);
        assertEquals(ctx.getString(R.string.action_about_app), shadowOf(about.getDialog()).getTitle().toString());
        assertEquals(ctx.getString(R.string.about_app),
                ((TextView) about.getDialog().findViewById(R.id.alert_message)).getText().toString());
        about.getDialog().findViewById(R.id.close_alert).performClick();
        TestSupport.settle(100);
        assertNull(a.getFragmentManager().findFragmentByTag("aboutAlert"));
        // The legend dialog uses the same userSettings tag as the settings dialog. Its button
        // carries the close_me text and removes the dialog.
        DialogFragment legend = menu(R.id.action_legend, "userSettings");
        assertTrue(legend instanceof LegendDialog);
        assertEquals(ctx.getString(R.string.map_legend), shadowOf(legend.getDialog()).getTitle().toString());
        TextView ok = legend.getDialog().findViewById(R.id.legend_ok);
        assertEquals(ctx.getString(R.string.close_me), ok.getText().toString());
        ok.performClick();
        TestSupport.settle(100);
        assertNull(a.getFragmentManager().findFragmentByTag("userSettings"));
    }
}
