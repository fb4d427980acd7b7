/*
 * Robolectric tests for DetailActivity; each screen is opened through open with a Spot found in
 * TourismDBManager by prefecture and symbol. The tests check the text taken from the local
 * database and the items that load later: the picture, comment count, weather rows and
 * interstitial. They also cover the favourite row written through FavoriteDataHelper, the comment
 * dialog across a recreation, and the intents and web views behind the direction, street view,
 * site and web search controls. The last test checks which icon each rain amount picks. Server
 * state is set up and read back through TestSupport.http, and dialogs are platform DialogFragments
 * found by tag.
 */
package com.symevo.and.tourismposts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import aobo.comm.WebSearchActivity;

import com.google.android.gms.ads.InterstitialAd;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Jobs 9 to 12 (the detail screen) and its rain level icons. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * Prefix of the comment count request; the spot symbol is appended as the query value.
     */
    private static final String COUNT = "http://api.tourism.example/tourismCommentCount.php?spot_symbol=";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Scans the prefecture's spot list for the entry whose symbol matches. If there is none, it
     * fails with the symbol as the message.
     */
    private static Spot spot(String prefecture, String symbol) {
        for (Spot s : TourismDBManager.newInstance(RuntimeEnvironment.getApplication())
                .getListForPrefecture(prefecture)) {
            if (s.getDescSymbol().equals(symbol)) return s;
        }
        throw new AssertionError(symbol);
    }

    private static DetailActivity open(String prefecture, String symbol) {
        Intent intent = new Intent().putExtra("queryItem", spot(prefecture, symbol));
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private static Intent next(DetailActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /**
     * Looks up the platform DialogFragment shown under the tag and returns its Dialog. A missing
     * tag ends in a NullPointerException.
     */
    private static Dialog dialog(DetailActivity a, String tag) {
        return ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void detailShowsSpotImageCountWeatherAndAd() throws Exception {
        // A comment is posted before the count is read. replaceAll then drops every non-digit, so
        // only the number remains; a reply such as count=4 gives 4.
        TestSupport.http("http://api.tourism.example/addCommentForInpuSpot.php",
                "spot_symbol=hokkaido_toyako&spot_comment=湖が青い");
        String count = TestSupport.http(COUNT + "hokkaido_toyako", null).replaceAll("\\D", "");
        DetailActivity a = open("北海道", "hokkaido_toyako");
        assertEquals("洞爺湖", a.getTitle().toString());
        // The description shown is the database text with 。 appended.
        assertEquals(a.dbMgr.getDescForSite("hokkaido_toyako") + "。", text(a.findViewById(R.id.spot_desc)));
        assertTrue(text(a.findViewById(R.id.spot_desc)).startsWith("支笏洞爺国立公園にあるカルデラ湖"));
        // Several areas for one spot are shown one per line.
        assertEquals("洞爺湖町\n壮瞥町", text(a.address));
        // Picture, weather and comment count load asynchronously. The wait holds until the picture
        // is a decoded bitmap, the last weather row has text and the button label ends with the
        // closing bracket of its count.
        TestSupport.until(() -> a.spotImg.getDrawable() instanceof BitmapDrawable
                && text(a.weather5).length() > 0 && text(a.commentBtn).endsWith(")"));
        assertTrue(((BitmapDrawable) a.spotImg.getDrawable()).getBitmap().getWidth() > 0);
        assertEquals("コメント (" + count + ")", text(a.commentBtn));
        // Opening the screen is expected to register an access, so the ranking endpoint is polled
        // until it names this spot. A request failure becomes an AssertionError so the test stops
        // at once.
        TestSupport.until(() -> {
            try {
                return TestSupport.http("http://api.tourism.example/tourismCount.php", "")
                        .contains("\"hokkaido_toyako\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String report = text(a.weatherReport);
        // The report gives year, month, day, hour and minute, then a 60-minute span. Characters
        // 12-13 are the hour and 15-16 the minute, so a report starting at 09時05分 gives weather0 a
        // full-width space followed by 09:05.
        assertTrue(report, report.matches("\\d{4}年\\d\\d月\\d\\d日 \\d\\d時\\d\\d分から60分間の天気情報"));
        assertEquals("　" + report.substring(12, 14) + ":" + report.substring(15, 17), text(a.weather0));
        // Each later row shows a full-width space and its own HH:MM time.
        for (TextView w : new TextView[] {a.weather1, a.weather2, a.weather3, a.weather4, a.weather5}) {
            assertTrue(text(w).matches("　\\d\\d:\\d\\d"));
        }
        // The ad is held in a private field, so the test reads it by reflection to check it was
        // shown.
        Field ad = DetailActivity.class.getDeclaredField("interstitial");
        ad.setAccessible(true);
        assertTrue(((InterstitialAd) ad.get(a)).isShown());

        // This spot has no picture, so the noimage drawable is expected in its place.
        DetailActivity none = open("沖縄県", "okinawa_gyokusendo");
        TestSupport.until(() -> none.spotImg.getDrawable() != null);
        assertEquals(R.drawable.noimage, resId(none.spotImg.getDrawable()));
    }

    @Test
    public void favoriteIsAddedOncePerScreen() {
        DetailActivity a = open("京都府", "kyoto_nijojo");
        a.favoriteBtn.performClick();
        assertEquals("二条城\nお気に入りに追加しました", ShadowToast.getTextOfLatestToast());
        // The second click on the same screen adds nothing: the favourites table ends with one row
        // for the symbol, and column 1 of the cursor holds that symbol.
        a.favoriteBtn.performClick();
        int rows = 0;
        try (Cursor c = a.dbMgr.getUserFavoriteDB().fetchAllFavorites()) {
            while (c.moveToNext()) {
                if (c.getString(1).equals("kyoto_nijojo")) rows++;
            }
        }
        assertEquals(1, rows);
    }

    @Test
    public void commentIsPostedListedAndShownWhole() throws Exception {
        String symbol = "kyoto_kiyomizudera";
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("queryItem", spot("京都府", symbol))).setup();
        DetailActivity a = controller.get();
        String before = TestSupport.http(COUNT + symbol, null);
        // A comment of only " ab " is sent first and must not reach the server: the count read
        // back is the same as before.
        a.addComment.performClick();
        TestSupport.settle(100);
        ((EditText) dialog(a, "addComment").findViewById(R.id.comment_txt)).setText(" ab ");
        dialog(a, "addComment").findViewById(R.id.commentOK).performClick();
        TestSupport.settle(300);
        assertEquals(before, TestSupport.http(COUNT + symbol, null));

        // The dialog outlives a recreation of the screen; the list is reloaded once the post is done.
        String comment = "舞台からの眺めが素晴らしい、紅葉の季節にまた来たい " + System.nanoTime();
        a.addComment.performClick();
        TestSupport.settle(100);
        // recreate destroys and rebuilds the activity. The add dialog is looked up again by tag in
        // the new instance, which is the only one used from here on.
        a = controller.recreate().get();
        TestSupport.settle(100);
        Dialog add = dialog(a, "addComment");
        ((EditText) add.findViewById(R.id.comment_txt)).setText(comment);
        // The post waits at its log line, short of the server, until the closed dialog is gone:
        // a list pulled by then would not hold the comment.
        CountDownLatch release = new CountDownLatch(1);
        // Every log line Robolectric prints goes to this stream. All output is discarded, and the
        // line naming the add-comment endpoint blocks the thread that logs it for up to 10
        // seconds, until release opens.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("addCommentForInpuSpot")) {
                    try {
                        release.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        };
        add.findViewById(R.id.commentOK).performClick();
        // While the post is held, 300 ms of settling lets the dialog close. countDown then lets
        // the post go on, and setting the stream back to null ends the interception.
        TestSupport.settle(300);
        release.countDown();
        ShadowLog.stream = null;
        ViewGroup section = a.findViewById(R.id.comment_section);
        // The comment text carries a nanoTime suffix, so a match on the last row's text can only
        // come from this run's post. The wait ends once the reloaded list shows it.
        TestSupport.until(() -> section.getChildCount() > 0
                && text(section.getChildAt(section.getChildCount() - 1).findViewById(R.id.comment_str)).equals(comment));
        View row = section.getChildAt(section.getChildCount() - 1);
        // Each row also shows when its comment was created.
        assertFalse(text(row.findViewById(R.id.comment_created)).isEmpty());
        // Tapping a row opens the alertMesssage dialog with the full comment text.
        row.performClick();
        TestSupport.settle(100);
        assertEquals(comment, text(dialog(a, "alertMesssage").findViewById(R.id.alert_message)));
    }

    @Test
    public void directionsStreetViewSiteAndWebSearch() {
        DetailActivity a = open("東京都", "tokyo_station_marunouchi");
        // Directions open a map view whose destination is the spot's latitude and longitude. The
        // street view menu item opens a page with the same pair joined by an underscore.
        a.toHereBtn.performClick();
        Intent intent = next(a);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://maps.google.com/maps?daddr=35.681236,139.767125", intent.getDataString());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.street_view));
        assertEquals("http://api.spotguide.example/mapView.html?35.681236_139.767125", next(a).getDataString());

        // The site button shows an alert dialog whose WebView loads the spot's own site.
        a.hpBtn.performClick();
        AlertDialog site = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(site.isShowing());
        WebView web = (WebView) shadowOf(site).getView();
        assertEquals("https://www.tokyostationcity.com/", shadowOf(web).getLastLoadedUrl());

        // The web search key is the area, a space and the spot name. WebSearchActivity loads a
        // search for that key, URL-encoded as UTF-8.
        a.webBtn.performClick();
        intent = next(a);
        assertEquals(WebSearchActivity.class.getName(), intent.getComponent().getClassName());
        String key = intent.getStringExtra("SEARCH_KEY");
        assertEquals("千代田区 東京駅丸の内駅舎", key);
        WebSearchActivity search = Robolectric.buildActivity(WebSearchActivity.class, intent).setup().get();
        WebView view = search.findViewById(R.id.web_search_view);
        assertEquals("https://www.google.com/search?q=" + URLEncoder.encode(key, StandardCharsets.UTF_8),
                shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void rainLevelPicksIcon() {
        DetailActivity a = open("東京都", "tokyo_kitte");
        // Amounts paired with the icon each must pick. 3 still gives lightrain while 3.1 gives
        // rainfall, and 50 still gives heavyrain while 51 gives rainstorm, so both limits belong
        // to the lower band.
        double[] rain = {0, 3, 3.1, 20, 30, 50, 51};
        int[] icons = {R.drawable.norain, R.drawable.lightrain, R.drawable.rainfall, R.drawable.rainfall,
                R.drawable.notheavyrain, R.drawable.heavyrain, R.drawable.rainstorm};
        for (int i = 0; i < rain.length; i++) {
            a.setWeatherView(2, "　10:00", rain[i]);
            // Index 1 of getCompoundDrawables is the top drawable, where row 2 shows its icon.
            assertEquals("rain " + rain[i], icons[i], resId(a.weather2.getCompoundDrawables()[1]));
        }
    }
}
