/*
 * Receives the JSON object parsed by DownloadGeoJsonFile, or null on failure.
 */
package aobo.reference;

import org.json.JSONObject;

public interface JsonDataInterpretor {
    void populateJsonData(JSONObject json);
}
