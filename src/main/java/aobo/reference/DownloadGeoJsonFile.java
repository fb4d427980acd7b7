/*
 * Downloads a JSON document from the URL given to execute and parses it off the UI thread. The
 * resulting object is then handed to the JsonDataInterpretor on the UI thread.
 */
package aobo.reference;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadGeoJsonFile extends AsyncTask<String, Void, JSONObject> {
    JsonDataInterpretor interpretor;

    public DownloadGeoJsonFile(JsonDataInterpretor interpretor) {
        super();
        this.interpretor = interpretor;
    }

    @Override
    protected JSONObject doInBackground(String... urls) {
        try (InputStream in = new URL(urls[0]).openStream()) {
            StringBuilder buf = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            // Lines are joined without separators; line breaks are only whitespace between JSON
            // tokens, so parsing is unaffected.
            while((line = reader.readLine()) != null)
                buf.append(line);
            reader.close();
            return new JSONObject(buf.toString());
        } catch (JSONException je) {
            Log.e("JsonTile", je.getLocalizedMessage());
        } catch (IOException e) {
            Log.e("JsonTile", e.getMessage());
            e.printStackTrace();
        }
        // On a read or parse failure the interpretor receives null, so populateJsonData must
        // handle that case.
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        interpretor.populateJsonData(json);
    }
}
