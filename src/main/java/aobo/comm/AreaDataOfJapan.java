package aobo.comm;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The areas of Japan and the prefectures of each area, read from the resources jp_areas and
 * jp_area_prefectures.
 */
public class AreaDataOfJapan {
    private static AreaDataOfJapan _instance = new AreaDataOfJapan();

    private AreaDataOfJapan() {
    }

    public static AreaDataOfJapan getInstance() {
        return _instance;
    }

    /**
     * The area names, in resource order.
     */
    public List<String> getAreaList(Context ctx) {
        return new ArrayList<String>(Arrays.asList(ctx.getResources().getStringArray(R.array.jp_areas)));
    }

    /**
     * Parallel to getAreaList: get(i) holds the prefectures of area i, each as the name, one
     * space and the reading, e.g. "東京都 とうきょうと".
     */
    public List<List<String>> getPrefectureList(Context ctx) {
        Resources res = ctx.getResources();
        // Each item of jp_area_prefectures refers to the string-array of one area.
        TypedArray areas = res.obtainTypedArray(R.array.jp_area_prefectures);
        List<List<String>> result = new ArrayList<List<String>>();
        for (int i = 0; i < areas.length(); i++) {
            int id = areas.getResourceId(i, 0);
            result.add(new ArrayList<String>(Arrays.asList(res.getStringArray(id))));
        }
        areas.recycle();
        return result;
    }
}
