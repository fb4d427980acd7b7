package com.symevo.and.tourismposts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import aobo.fragment.FavoriteFragment;

import com.symevo.and.tourismposts.data.FavoriteDataHelper;
import com.symevo.and.tourismposts.data.Spot;
import com.symevo.and.tourismposts.data.TourismDBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the spots saved as favorites, newest first. A tap opens the detail; rows marked by long
 * presses are removed from the user DB by the delete button.
 */
public class TourismFavoriteFragment extends FavoriteFragment {
    /**
     * Desc symbols of the marked rows, keyed by list position. The symbol is taken when the row is
     * marked, so it is what gets deleted.
     */
    private Map<Integer, String> symbolsToDelete = new HashMap<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Must be set before the view is returned, or onCreateOptionsMenu is not called.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.favorite_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_show_map) {
            showFavoriteOnMap();
            return true;
        } else if (id == R.id.action_ticket_history) {
            // TicketHistoryDialog is a platform DialogFragment, so it takes the platform manager.
            new TicketHistoryDialog().show(getActivity().getFragmentManager(), "ticketHistory");
            return true;
        }
        return false;
    }

    /**
     * Sends the favorites to the locations map, in the form TourismLocationsDisplayMap.itemsOf
     * makes.
     */
    private void showFavoriteOnMap() {
        final FavoriteItemAdapter adapter = (FavoriteItemAdapter) favoriteList.getAdapter();
        final List<Spot> collect = adapter.getSpotList();
        // An empty list would leave nothing for itemsOf to trim.
        if (collect.size() == 0) {
            return;
        }
        final Intent intent = new Intent().setClass(getActivity(), TourismLocationsDisplayMap.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constant.QUERY_ITEM, TourismLocationsDisplayMap.itemsOf(collect));
        intent.putExtra(Constant.QUERY_TYPE, Constant.Q_CATEGORY);
        intent.putExtra(Constant.ACT_TITLE, getString(R.string.favorite));
        startActivity(intent);
    }

    @Override
    protected void selectItemsToDelete(final int position) {
        final FavoriteItemAdapter adapter = (FavoriteItemAdapter) favoriteList.getAdapter();
        symbolsToDelete.put(position, adapter.getSpotList().get(position).getDescSymbol());
    }

    @Override
    protected void removeItemsFromDelete(final int position) {
        symbolsToDelete.remove(position);
    }

    @Override
    protected void callTargetActivity(final int position) {
        final FavoriteItemAdapter adapter = (FavoriteItemAdapter) favoriteList.getAdapter();
        final Spot spot = adapter.getSpotList().get(position);
        final Intent intent = new Intent().setClass(getActivity(), DetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constant.QUERY_ITEM, spot);
        startActivity(intent);
    }

    @Override
    protected ListAdapter createAdapter(final Activity activity) {
        final TourismDBManager dbMgr = TourismDBManager.newInstance(activity.getApplicationContext());
        final Cursor cursor = dbMgr.getUserFavoriteDB().fetchAllFavorites();
        final List<Spot> list = new ArrayList<>();
        // Columns are _id and symbol; the rows come newest first. Every other field is filled from
        // the spot DB.
        boolean hasItem = cursor.moveToFirst();
        while (hasItem) {
            final Spot spot = new Spot();
            spot.setDescSymbol(cursor.getString(1));
            dbMgr.setMustValues(spot);
            list.add(spot);
            hasItem = cursor.moveToNext();
        }
        cursor.close();
        return new FavoriteItemAdapter(this, list);
    }

    @Override
    protected void doDeleteForListView(final ListView listView) {
        final FavoriteDataHelper helper = TourismDBManager.newInstance(getActivity().getApplicationContext()).getUserFavoriteDB();
        for (String symbol : symbolsToDelete.values()) {
            helper.deleteOneFavorite(symbol);
        }
        symbolsToDelete.clear();
        // A new adapter reloads the list from the user DB.
        listView.setAdapter(createAdapter(getActivity()));
    }
}
