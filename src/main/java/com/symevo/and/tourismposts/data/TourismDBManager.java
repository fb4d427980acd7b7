/*
 * Gives the app's screens access to spot data: lists and single values from the point table of the
 * tourism database, URLs and descriptions from two JSON raw resources keyed by site name, and the
 * favourites helper. One instance is made on the first newInstance call and returned after that,
 * with the favourites database opened and both JSON objects loaded in its constructor.
 */
package com.symevo.and.tourismposts.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import aobo.db.SqliteFileInfoHelper;

import com.symevo.and.tourismposts.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TourismDBManager {
	
	private  final String DB_NAME = "tourism.db";
	private  Context ctx = null;
	private  String sql = null;
	
	private static TourismDBManager _instance;
	
	public static Map<String, String> addressMap = new HashMap<String, String>();
	
	private FavoriteDataHelper userFavoriteDB = null;
	
	private static JSONObject urlObj = null;
	private static JSONObject descObj = null;
	
	private TourismDBManager(Context ctx)
	{
		this.ctx = ctx;
		userFavoriteDB = new FavoriteDataHelper(this.ctx, FavoriteDataHelper.DB_NAME, null, 1);
		userFavoriteDB.open();
		// A failed load is only printed; the JSON object stays null and the lookups below then
		// return an empty string.
		try {
			urlObj = getUserRefJSON(R.raw.tourism_url);
			descObj = getUserRefJSON(R.raw.tourism_desc);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static synchronized TourismDBManager newInstance(Context ctx){
		if(_instance == null){
			// The context of the first call is kept; contexts passed on later calls are ignored.
			_instance = new TourismDBManager(ctx);
		}
		return _instance;
	}
	
	private  JSONObject getUserRefJSON(int id) throws IOException, JSONException{
		InputStream is = ctx.getResources().openRawResource(id);
		ByteArrayOutputStream bo=new ByteArrayOutputStream();  
		
		// Reads one byte at a time into memory; toString then decodes with the platform default
		// charset.
		int i=is.read();  
		while(i!=-1)  
		{  
		   bo.write(i);  
		    i=is.read();  
		}  
		  
		is.close();
		return new JSONObject(bo.toString());
	}
	
	private SQLiteDatabase getTourismDataDB()
	{
		return SqliteFileInfoHelper.getInstance(ctx, DB_NAME).getReadableDatabase();
	}
	
	public String getUrlForSite(String name)
	{
		if(urlObj != null)
			try {
				// A missing name throws JSONException, which is swallowed so the result falls back
				// to an empty string.
				return urlObj.getString(name);
			} catch (JSONException e) {
			}
		return "";
	}
	
	public String getDescForSite(String name)
	{
		if(descObj != null)
			try {
				return descObj.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return "";
	}
	
	public FavoriteDataHelper getUserFavoriteDB()
	{
		return this.userFavoriteDB;
	}
	
	public List<Spot> getListForPrefecture(String prefectureName){
		sql ="SELECT * FROM point WHERE prefecture = ?";
		return queryResultForSql(sql, new String[] {String.valueOf(prefectureName)});
	}
	
	public List<Spot> getListForCategory(String typeName){
		sql = "SELECT * FROM point WHERE type = ?";
		return queryResultForSql(sql, new String[] {String.valueOf(typeName)});
	}
	
	public String addressForSymbol(String descSymbol)
	{
		// Results are cached statically by symbol, so each symbol reaches the database once.
		if(addressMap.containsKey(descSymbol))
			return addressMap.get(descSymbol);
		
		sql = "SELECT city FROM point WHERE desc_symbol = ?";
		Cursor cQuery = getTourismDataDB().rawQuery(sql, new String[] {String.valueOf(descSymbol)});
		boolean hasItem = cQuery.moveToFirst();
		StringBuffer buffer = new StringBuffer();
		while(hasItem){
			// Each matching row's city goes on its own line; the trailing newline is cut before
			// caching, so two rows give city1, a newline, then city2.
			buffer.append(cQuery.getString(0));
			buffer.append("\n");
			hasItem = cQuery.moveToNext();
		}
		cQuery.close();
		addressMap.put(descSymbol, buffer.substring(0, buffer.length()-1));
		return buffer.substring(0, buffer.length()-1);
	}
	
	public void setMustValues(Spot entity)
	{
		sql = "SELECT distinct name, city, type, lat, lng from point where desc_symbol = ?";
		Cursor cQuery = getTourismDataDB().rawQuery(sql, new String[] {String.valueOf(entity.getDescSymbol())});
		try {
			// Only the first matching row is used to fill the entity.
			cQuery.moveToFirst();
			entity.setName(cQuery.getString(0));
			entity.setCity(cQuery.getString(1));
			entity.setType(cQuery.getString(2));
			entity.setLat(cQuery.getString(3));
			entity.setLng(cQuery.getString(4));
		} finally {
			cQuery.close();
		}
	}
	
	public List<Spot> getListForMap(String[] symbols)
	{
		StringBuffer whereS = new StringBuffer();
		String[] args = new String[symbols.length];
		for(int i=0;i<symbols.length;i++){
			whereS.append("?,");
			args[i] = String.valueOf(symbols[i]);
		}
		// For three symbols this builds in (?,?,?), binding each symbol as an argument rather than
		// into the SQL text.
		sql = "SELECT * from point where desc_symbol in ("+whereS.substring(0, whereS.length()-1)+")";
		return queryResultForSql(sql, args);
	}
	
	private List<Spot> queryResultForSql(String sql, String[] args){
		Log.d("SQL", sql);
		Cursor cQuery = getTourismDataDB().rawQuery(sql, args);
		boolean hasItem = cQuery.moveToFirst();
		List<Spot> resultList = new ArrayList<Spot>();
		while(hasItem){
			Spot p = new Spot();
			// SELECT * is read by position, so the point table's columns must be in this order:
			// id, prefecture, city, name, type, lat, lng, desc_symbol.
			p.setPointID(cQuery.getInt(0));
			p.setPrefecture(cQuery.getString(1));
			p.setCity(cQuery.getString(2));
			p.setName(cQuery.getString(3));
			p.setType(cQuery.getString(4));
			p.setLat(cQuery.getString(5));
			p.setLng(cQuery.getString(6));
			p.setDescSymbol(cQuery.getString(7));
			resultList.add(p);
			hasItem = cQuery.moveToNext();
		}
		cQuery.close();
		return resultList;
	}
}
