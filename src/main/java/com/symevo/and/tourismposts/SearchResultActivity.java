/*
 * Lists spots from the local database, choosing the query by the intent's queryType: a prefecture
 * name, a category name, or an array of items from the map. onCreate sets the title and stores the
 * query's spots in the result field. createAdapter wraps that field, and the map menu action
 * passes the same field along. Tapping a row opens DetailActivity for the spot at that position.
 * The map action forwards all results to TourismLocationsDisplayMap with the same query type and
 * the current title. localStringFor turns the Japanese category keys into localized titles, while
 * the database query keeps the raw key.
 */
package com.symevo.and.tourismposts;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;

import aobo.comm.CommSearchResultListActivity;

import com.symevo.and.tourismposts.data.Spot;
import com.symevo.and.tourismposts.data.TourismDBManager;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends CommSearchResultListActivity {

    /**
     * Starts as an empty list, so the adapter and goToMap still get a list when queryType matches
     * no case.
     */
    List<Spot> result = new ArrayList<>();
    /**
     * Holds the queryType extra, or -1 when it is absent, and is forwarded to the map in goToMap.
     */
    int type = 0;

    /**
     * Matches the key by exact string equality and returns the localized resource string, e.g. the
     * waterfall key gives R.string.Waterfall. Any unknown key returns an empty string, which
     * becomes an empty title. A null key throws NullPointerException.
     */
    private String localStringFor(String keyString) {
        final Resources res = getResources();
        if (keyString.equals("動植物園・水族館")) {
            return res.getString(R.string.Zoo_and_Botanical_Gardens_Aquariums);
        } else if (keyString.equals("動物")) {
            return res.getString(R.string.Animal);
        } else if (keyString.equals("植物")) {
            return res.getString(R.string.Plant);
        } else if (keyString.equals("博物館・美術館")) {
            return res.getString(R.string.Museum_Art_museum);
        } else if (keyString.equals("城跡・城郭")) {
            return res.getString(R.string.Ruins_of_castle);
        } else if (keyString.equals("歴史景観")) {
            return res.getString(R.string.Historical_townscape);
        } else if (keyString.equals("建造物")) {
            return res.getString(R.string.Building);
        } else if (keyString.equals("史跡")) {
            return res.getString(R.string.Historic_spot);
        } else if (keyString.equals("地域景観")) {
            return res.getString(R.string.Regional_landscape);
        } else if (keyString.equals("原野")) {
            return res.getString(R.string.Plain);
        } else if (keyString.equals("自然現象")) {
            return res.getString(R.string.Natural_phenomenon);
        } else if (keyString.equals("高原")) {
            return res.getString(R.string.Plateau_country);
        } else if (keyString.equals("山岳")) {
            return res.getString(R.string.Mountain);
        } else if (keyString.equals("岩石・洞窟")) {
            return res.getString(R.string.Rocks_and_caves);
        } else if (keyString.equals("峡谷")) {
            return res.getString(R.string.Gorge);
        } else if (keyString.equals("滝")) {
            return res.getString(R.string.Waterfall);
        } else if (keyString.equals("岬")) {
            return res.getString(R.string.Cape);
        } else if (keyString.equals("島")) {
            return res.getString(R.string.Island);
        } else if (keyString.equals("海岸")) {
            return res.getString(R.string.Seashore);
        } else if (keyString.equals("年中行事")) {
            return res.getString(R.string.Annual_event);
        } else if (keyString.equals("河川")) {
            return res.getString(R.string.River);
        } else if (keyString.equals("湖沼")) {
            return res.getString(R.string.Lakes_and_marshes);
        } else if (keyString.equals("湿原")) {
            return res.getString(R.string.Marsh);
        } else if (keyString.equals("社寺")) {
            return res.getString(R.string.Shrines_and_temples);
        } else if (keyString.equals("社寺、庭園・公園")) {
            return res.getString(R.string.Shrines_temples_gardens_and_parks);
        } else if (keyString.equals("庭園・公園")) {
            return res.getString(R.string.Gardens_and_parks);
        } else {
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TourismDBManager dbMgr = TourismDBManager.newInstance(getApplicationContext());

        // Assigns the intent field inherited from the base activity, not a local variable.
        intent = getIntent();
        // A missing or unknown type reaches the default case, which leaves result empty and the
        // title unchanged.
        type = intent.getIntExtra("queryType", -1);
        switch (type) {
            case Constant.Q_PREF: {
                setTitle(intent.getStringExtra("queryItem"));
                final String prefName = intent.getStringExtra("queryItem");
                result = dbMgr.getListForPrefecture(prefName);
                break;
            }
            case Constant.Q_CATEGORY: {
                // The title is localized, but the database query below uses the raw key from the
                // intent.
                setTitle(localStringFor(intent.getStringExtra("queryItem")));
                final String cateName = intent.getStringExtra("queryItem");
                result = dbMgr.getListForCategory(cateName);
                break;
            }
            case Constant.Q_MAP: {
                // For Q_MAP the queryItem extra must be a string array, not a single string.
                final String[] queryItem = intent.getStringArrayExtra("queryItem");
                setTitle(R.string.spot_list);
                result = dbMgr.getListForMap(queryItem);
                break;
            }
            default: {
                break;
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the translucent-status flag is cleared and
            // the window draws system bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 23) {
                // The theme-aware getColor overload exists only from API 23, so older versions use
                // the single-argument form.
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark, getTheme()));
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }

    @Override
    public void onSelectItemClicked(final int position) {
        // The position indexes result, which is the same list handed to the adapter, so rows and
        // spots line up.
        final Spot spot = result.get(position);
        final Intent intent = new Intent().setClass(this, DetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("queryItem", spot);
        startActivity(intent);
    }

    @Override
    public ListAdapter createAdapter() {
        return new SearchResultAdapter(this, result);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list_result_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.action_show_map) {
            goToMap(result);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void goToMap(final List<Spot> collect) {
        // Without this return, an empty list would make the colon trim in
        // TourismLocationsDisplayMap.itemsOf call subSequence(0, -1).
        if (collect.isEmpty()) {
            return;
        }
        final Intent intent = new Intent().setClass(this, TourismLocationsDisplayMap.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("queryItem", TourismLocationsDisplayMap.itemsOf(collect));
        intent.putExtra("queryType", type);
        // Passes the title already set in onCreate, i.e. the localized category, the prefecture
        // name or the spot-list string.
        intent.putExtra("act_title", getTitle());
        startActivity(intent);
    }
}
