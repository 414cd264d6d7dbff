/*
 * Keeps a history of search keys in a SQLite table, each tagged with a type string and a
 * timestamp. addTravelIndexKey inserts or refreshes. A key not yet stored under "travelIndex" gets
 * a new row. Otherwise its time_stamp is reset to now, so getTravelIndexCurosr, which sorts newest
 * first, lists it at the top without a duplicate. The generic insert, update, exist and clear
 * methods accept any type, while the travel index methods fix it to "travelIndex".
 */
package com.zalmevik.hiatis.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchKeyDataBaseHelper extends SQLiteOpenHelper {

	static final String DATABSE_NAME = "search.db";
	/**
	 * Any version change drops the table in onUpgrade, losing all saved keys.
	 */
	static final int VERSION = 1;
	final static String TAG = SearchKeyDataBaseHelper.class.getSimpleName();
	static final String TABLE_NAME = "travel_index_history";
	public static final String FIELD_ID = "_id";
	public static final String FIELD_KEY = "key";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_TIME = "time_stamp";
	
	public SearchKeyDataBaseHelper(Context context) {
		this(context, DATABSE_NAME, null, VERSION);
	}

	public SearchKeyDataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append(TABLE_NAME);
		sql.append("(");
		sql.append(FIELD_ID);
		sql.append(" integer primary key autoincrement,");
		sql.append(FIELD_KEY);
		sql.append(" text,");
		sql.append(FIELD_TYPE);
		sql.append(" text,");
		sql.append(FIELD_TIME);
		sql.append(" integer);");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);

	}

	public void addTravelIndexKey(String key) {
		boolean isExist = exist(key, "travelIndex");
		if (!isExist) {
			insert(key, "travelIndex");
		} else {
			update(key, "travelIndex");
		}
	}

	public Cursor getTravelIndexCurosr() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, FIELD_TYPE + "=?",
				new String[] { "travelIndex" }, null, null, FIELD_TIME+" DESC");
		return cursor;
	}
	
	public void clearTravelIndex()
	{
		clear("travelIndex");
	}
	
	public long insert(String key, String type)
	{
		SQLiteDatabase db =getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FIELD_KEY, key);
		cv.put(FIELD_TYPE, type);
		cv.put(FIELD_TIME, System.currentTimeMillis());
		// Returns the new row id, or -1 if SQLiteDatabase.insert fails.
		long id = db.insert(TABLE_NAME, null, cv);
		return id;
	}
	
	public void update(String key, String type)
	{
		ContentValues cv = new ContentValues();
		cv.put(FIELD_TIME, System.currentTimeMillis());
		// Matches on both key and type, so the same key stored under another type is untouched;
		// with no match nothing changes.
		String whereClause = FIELD_KEY+"=? AND "+FIELD_TYPE+"=?";
		SQLiteDatabase db =getWritableDatabase();
		db.update(TABLE_NAME, cv, whereClause, new String[]{key, type});
	}
	
	public boolean exist(String key, String type)
	{
		boolean isExist = false;
		SQLiteDatabase db = getReadableDatabase();
		String whereClause = FIELD_KEY+"=? AND "+FIELD_TYPE+"=?";
		// COUNT(*) yields one row, so getInt(0) is the number of rows with this key and type.
		Cursor cursor = db.query(TABLE_NAME, new String[]{"COUNT(*)"}, whereClause, new String[]{key, type}, null, null, null);
		if(cursor!=null)
		{
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			cursor.close();
			isExist = count>0;
		}
		return isExist;
	}
	
	public void clear(String type)
	{
		SQLiteDatabase db =getWritableDatabase();
		// Deletes only rows of the given type; history of other types stays.
		db.delete(TABLE_NAME, FIELD_TYPE+"=?", new String[]{type});
	}

}
