/*
 * Reads a JSON file from the app's assets into a JSONObject. One shared object holds the context,
 * and newInstance only swaps that context in. The context from the most recent newInstance call is
 * therefore the one used for every later read.
 */
package aobo.reference;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class JsonFromAssetsFile {
    private Context cxt;
    private static JsonFromAssetsFile instance = new JsonFromAssetsFile();

    private JsonFromAssetsFile() {}

    public static JsonFromAssetsFile newInstance(Context cxt) {
        instance.cxt = cxt;
        return instance;
    }

    public JSONObject jsonObjectFromFile(String fileName) {
        JSONObject json = null;
        try {
            StringBuilder buf = new StringBuilder();
            AssetManager assetManager = cxt.getResources().getAssets();
            InputStream in = assetManager.open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String str;
            while ((str = reader.readLine()) != null) {
                buf.append(str);
            }
            reader.close();
            in.close();
            // Any failure in opening, reading or parsing is printed and yields null rather than an
            // exception.
            json = new JSONObject(buf.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
