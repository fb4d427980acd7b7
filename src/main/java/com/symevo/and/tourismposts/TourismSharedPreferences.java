/*
 * A single shared wrapper over the private preferences file "japan_tourism_ref", holding the map
 * type, the base tile URL, the hazard map ids and the last map position. newInstance binds the
 * static SharedPreferences from the first Context it receives and returns the same object every
 * time. Later contexts are ignored, and every other method needs that first call.
 */
package com.symevo.and.tourismposts;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class TourismSharedPreferences {

    private static SharedPreferences preferences = null;
    private static TourismSharedPreferences instance = new TourismSharedPreferences();

    private static final String TOURISM_HAZARD_MAPS = "hazard_map_types";

    private static final String TIRIINN_MAP = "tiriinn_map";

    public static final String TOURISM_MAP_TYPE = "map_type";

    private TourismSharedPreferences() {}

    public static TourismSharedPreferences newInstance(Context context) {
        if (preferences == null) {
            preferences = context
                    .getSharedPreferences("japan_tourism_ref", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public void setMapType(int type) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(TOURISM_MAP_TYPE, type);
        editor.apply();

    }

    public int getMapType() {
        // Falls back to the normal map type when none has been stored.
        return preferences.getInt(TOURISM_MAP_TYPE, GoogleMap.MAP_TYPE_NORMAL);
    }

    /**
     * An empty string means no base tile layer; TourismMap checks its length.
     */
    public String getTiriInnMap() {
        return preferences.getString(TIRIINN_MAP, "");
    }

    public void setTiriInnMap() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TIRIINN_MAP, "http://cyberjapandata.gsi.go.jp/xyz/std/{z}/{x}/{y}.png");
        editor.apply();
    }

    /**
     * Stores an empty string instead of deleting the key, which getTiriInnMap reads the same as
     * unset.
     */
    public void removeTiriInnMap() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TIRIINN_MAP, "");
        editor.apply();
    }

    public boolean containsKey(String key) {
        return preferences.contains(key);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * The coordinates are stored as strings, under the keys TourismMap parses back with
     * Double.parseDouble.
     */
    public void saveLocation(LatLng latlng) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("japan_tourism_location_lat", String.valueOf(latlng.latitude));
        editor.putString("japan_tourism_location_lng", String.valueOf(latlng.longitude));
        editor.apply();
    }

    /**
     * Splits the ':'-joined ids, e.g. "0:3" gives ["0", "3"], while an empty or missing value
     * gives an empty list.
     */
    public List<String> getHazardMaps() {
        List<String> list = new ArrayList<>();
        String s = preferences.getString(TOURISM_HAZARD_MAPS, "");
        if (!s.equals("")) {
            String[] ids = s.split(":");

            for (int i = 0; i < ids.length; i++) {
                list.add(ids[i]);
            }
        }
        return list;
    }

    /**
     * Joins the ids with ':' and drops the trailing separator, e.g. ["0", "3"] becomes "0:3",
     * which getHazardMaps splits back.
     */
    public void saveHazardMaps(List<String> ids) {

        StringBuffer buf = new StringBuffer();
        for (String id : ids) {
            buf.append(id).append(":");
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Without this branch, the empty buffer would make substring(0, -1) throw.
        if (ids.size() == 0) {
            editor.putString(TOURISM_HAZARD_MAPS, "");
        } else {
            editor.putString(TOURISM_HAZARD_MAPS, buf.substring(0, buf.length() - 1));
        }
        editor.apply();
    }

}
