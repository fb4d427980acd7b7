/*
 * Shared constants: the spot image base URL, string keys, two separators, fixed category code
 * strings and integer query types.
 */
package com.symevo.and.tourismposts;

/**
 *
 * Constant definition
 */
public class Constant {

    public static final String SPOT_IMG_URL_BASE = "http://www.tourismposts.example/tourism/";
    public static final String TOURISM_REF = "japan_tourism_ref";
    /**
     * Combined with FIELD_SPLIT, "a&b:c&d" holds two spots of two fields each.
     */
    public static final String SPOT_SPLIT = ":";
    public static final String ACT_TITLE = "act_title";
    /**
     * Separates the fields of one spot in a map list; SPOT_SPLIT separates the spots.
     */
    public static final String FIELD_SPLIT = "&";
    public static final String QUERY_TYPE = "queryType";
    public static final String RESULT_TITLE = "resultTitle";
    public static final String QUERY_ITEM = "queryItem";

    /**
     * These codes are kept as strings so the leading zeros stay part of each one.
     */
    public static final String JP_FOOD = "0101";
    public static final String WEST_FOOD = "0102";
    public static final String ZH_FOOD = "0104";
    public static final String ASIA_FOOD = "0105";
    public static final String COFFEE = "0115";


    public static final String TAXI = "0306001";
    public static final String RENT_CAR = "0306002";
    public static final String HOTEL = "0304001";
    public static final String PARKING = "0306005";

    public static final String LOCATION_LNG = "japan_tourism_location_lng";
    public static final String LOCATION_LAT = "japan_tourism_location_lat";
	/**
	 * Android passes this number back in the permission result callback, where it distinguishes
	 * this request from others.
	 */
	public static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    //type of query in the remote server
    public static final int Q_PREF = 1;
    public static final int Q_CATEGORY = 2;
    public static final int Q_MAP = 3;
}
