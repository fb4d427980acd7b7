/*
 * Reverse-geocodes a latitude and longitude pair in the background and applies the result on the
 * UI thread. The first Feature in the response supplies an address and a coordinate string. If a
 * marker was given at construction, they become its title and snippet and its info window opens.
 * Otherwise the address goes to the YahooLocationFinder.
 */
package aobo.reference;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AoboMarkerAsynHelper extends AsyncTask<String, Integer, String> {
    private Context ctx;
    private Marker refMarker = null;
    private YahooLocationFinder locationFinder;
    public void setLocationFinder(YahooLocationFinder locationFinder) {
        this.locationFinder = locationFinder;
    }

    public AoboMarkerAsynHelper(Context context, Marker refMarker) {
        super();
        this.refMarker = refMarker;
        ctx = context;
    }

    @Override
    protected String doInBackground(String... s) {
        HttpConnectionHelper helper = HttpConnectionHelper.instance();
        // Precondition: execute gets latitude first and longitude second, already as text fit for
        // a URL, since both are appended as they are.
        String lat = s[0];
        String lon = s[1];
        String appid = "YOUR_YAHOO_APP_ID";
        String url = "https://reverse.search.olp.yahooapis.jp/OpenLocalPlatform/V1/reverseGeoCoder?appid=" + appid + "&output=json&lat=" + lat + "&lon=" + lon;
        return helper.doPost(url, new HashMap<String, String>());
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            JSONObject json = new JSONObject(s);
            // An empty Feature array, or the helper's error JSON, which has no Feature key, throws
            // JSONException here, so network failures also end in the alert below.
            json = json.getJSONArray("Feature").getJSONObject(0);
            String coordinates = json.getJSONObject("Geometry").getString("Coordinates");
            String address = json.getJSONObject("Property").getString("Address");
            if (null != refMarker) {
                refMarker.setTitle(address);
                refMarker.setSnippet(coordinates);
                refMarker.showInfoWindow();
            } else {
                // With no marker, setLocationFinder must have been called before the task
                // finishes.
                locationFinder.setAddressFromLatLng(address);
            }
        } catch (JSONException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle("異常エラー");
            builder.setMessage("住所情報を特定できませんでした");
            builder.create().show();
        }
    }
}
