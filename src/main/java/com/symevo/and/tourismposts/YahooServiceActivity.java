/*
 * Runs a local search near a given point and lists the results. The "queryItem" extra holds
 * "genre:lat:lon". onCreate sets the title from the genre and starts QueryYahooTask. The task
 * fetches the search JSON, parses each feature into a YahooItem in yahooItemList and refreshes the
 * YahooResultAdapter. That same list object also feeds row taps, which open OptionDialog, and the
 * map menu, which passes every result to TourismLocationsDisplayMap.
 */
package com.symevo.and.tourismposts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.Toast;

import aobo.comm.CommSearchResultListActivity;
import aobo.reference.HttpConnectionHelper;

import com.symevo.and.tourismposts.data.YahooItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YahooServiceActivity extends CommSearchResultListActivity {
    /**
     * The same list object is given to the adapter in createAdapter and is refilled in place by
     * the task, so rows, row taps and the map all see the same items.
     */
    List<YahooItem> yahooItemList = new ArrayList<YahooItem>();
    /**
     * Created in onPreExecute and dismissed in onPostExecute or onStop.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Parts of the query: [0] genre code, [1] latitude, [2] longitude, e.g. "<code>:35.68:139.76".
     * Fewer than three parts would throw when items[1] or items[2] is read.
     */
    String[] items = null;
    Activity thisActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        Intent intent = this.getIntent();
        items = intent.getStringExtra("queryItem").split(":");
        QueryYahooTask queryYahooTask = new QueryYahooTask(this);
        // A genre code that matches none of these leaves the default title.
        if (items[0].equals(Constant.JP_FOOD)) {
            this.setTitle(getResources().getString(R.string.jpfood));
        } else if (items[0].equals(Constant.ZH_FOOD)) {
            this.setTitle(getResources().getString(R.string.chfood));
        } else if (items[0].equals(Constant.WEST_FOOD)) {
            this.setTitle(getResources().getString(R.string.westenfood));
        } else if (items[0].equals(Constant.ASIA_FOOD)) {
            this.setTitle(getResources().getString(R.string.otherfood));
        } else if (items[0].equals(Constant.HOTEL)) {
            this.setTitle(getResources().getString(R.string.hotel));
        } else if (items[0].equals(Constant.PARKING)) {
            this.setTitle(getResources().getString(R.string.parking));
        } else if (items[0].equals(Constant.RENT_CAR)) {
            this.setTitle(getResources().getString(R.string.rentCar));
        } else if (items[0].equals(Constant.TAXI)) {
            this.setTitle(getResources().getString(R.string.taxi));
        } else if (items[0].equals(Constant.COFFEE)) {
            this.setTitle(getResources().getString(R.string.cafe_stop));
        }
        // Asks for up to 50 results of the genre in items[0] around the given point, sorted by
        // distance, as JSON. execute() runs onPreExecute at once on this thread, so the progress
        // dialog shows before the status bar setup below.
        queryYahooTask.execute(
                "https://search.olp.yahooapis.jp/OpenLocalPlatform/V1/localSearch?appid=" +
                        "YOUR_YAHOO_APP_ID" + "&lat=" + items[1]
                        + "&lon=" + items[2] + "&dist=60&results=50&sort=dist&device=mobile&output=json" +
                        "&gc=" + items[0]);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // From API 23 the color is resolved against the theme; older releases use the
            // one-argument getColor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark, getTheme()));
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list_result_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_show_map) {
            goToMap(this.yahooItemList);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void goToMap(List<YahooItem> itemList) {
        // With no results there is nothing to show on a map.
        if (itemList.isEmpty()) return;
        // Each item becomes name&address&lat&lng followed by ':', e.g. two items give
        // "A&a1&35.1&139.2:B&b1&35.3&139.4:".
        StringBuffer sb = new StringBuffer();
        for (YahooItem item : itemList) {
            sb.append(item.getName());
            sb.append("&");
            sb.append(item.getAddress());
            sb.append("&");
            sb.append(item.getLat());
            sb.append("&");
            sb.append(item.getLng());
            sb.append(":");
        }
        Intent intent = new Intent().setClass(this, TourismLocationsDisplayMap.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Drops the final ':'; with an empty list the end index would be -1, which is why the
        // early return is needed.
        intent.putExtra("queryItem", sb.subSequence(0, sb.length() - 1));
        intent.putExtra("queryType", Constant.Q_MAP);
        intent.putExtra("act_title", this.getTitle());
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onStop() {
        // Dismissing here keeps the progress dialog from outliving the window while the activity
        // is stopped.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onStop();
    }

    @Override
    public void onSelectItemClicked(int i) {
        // The list index matches the row position because the adapter shows this same list object.
        YahooItem item = this.yahooItemList.get(i);
        OptionDialog dialog = new OptionDialog();
        dialog.setItem(item);
        dialog.show(getFragmentManager(), "option diallog");
    }

    @Override
    public ListAdapter createAdapter() {
        return new YahooResultAdapter(this, this.yahooItemList);
    }

    /**
     * doInBackground runs on a worker thread; onPreExecute and onPostExecute run on the UI thread,
     * so yahooItemList is only changed on the UI thread.
     */
    private class QueryYahooTask extends AsyncTask<String, Integer, String> {
        private Activity ctx = null;

        public QueryYahooTask(Activity ctx) {
            this.ctx = ctx;
        }

        public void finishMe() {
            this.ctx.finish();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpConnectionHelper httpHelper = HttpConnectionHelper.instance();
            // Every query parameter is in the URL, so the form map is empty.
            return httpHelper.doPost(params[0], new HashMap<String, String>());

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed first, so it also closes when parsing fails.
            progressDialog.dismiss();
            // The list is cleared before parsing, so if a JSONException occurs partway through,
            // the items parsed before it stay in the list.
            yahooItemList.clear();
            try {
                JSONObject json = new JSONObject(result);
                JSONArray features = json.getJSONArray("Feature");
                for (int i = 0; i < features.length(); i++) {
                    YahooItem item = new YahooItem();
                    JSONObject feature = features.getJSONObject(i);
                    JSONObject geometry = feature.getJSONObject("Geometry");
                    JSONObject property = feature.getJSONObject("Property");
                    item.setName(feature.getString("Name"));
                    if (geometry.has("Coordinates")) {
                        // Coordinates come as "lon,lat". The distance from the query point is in
                        // meters in results[0] and is turned into kilometers with two decimals,
                        // e.g. 1234.5 m gives "1.23".
                        String[] locations = geometry.getString("Coordinates").split(",");
                        item.setLng(locations[0]);
                        item.setLat(locations[1]);
                        float[] results = new float[3];
                        Location.distanceBetween(Double.valueOf(items[1]), Double.valueOf(items[2]),
                                Double.valueOf(item.getLat()), Double.valueOf(item.getLng()), results);
                        item.setDist(String.format("%.2f", results[0]/1000));
                    }
                    // Categories are joined with commas and the trailing comma is cut, e.g.
                    // ["A","B"] gives "A,B"; a result of just "," sets no category.
                    JSONArray categories = feature.optJSONArray("Category");
                    if (categories != null) {
                        StringBuffer sb = new StringBuffer();
                        for (int j = 0; j < categories.length(); j++) {
                            sb.append(categories.get(j));
                            sb.append(",");
                        }
                        if (sb.length() > 1) {
                            item.setCategory(sb.substring(0, sb.length() - 1));
                        }
                    }
                    if (property.has("Yomi")) {
                        item.setYomi(property.getString("Yomi"));
                    }
                    if (feature.has("Description")) {
                        item.setDescription(feature.getString("Description"));
                    }
                    if (property.has("Address")) {
                        item.setAddress(property.getString("Address"));
                    }
                    if (property.has("Tel1")) {
                        item.setTel(property.getString("Tel1"));
                    }
                    if (property.has("ParkingFlag")) {
                        item.setHasParking(property.getBoolean("ParkingFlag"));
                    }
                    // The coupon URL is read from the first Coupon entry, and only when the flag
                    // is true.
                    if (property.has("SmartPhoneCouponFlag") && property.getBoolean("SmartPhoneCouponFlag")) {
                        item.setCouponURL(property.getJSONArray("Coupon").getJSONObject(0).getString
                                ("SmartPhoneUrl"));
                    }
                    yahooItemList.add(item);
                }
            } catch (JSONException e) {
                Toast.makeText(ctx, "Failed with error data: "+e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
            }
            // An empty list, whether there were no features or the first one failed to parse,
            // shows an alert whose OK button closes the activity.
            if(yahooItemList.size()== 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(ctx.getResources().getString(R.string.no_data));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finishMe();
                    }
                });
                builder.create().show();
            }else {
                // listAdapter is assumed to be the adapter from createAdapter; setList hands it
                // the same list object, and the notify call redraws the rows.
                YahooResultAdapter adapter = ((YahooResultAdapter) listAdapter);
                adapter.setList(yahooItemList);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built with the activity context on the UI thread before the background request
            // starts.
            progressDialog = new ProgressDialog(this.ctx);
            progressDialog.setMessage(this.ctx.getResources()
                    .getString(R.string.loading));
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }
}
