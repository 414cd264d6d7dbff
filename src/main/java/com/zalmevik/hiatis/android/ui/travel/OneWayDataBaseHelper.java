/*
 * Stores one-way road records in one SQLite table that shares the database's name, and answers
 * lookups by road id or one-way id. Rows are written through insert and wiped by clear. isOneWay
 * and getOneWayId match a road id as a substring of the stored RoadList text, and getOneWay
 * returns one record's columns as strings. Column names come from OneWayColumns, which inherits
 * the _ID key from BaseColumns.
 */
package com.zalmevik.hiatis.android.ui.travel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class OneWayDataBaseHelper extends SQLiteOpenHelper {

	static final String TAG = OneWayDataBaseHelper.class.getSimpleName();

	static final String DATABASE_NAME = "OneWay";

	/**
	 * Raising this makes onUpgrade drop the table, and every stored record with it, before
	 * recreating it empty.
	 */
	static final int DATABASE_VERSION = 2;

	public OneWayDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();

		builder.append("CREATE TABLE ").append(DATABASE_NAME).append("(");

		builder.append(OneWayColumns._ID + " integer primary key autoincrement,");

		builder.append(OneWayColumns.OneWayID + " text,");

		builder.append(OneWayColumns.Name + " text,");

		builder.append(OneWayColumns.Detail + " text,");

		builder.append(OneWayColumns.Direction + " text,");

		builder.append(OneWayColumns.Road + " text,");

		builder.append(OneWayColumns.Area + " text,");

		builder.append(OneWayColumns.IsLimit + " integer,");

		builder.append(OneWayColumns.LimitTime + " text,");

		builder.append(OneWayColumns.Shapes + " text,");

		builder.append(OneWayColumns.RoadList + " text,");

		builder.append(OneWayColumns.Remark + " text,");

		builder.append(OneWayColumns.CreatTime + " integer);");

		db.execSQL(builder.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_NAME);
		onCreate(db);
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the insert.
	 */
	public long insert(ContentValues cv) {
		SQLiteDatabase db = getWritableDatabase();
		long rowId = db.insert(DATABASE_NAME, null, cv);
		return rowId;
	}
	
	/**
	 * True when the table has no rows. A failure while counting leaves the count at 0, so that
	 * case also reports empty.
	 */
	public boolean isEmpty(){
		int count = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(DATABASE_NAME, new String[]{OneWayColumns.OneWayID}, null, null, null, null, null);
		try {
			count = cursor.getCount();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}finally{
			cursor.close();
		}
		return count <= 0;
	}
	
	/**
	 * Deletes every row but keeps the table itself.
	 */
	public void clear(){
		SQLiteDatabase db = getReadableDatabase();
		db.delete(DATABASE_NAME, null, null);
	}

	/**
	 * The LIKE pattern wraps the id in %, so "12" also matches a RoadList containing "123".
	 * Returns true when any row matches.
	 */
	public boolean isOneWay(String roadid) {
		boolean ret = false;
		String where = new StringBuilder(" ").append(OneWayColumns.RoadList).append(" LIKE ?").toString();
		String[] whereArgs = {"%"+roadid+"%"};
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(
				DATABASE_NAME, 
				new String[] { OneWayColumns.OneWayID },
				where, whereArgs, null, null, null);
		if (cursor != null) {
			ret = cursor.getCount() > 0;
			cursor.close();
		}
		return ret;
	}
	
	/**
	 * Returns the OneWayID of the first matching row in query order, or null when none match.
	 */
	public String getOneWayId(String roadid){
		String ret = null;
		SQLiteDatabase db = getReadableDatabase();
		String where = new StringBuilder(" ").append(OneWayColumns.RoadList).append(" LIKE ?").toString();
		String[] whereArgs = {"%"+roadid+"%"};
		String[] columns = { OneWayColumns.OneWayID };
		Cursor cursor = db.query(DATABASE_NAME, columns, where, whereArgs, null, null, null);
		if (cursor !=null && cursor.moveToFirst()) {
			ret = cursor.getString(cursor.getColumnIndex(OneWayColumns.OneWayID));
			cursor.close();
		}
		return ret;
	}

	/**
	 * Reads the first row with this OneWayID and returns null when there is none. IsLimit comes
	 * back as text, such as "1". Area, RoadList, Remark and CreatTime are not included in the map.
	 */
	public Map<String, String> getOneWay(String onewayId) {
		Map<String, String> ret = null;
		String where = " " + OneWayColumns.OneWayID + "=?";
		String[] whereArgs = { onewayId };
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(DATABASE_NAME, null, where, whereArgs, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			ret = new HashMap<String, String>();
			ret.put(BaseColumns._ID,
							cursor.getString(cursor
									.getColumnIndexOrThrow(BaseColumns._ID)));
			ret.put(OneWayColumns.OneWayID,
					cursor.getString(cursor
							.getColumnIndexOrThrow(OneWayColumns.OneWayID)));
			
			ret.put(OneWayColumns.Road,
					cursor.getString(cursor
							.getColumnIndexOrThrow(OneWayColumns.Road)));
			
			ret.put(OneWayColumns.Name,
					cursor.getString(cursor
							.getColumnIndexOrThrow(OneWayColumns.Name)));
			
			ret.put(OneWayColumns.Detail,
					cursor.getString(cursor
							.getColumnIndexOrThrow(OneWayColumns.Detail)));
			
			ret.put(OneWayColumns.IsLimit,
					cursor.getString(cursor
							.getColumnIndexOrThrow(OneWayColumns.IsLimit)));
			
			ret.put(OneWayColumns.LimitTime,
					cursor.getString(cursor
							.getColumnIndexOrThrow(OneWayColumns.LimitTime)));
			
			ret.put(OneWayColumns.Direction,
					cursor.getString(cursor
							.getColumnIndexOrThrow(OneWayColumns.Direction)));
			
			ret.put(OneWayColumns.Shapes,
					cursor.getString(cursor
							.getColumnIndexOrThrow(OneWayColumns.Shapes)));

			cursor.close();
		}
		return ret;
	}

	/**
	 * Column names shared by the schema, the inserts and the reads; the _ID key comes from
	 * BaseColumns.
	 */
	public static class OneWayColumns implements BaseColumns {

		public static String OneWayID = "OneWayID";

		public static String Name = "Name";

		public static String Detail = "Detail";

		public static String Direction = "Direction";

		public static String Road = "Road";

		public static String Area = "Area";

		public static String IsLimit = "IsLimit";

		public static String LimitTime = "LimitTime";

		public static String Shapes = "Shapes";

		public static String RoadList = "RoadList";

		public static String Remark = "Remark";

		public static String CreatTime = "CreatTime";

	}

}
