/*
 * Keeps the user's favourite spot symbols and saved ticket searches in a local SQLite database
 * with two tables. open must be called before any other method, since every query and insert goes
 * through the handle it stores.
 */
package com.symevo.and.tourismposts.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDataHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "userDB";//db名
	private static final String USER_TABLE = "favorite"; //table name
	private static final String KEY_SYMBOL = "symbol";
	private static final String KEY_ROWID = "_id"; //自动生成
	
	private static final String TICKET_TABLE = "ticket";
	private static final String FROM_CODE = "airport_from";
	private static final String TO_CODE = "airport_to";
	private static final String TICKET_URL = "url";
	private static final String CREATED = "created";
	
	private static final String USER_TABLE_CREATE =
    "create table " + USER_TABLE + " ("
    +KEY_ROWID + " integer primary key autoincrement, "
    +KEY_SYMBOL+" text"
    +")";
	
	private static final String TICKET_CREATE =
	    "create table " + TICKET_TABLE + " ("
	    +KEY_ROWID + " integer primary key autoincrement, "
	    +FROM_CODE+" text, "
	    +TO_CODE+" text, "
	    +TICKET_URL+" text, "
	    +CREATED+" text"
	    +")";
	
	private SQLiteDatabase mUserDB;
	
	public FavoriteDataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(USER_TABLE_CREATE);
		db.execSQL(TICKET_CREATE);
	}
	
	/**
	 * Any version change drops both tables and recreates them empty, so stored favourites and
	 * tickets are lost.
	 */
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
		db.execSQL("DROP TABLE IF EXISTS "+USER_TABLE);
		db.execSQL("DROP TABLE IF EXISTS "+TICKET_TABLE);
		db.execSQL(USER_TABLE_CREATE);
		db.execSQL(TICKET_CREATE);
    }
	
	public SQLiteDatabase open()
	{
		mUserDB = getWritableDatabase();
		return mUserDB;
	}
	
	//add new as a favorite
	public void addUserFavorite(String symbol)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_SYMBOL, symbol);
		mUserDB.insert(USER_TABLE, null, initialValues);
	}
	
	//delete one
	public boolean deleteOneFavorite(String symbol)
	{
		// Every row holding this symbol is removed, so duplicates added by addUserFavorite go
		// together; true means at least one row went.
		int result=mUserDB.delete(USER_TABLE, KEY_SYMBOL+"= ?", new String[] {String.valueOf(symbol)});
		return result>0;
	}
	
	//remove all of them
	public boolean clearFavorites()
	{
		int result = mUserDB.delete(USER_TABLE, null, null);
		return result>0;
	}
	
	//return all of the items
	public Cursor fetchAllFavorites()
	{
		// Rows come newest first by descending autoincrement id; the cursor is left for the caller
		// to close.
		return mUserDB.query(USER_TABLE, 
				new String[] {KEY_ROWID, KEY_SYMBOL}, 
				null, null, null, null, KEY_ROWID+" desc");
	}
	
	public void addTicket(TicketHistory item)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(FROM_CODE, item.getFromCode());
		initialValues.put(TO_CODE, item.getToCode());
		initialValues.put(TICKET_URL, item.getUrl());
		// The value from getNow is stored in the created column and read back later through
		// setCreated.
		initialValues.put(CREATED, item.getNow());
		mUserDB.insert(TICKET_TABLE, null, initialValues);
	}
	
	public boolean deleteOneTicket(TicketHistory item){
		// Rows are matched by the autoincrement id that fetchAllTicket put into buyId.
		int result=mUserDB.delete(TICKET_TABLE, KEY_ROWID+"="+item.getBuyId(), null);
		return result>0;
	}
	
	public List<TicketHistory> fetchAllTicket(){
		// Sorting is on the created text, so the order is newest first only if that text sorts in
		// time order.
		Cursor c = mUserDB.rawQuery("select * from "+TICKET_TABLE+" order by "+CREATED+" desc", null);
		boolean result = c.moveToFirst();
		List<TicketHistory> data = new ArrayList<TicketHistory>();
		while(result){
			TicketHistory item = new TicketHistory();
			// Columns are read by position, matching the table's create order: id, from, to, url,
			// created.
			item.setBuyId(c.getInt(0));
			item.setFromCode(c.getString(1));
			item.setToCode(c.getString(2));
			item.setUrl(c.getString(3));
			item.setCreated(c.getString(4));
			data.add(item);
			result = c.moveToNext();
		}
		c.close();
		return data;
	}

}
