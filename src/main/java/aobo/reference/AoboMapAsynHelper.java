/*
 * Geocodes a place name in the background. The query loses one specific trailing character, is
 * URL-encoded as UTF-8 and is appended to a geocoder request URL. The shared HttpConnectionHelper
 * posts that URL with an empty parameter map. The raw response text, whether the service's JSON or
 * the helper's error JSON, is handed to the registered executer on the UI thread.
 */
package aobo.reference;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class AoboMapAsynHelper extends AsyncTask<String, Integer, String> {
    private AoboMapAsynHelperExecuter executer;
    private Context ctx;

    public AoboMapAsynHelperExecuter getExecuter() {
        return executer;
    }

    public void setExecuter(AoboMapAsynHelperExecuter executer) {
        this.executer = executer;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Precondition: setExecuter must have been called before the task finishes, since the
        // result goes straight to it.
        executer.showLocationResult(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public AoboMapAsynHelper(Context cxt) {
        super();
        ctx = cxt;
    }
    @Override
    protected String doInBackground(String... params) {
        HttpConnectionHelper helper = HttpConnectionHelper.instance();
        String address = "";
        try {
            // The suffix is removed before encoding, so a four-character query ending in it is
            // sent as its first three characters.
            if (params[0].endsWith("駅")) address = params[0].substring(0, params[0].length() - 1);
            else address = params[0];
            address = URLEncoder.encode(address, "utf-8");
        } catch (UnsupportedEncodingException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle("異常エラー");
            builder.setMessage(e.getLocalizedMessage());
            builder.create().show();
        }
        String url = "https://map.yahooapis.jp/geocode/V1/geoCoder?appid=YOUR_YAHOO_APP_ID&al=4&recursive=true&output=json&query=" + address;
        return helper.doPost(url, new HashMap<String, String>());
    }
    /**
     * Callback through which the UI receives the geocoder response string without any parsing.
     */
    public interface AoboMapAsynHelperExecuter {
        void showLocationResult(String s);
    }
    public static final String NO_BOOKMARK = "NO_BOOKMARK";
}
