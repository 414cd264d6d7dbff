/*
 * Opens a SQLite database whose file and single table are both named "TrafficWarning", and defines
 * the schema, the column names and the row object. TrafficWarnUtil.save calls removeAll and insert
 * to replace the rows, and getData reads every row back into TrafficWarning objects. getData also
 * derives values that are not stored: an integer map point, an isLimit flag and a list of affected
 * roads.
 */
package com.zalmevik.hiatis.android.ui.travel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Point;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrafficWarningDataBaseHelper extends SQLiteOpenHelper{

	static final String TABLE_NAME = "TrafficWarning";
	static final int DATABASE_VERSION = 2;
	
	static final String TAG = TrafficWarningDataBaseHelper.class.getSimpleName();
	
	
	public TrafficWarningDataBaseHelper(Context context) {
		// The table name is also the database file name; raising DATABASE_VERSION triggers
		// onUpgrade.
		super(context,TABLE_NAME,null,DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " 
					+ TABLE_NAME
					+ "(_id integer primary key autoincrement,"
					+ TrafficWarningColumns.WarningID + " text,"
					+ TrafficWarningColumns.Location + " text,"
					+ TrafficWarningColumns.Lat + " text,"
					+ TrafficWarningColumns.Lng + " text,"
					+ TrafficWarningColumns.Category + " integer,"
					+ TrafficWarningColumns.Content + " text,"		
					+ TrafficWarningColumns.LimitTime + " text,"
					+ TrafficWarningColumns.Remark+ " text,"
					+ TrafficWarningColumns.AffectedRoad+ " text,"
					+ TrafficWarningColumns.OneWayId + " text,"
					+ TrafficWarningColumns.OneWayName + " text,"
					+ TrafficWarningColumns.CreateTime + " integer);";
		db.execSQL(sql);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops every stored warning; the table stays empty until the next save.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
		
	}
	
	
	/**
	 * _ID from BaseColumns matches the "_id" primary key created in onCreate.
	 */
	static public class TrafficWarningColumns implements BaseColumns {
		public static String WarningID = "WarningID";
		public static String Location = "Location";
		public static String Lat = "Lat";
		public static String Lng = "Lng";
		public static String Category = "Category";
		public static String Content = "Content";
		public static String LimitTime = "LimitTime";
		public static String Remark = "Remark";
		
		public static String AffectedRoad = "AffectedRoad";
		public static String OneWayId= "OneWayId";
		public static String OneWayName = "OneWayName";
		public static String CreateTime = "CreateTime";
	}
	
	
	/**
	 * Inner non-static class, so each instance is tied to a helper instance; getData creates them.
	 */
	public class TrafficWarning {
		public String id;
		public String warningId;
		public String location;
		public double lat;
		public double lng;
		public int category;
		public String content;
		public String limitTime;
		public String remark;
		public String onewayId;
		public String onewayName;
		public String createTime;
		
		/**
		 * Coordinates scaled by 100000 and truncated: lat 31.23456, lng 121.47 gives
		 * Point(12147000, 3123456).
		 */
		public Point point;
		/**
		 * True only when limitTime is non-empty; set in getData.
		 */
		public boolean isLimit = false;
		public List<String> affectedRoad;
		
		public OneWayRoute oneWayRoute;		
	}
	
	
	public List<TrafficWarning> getData() {
		List<TrafficWarning> list = new ArrayList<TrafficWarning>();
		Cursor cursor = getCursor();
		try {
			if (cursor != null) 
				
				if(cursor.moveToFirst()) {
					// Each row has its own try, so a row that fails to convert is logged and left
					// out while later rows are still read.
					do {
						try {
							TrafficWarning item = new TrafficWarning();
							
							item.id = cursor.getString(cursor
									.getColumnIndexOrThrow(TrafficWarningColumns._ID));
							item.warningId = cursor.getString(cursor
									.getColumnIndexOrThrow(TrafficWarningColumns.WarningID));
							item.location = cursor.getString(cursor
									.getColumnIndexOrThrow(TrafficWarningColumns.Location));
							// Lat and Lng are stored as text and converted here by getDouble.
							item.lat = cursor.getDouble(cursor.getColumnIndexOrThrow(TrafficWarningColumns.Lat));
							item.lng = cursor.getDouble(cursor.getColumnIndexOrThrow(TrafficWarningColumns.Lng));
							item.category = cursor.getInt(cursor
									.getColumnIndexOrThrow(TrafficWarningColumns.Category));
							item.content = cursor.getString(cursor.getColumnIndexOrThrow(TrafficWarningColumns.Content));
							item.limitTime = cursor.getString(cursor.getColumnIndexOrThrow(TrafficWarningColumns.LimitTime));
							item.remark = cursor.getString(cursor.getColumnIndexOrThrow(TrafficWarningColumns.Remark));
							String roads_string = cursor.getString(cursor.getColumnIndexOrThrow(TrafficWarningColumns.AffectedRoad));
							item.onewayId = cursor.getString(cursor.getColumnIndexOrThrow(TrafficWarningColumns.OneWayId));
							item.onewayName = cursor.getString(cursor.getColumnIndexOrThrow(TrafficWarningColumns.OneWayName));
							item.createTime = cursor.getString(cursor.getColumnIndexOrThrow(TrafficWarningColumns.CreateTime));
							
							// A NULL AffectedRoad value makes split throw, which drops that row.
							String[] affected_road = roads_string.split(",");
							// Arrays.asList gives a fixed-size list backed by the array, so adding
							// to or removing from affectedRoad throws.
							List<String> array = Arrays.asList(affected_road);
							item.affectedRoad = array;
							
							double lat = item.lat;
						
							double lng = item.lng;
							Point p = new Point((int) (lng * 100000),
									(int) (lat * 100000));
							item.point = p;
							
							if (!TextUtils.isEmpty(item.limitTime)) {
								item.isLimit = true;
							}
							
							list.add(item);
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
						
					} while (cursor.moveToNext());
					
				}

		}catch (Exception e) {
			Log.e(TAG, e.toString());
		}	finally {
			cursor.close();
		}
		return list;
	}
	
	
	public Cursor getCursor() {
		// Returns all columns of all rows with no ordering; the caller must close the cursor.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}
	
	
	public void insert(ContentValues cv) {
		// The row id or -1 returned by insert is ignored, so a failed insert is silent.
		getWritableDatabase().insert(TABLE_NAME, null, cv);
	}
	
	public void removeAll() {
		// A null where clause deletes every row; the autoincrement ids keep counting from where
		// they were.
		getWritableDatabase().delete(TABLE_NAME, null, null);
	}
	
	
}
