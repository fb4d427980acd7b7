/*
 * Shows a server-ranked list of spots on top of FavoriteFragment's list screen. createAdapter
 * hands the base class an empty RankingDataAdapter and starts a RankingTask, which shows a
 * progress dialog, posts to the ranking URL off the main thread, and turns the returned JSON into
 * Spots. Each Spot gets its remaining fields from the local database before the task swaps the
 * list into the adapter. Row taps and the map menu item then read that same adapter list. The
 * progressDialog field is shared by the task, which creates and dismisses it, and by onStop, which
 * dismisses it if the fragment stops while loading.
 */
package com.symevo.and.tourismposts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import aobo.fragment.FavoriteFragment;
import aobo.reference.HttpConnectionHelper;

import com.symevo.and.tourismposts.data.Spot;
import com.symevo.and.tourismposts.data.TourismDBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingFragment extends FavoriteFragment {
    /**
     * Null until RankingTask.onPreExecute creates it, which is why onStop checks for null before
     * dismissing.
     */
    private ProgressDialog progressDialog = null;
    @Override
    public void onStop() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.list_result_menu, menu);
        // Removes the settings and show-location entries from the inflated menu so those actions
        // are not offered on the ranking screen.
        menu.removeItem(R.id.action_settings);
        menu.removeItem(R.id.action_show_location);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_show_map) {
            showFavoriteOnMap();
            return true;
        }
        // Returning false leaves any other item for the hosting activity or other fragments to
        // handle.
        return false;
    }

    private void showFavoriteOnMap() {
        // The cast relies on createAdapter having supplied a RankingDataAdapter, and the list is
        // whatever the last completed RankingTask stored.
        final RankingDataAdapter dataAdapter = (RankingDataAdapter) favoriteList.getAdapter();
        final List<Spot> collect = dataAdapter.getList();
        // Without this return, an empty list would leave the buffer empty and the trim in
        // TourismLocationsDisplayMap.itemsOf would call subSequence(0, -1).
        if (collect.size() == 0) {
            return;
        }

        final Intent intent = new Intent().setClass(getActivity(), TourismLocationsDisplayMap.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("queryItem", TourismLocationsDisplayMap.itemsOf(collect));
        // The map screen receives Q_CATEGORY as the query type and the ranking string as its
        // title.
        intent.putExtra("queryType", Constant.Q_CATEGORY);
        intent.putExtra("act_title", getString(R.string.ranking));
        startActivity(intent);
    }

    @Override
    protected void selectItemsToDelete(final int item) {

    }

    @Override
    protected void removeItemsFromDelete(final int item) {

    }

    @Override
    protected void callTargetActivity(final int position) {
        final RankingDataAdapter listAdapter = (RankingDataAdapter) favoriteList.getAdapter();
        final List<Spot> list = listAdapter.getList();
        final Intent intent = new Intent().setClass(getActivity(), DetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The position indexes the adapter's current list, so it matches the rows as last set by
        // onPostExecute.
        final Spot spot = list.get(position);
        intent.putExtra("queryItem", spot);
        startActivity(intent);
    }

    @Override
    protected ListAdapter createAdapter(final Activity activity) {
        // The task runs before the adapter is even returned. onPostExecute later reads the adapter
        // back from favoriteList, so it relies on the base class having attached the returned
        // adapter by then.
        new RankingTask(this).execute("http://api.tourism.example/tourismCount.php");
        final List<Spot> list = new ArrayList<>();
        return new RankingDataAdapter(this, list);
    }

    @Override
    protected void doDeleteForListView(final ListView listView) {
    }

    private class RankingTask extends AsyncTask<String, Integer, String> {
        /**
         * Kept explicitly to reach the fragment's activity, resources and favoriteList from the
         * callbacks.
         */
        private RankingFragment ctx;
        private TourismDBManager dbMgr;

        public RankingTask(RankingFragment ctx) {
            this.ctx = ctx;
            // Runs on the caller's thread when the task is created, so the fragment must already
            // be attached to an activity.
            dbMgr = TourismDBManager.newInstance(this.ctx.getActivity().getApplicationContext());
        }

        @Override
        protected String doInBackground(String... params) {
            final HttpConnectionHelper helper = HttpConnectionHelper.instance();
            final HashMap<String, String> param = new HashMap<String, String>();
            // Sends an empty parameter map to the URL given as the first execute argument; the
            // response string goes unchanged to onPostExecute.
            return helper.doPost(
                    params[0],
                    param);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPreExecute always runs first and creates the dialog, so it is non-null here.
            progressDialog.dismiss();
            JSONArray arrayList;
            final List<Spot> spotList = new ArrayList<>();
            try {
                // Expects an object whose "list" array holds desc symbols in ranking order, for
                // example {"list":["a","b"]} yields two Spots in that order carrying only their
                // desc symbol. A missing key or non-JSON text throws JSONException.
                final JSONObject ob = new JSONObject(result);
                arrayList = ob.getJSONArray("list");
                for (int i=0; i<arrayList.length(); i++) {
                    final Spot spot = new Spot();
                    spot.setDescSymbol(arrayList.getString(i));
                    spotList.add(spot);
                }

                // Fill in the remaining spot fields from the local database
                for (Spot spot : spotList) {
                    dbMgr.setMustValues(spot);
                }

                RankingDataAdapter adapter = (RankingDataAdapter)ctx.favoriteList.getAdapter();
                // The list is replaced rather than merged, and notifyDataSetChanged makes the
                // ListView redraw from it.
                adapter.setList(spotList);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // On a parse failure the adapter keeps its previous list, which is still empty on
                // the first load, and a centered no-data toast is shown.
                Toast tc = Toast.makeText(ctx.getActivity(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                tc.setGravity(Gravity.CENTER, 0, 0);
                tc.show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ctx.getActivity());
            progressDialog.setMessage(ctx.getResources().getString(R.string.loading));
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }
}
