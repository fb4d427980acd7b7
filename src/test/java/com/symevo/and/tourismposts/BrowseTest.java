/*
 * Robolectric tests drive MainActivity's prefecture tab (pager page 1) and category tab (page 2),
 * then SearchResultActivity, and check the rows each list shows and the intent each click starts.
 * A prefecture click sends queryType 1 and a category click sends queryType 2, each with the name
 * as queryItem. queryType 3 with an array of spot symbols is also tried. The helpers chain
 * together: tab pages the pager and finds the fragment by type, next takes a started intent and
 * checks its target, and results builds a result screen from such an intent. The h1000dp qualifier
 * gives a tall screen, so rows up to index 8 are laid out and getChildAt can reach them.
 */
package com.symevo.and.tourismposts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.symevo.and.tourismposts.data.Spot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

/** Jobs 5, 6 and 7: the prefecture and category tabs and the search result list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BrowseTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Pages the pager, lets pending work settle, then returns the view of the first attached
     * fragment of the given type. If no such fragment is attached, the test fails with an
     * AssertionError naming the type.
     */
    private static View tab(MainActivity a, int position, Class<? extends Fragment> type) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(position);
        TestSupport.settle(100);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type + " not shown");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity takes one started intent off the shadow's record, so a later call
     * does not see the same launch again. A null here means nothing was started.
     */
    private static Intent next(Activity a, Class<?> target) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * setup() takes the result screen through create, start, resume and visible before its list is
     * read.
     */
    private static Activity results(Intent intent) {
        Activity a = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        TestSupport.settle(100);
        return a;
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.result_list);
    }

    @Test
    public void prefectureTabExpandsAreaAndOpensPrefecture() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView list = tab(a, 1, TourismPrefectureFragment.class).findViewById(R.id.jpArea_list);
        // The area list has 8 groups, and the third group row (index 2) is 関東.
        assertEquals(8, list.getExpandableListAdapter().getGroupCount());
        assertEquals("関東", text(list.getChildAt(2), android.R.id.text1));
        // Group 0 is expanded first, but opening group 2 collapses it, so only one area stays
        // open. The flat list then has groups 0 to 2 at positions 0 to 2, and the children of
        // group 2 start at position 3.
        list.expandGroup(0);
        list.expandGroup(2);
        TestSupport.settle(100);
        assertFalse(list.isGroupExpanded(0));
        // Position 8 is the sixth child of group 2: three group rows (0, 1, 2) come first, and 3 +
        // 5 = 8.
        View tokyo = list.getChildAt(8);
        assertEquals("東京都", text(tokyo, android.R.id.text1));
        assertEquals("とうきょうと", text(tokyo, android.R.id.text2));
        shadowOf(list).performItemClick(8);
        Intent intent = next(a, SearchResultActivity.class);
        assertEquals(1, intent.getIntExtra("queryType", 0));
        assertEquals("東京都", intent.getStringExtra("queryItem"));
    }

    @Test
    public void categoryTabShowsCategoriesAndOpensOne() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = tab(a, 2, TourismCategoryFragment.class).findViewById(R.id.categoryList);
        // The category list holds 26 entries, and each row has a Japanese title, an English
        // subtitle and an image whose resource id is checked through the shadow.
        assertEquals(26, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("動植物園・水族館", text(first, R.id.category_title));
        assertEquals("Zoo, Botanical Gardens and Aquariums", text(first, R.id.category_title_plus));
        ImageView img = first.findViewById(R.id.category_img);
        assertEquals(R.drawable.aquarium, shadowOf(img.getDrawable()).getCreatedFromResId());
        // getView with a null convert view builds row 23 straight from the adapter, because that
        // row need not be laid out on screen.
        View temple = list.getAdapter().getView(23, null, list);
        assertEquals("Shrines and temples", text(temple, R.id.category_title_plus));
        shadowOf(list).performItemClick(23);
        Intent intent = next(a, SearchResultActivity.class);
        assertEquals(2, intent.getIntExtra("queryType", 0));
        assertEquals("社寺", intent.getStringExtra("queryItem"));
    }

    @Test
    public void searchResultListsSpotsOpensDetailAndMap() {
        Intent intent = new Intent().putExtra("queryType", 1).putExtra("queryItem", "東京都");
        ActivityController<SearchResultActivity> shown = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        TestSupport.settle(100);
        Activity a = shown.get();
        ListView list = list(a);
        assertEquals("東京都", a.getTitle().toString());
        // queryType 1 with a prefecture name sets the title to that name and lists its 7 spots.
        assertEquals(7, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("東京駅丸の内駅舎　千代田区", text(row, R.id.spot_name));
        assertTrue(text(row, R.id.spot_list_desc).startsWith("1914年に開業した赤レンガの駅舎"));
        assertTrue(text(row, R.id.spot_list_desc).endsWith("。"));
        ImageView img = row.findViewById(R.id.spot_img);
        // The spot picture arrives later. Each check idles the main looper by 250 ms so posted
        // work can set the drawable.
        TestSupport.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return img.getDrawable() != null;
        });

        shadowOf(list).performItemClick(1);
        // The clicked row's Spot travels to DetailActivity as a serializable queryItem extra.
        Spot spot = (Spot) next(a, DetailActivity.class).getSerializableExtra("queryItem");
        assertEquals("tokyo_mitsubishi_ichigokan", spot.getDescSymbol());
        // After a full stop and restart, the result frame must still hold exactly one child, so
        // restarting does not stack a second list.
        shown.pause().stop().restart().resume();
        TestSupport.settle(100);
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.result_list_frame)).getChildCount());

        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_show_map));
        Intent map = next(a, TourismLocationsDisplayMap.class);
        // The map extra joins one entry per listed spot with colons. Each entry is name, category,
        // latitude and longitude joined by ampersands, so 7 spots give 7 entries.
        String[] items = map.getCharSequenceExtra("queryItem").toString().split(":");
        assertEquals(7, items.length);
        assertEquals("東京駅丸の内駅舎&建造物&35.681236&139.767125", items[0]);
        assertEquals("東京都", map.getCharSequenceExtra("act_title").toString());

        intent = new Intent().putExtra("queryType", 3)
                .putExtra("queryItem", new String[] {"tokyo_kitte", "kyoto_nijojo"});
        // queryType 3 takes an array of spot symbols and lists one row per symbol, here 2.
        assertEquals(2, list(results(intent)).getAdapter().getCount());
        // A category with no spots leaves the list empty and the title blank.
        intent = new Intent().putExtra("queryType", 2).putExtra("queryItem", "無い分類");
        a = results(intent);
        assertEquals(0, list(a).getAdapter().getCount());
        assertEquals("", a.getTitle().toString());
    }
}
