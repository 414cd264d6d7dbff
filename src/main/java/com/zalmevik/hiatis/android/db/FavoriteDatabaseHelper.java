/*
 * Keeps favourite and history places in one "poi" table, told apart by the type column, and saved
 * routes in a "route" table. Each call opens the database through SQLiteOpenHelper's
 * getWritableDatabase or getReadableDatabase. Inserts first delete any row that matches the new
 * one, so a uid, name or start/end pair keeps only its newest row. Reads return rows newest first
 * by creation_time, with the larger _id winning a tie. Insert methods also write back into the
 * passed object: type and creation_time for a Poi, id for a Route.
 */
package com.zalmevik.hiatis.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏地点、历史地点与历史路线 (favorite.db)
 */
public class FavoriteDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising VERSION makes SQLiteOpenHelper call onUpgrade on databases that already exist, which
	 * rebuilds both tables empty.
	 */
	static final String DATABSE_NAME = "favorite.db";
	static final int VERSION = 1;
	final static String TAG = FavoriteDatabaseHelper.class.getSimpleName();

	static final String TABLE_POI = "poi";
	public static final String FIELD_ID = "_id";
	public static final String FIELD_UID = "uid";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_ADDRESS = "address";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_TELEPHONE = "telephone";
	public static final String FIELD_LAT = "lat";
	public static final String FIELD_LNG = "lng";
	public static final String FIELD_CREATION_TIME = "creation_time";

	static final String TABLE_ROUTE = "route";

	/**
	 * Values of the type column. getFavPoiAll and getHistoryPoiAll each read only the rows
	 * carrying their own value.
	 */
	static final String TYPE_FAV = "fav";
	static final String TYPE_HISTORY = "history";

	public FavoriteDatabaseHelper(Context context) {
		super(context, DATABSE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Coordinates are integer columns to match the int lat/lng fields of Poi and Route.
		// Nothing in the schema enforces a unique uid or name; that is left to the
		// delete-then-insert steps.
		db.execSQL("CREATE TABLE " + TABLE_POI + "(" + FIELD_ID
				+ " integer primary key autoincrement," + FIELD_UID + " text,"
				+ FIELD_NAME + " text," + FIELD_ADDRESS + " text," + FIELD_TYPE
				+ " text," + FIELD_TELEPHONE + " text," + FIELD_LAT + " integer,"
				+ FIELD_LNG + " integer," + FIELD_CREATION_TIME + " integer);");
		db.execSQL("CREATE TABLE " + TABLE_ROUTE + "(" + RouteColumns._ID
				+ " integer primary key autoincrement," + RouteColumns.S_NAME
				+ " text," + RouteColumns.S_ADDRESS + " text," + RouteColumns.S_LAT
				+ " integer," + RouteColumns.S_LNG + " integer,"
				+ RouteColumns.E_NAME + " text," + RouteColumns.E_ADDRESS
				+ " text," + RouteColumns.E_LAT + " integer," + RouteColumns.E_LNG
				+ " integer," + RouteColumns.CREATION_TIME + " integer);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the tables without copying any rows, so every saved favourite, history place and
		// route is lost on any version change.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_POI);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROUTE);
		onCreate(db);
	}

	// ---------------- 收藏 ----------------

	/** 全部收藏, 新的在前 */
	public List<Poi> getFavPoiAll() {
		return queryPoi(TYPE_FAV);
	}

	public void removeFavPoiAll() {
		getWritableDatabase().delete(TABLE_POI, FIELD_TYPE + "=?", new String[] { TYPE_FAV });
	}

	/** 删除收藏: 有 uid 按 uid, 否则按名称 */
	public void removeFavPoi(Poi poi) {
		if (poi == null)
			return;
		// A favourite without a uid is removed by name. Every favourite with that name goes, not
		// only the one passed in.
		if (!TextUtils.isEmpty(poi.uid)) {
			getWritableDatabase().delete(TABLE_POI, FIELD_TYPE + "=? AND " + FIELD_UID + "=?",
					new String[] { TYPE_FAV, poi.uid });
		} else {
			removeNearbyFavPoi(poi.name);
		}
	}

	/** 收藏 (同一 uid 只收藏一次) */
	public long insertFavPoi(Poi poi) {
		if (poi == null)
			return -1;
		// Deleting first keeps one favourite per uid. The new row gets a fresh _id, and insertPoi
		// keeps the poi's creation_time if it is already non-zero.
		if (!TextUtils.isEmpty(poi.uid)) {
			getWritableDatabase().delete(TABLE_POI, FIELD_TYPE + "=? AND " + FIELD_UID + "=?",
					new String[] { TYPE_FAV, poi.uid });
		}
		return insertPoi(poi, TYPE_FAV);
	}

	public boolean existFavPoi(String uid) {
		if (TextUtils.isEmpty(uid))
			return false;
		return count(FIELD_TYPE + "=? AND " + FIELD_UID + "=?", new String[] { TYPE_FAV, uid }) > 0;
	}

	/** 收藏没有 uid 的地点 (逆地理点), 以名称区分 */
	public long insertNearbyFavPoi(Poi poi) {
		if (poi == null)
			return -1;
		removeNearbyFavPoi(poi.name);
		return insertPoi(poi, TYPE_FAV);
	}

	public void removeNearbyFavPoi(String name) {
		// A null name is bound as "", because SQLiteDatabase rejects null selection arguments.
		getWritableDatabase().delete(TABLE_POI, FIELD_TYPE + "=? AND " + FIELD_NAME + "=?",
				new String[] { TYPE_FAV, name == null ? "" : name });
	}

	/** 是否已收藏该名称的地点 */
	public boolean existPoiName(String name) {
		return count(FIELD_TYPE + "=? AND " + FIELD_NAME + "=?",
				new String[] { TYPE_FAV, name == null ? "" : name }) > 0;
	}

	// ---------------- 历史 ----------------

	/** 记录历史 (同一 uid, 无 uid 时同一名称, 只保留最新的一条) */
	public long insertHistoryPoi(Poi poi) {
		if (poi == null)
			return -1;
		SQLiteDatabase db = getWritableDatabase();
		// With a uid, the old history entry is matched by uid. Without one it is matched by name,
		// so two different places without a uid that share a name keep only one entry.
		if (!TextUtils.isEmpty(poi.uid)) {
			db.delete(TABLE_POI, FIELD_TYPE + "=? AND " + FIELD_UID + "=?",
					new String[] { TYPE_HISTORY, poi.uid });
		} else {
			db.delete(TABLE_POI, FIELD_TYPE + "=? AND " + FIELD_NAME + "=?",
					new String[] { TYPE_HISTORY, poi.name == null ? "" : poi.name });
		}
		// History is always restamped with the current time, unlike favourites. Visiting a place
		// again moves it to the front of getHistoryPoiAll.
		poi.creation_time = System.currentTimeMillis();
		return insertPoi(poi, TYPE_HISTORY);
	}

	/** 全部历史, 新的在前 */
	public List<Poi> getHistoryPoiAll() {
		return queryPoi(TYPE_HISTORY);
	}

	public void removeHistoryPoiAll() {
		getWritableDatabase().delete(TABLE_POI, FIELD_TYPE + "=?", new String[] { TYPE_HISTORY });
	}

	// ---------------- 路线 ----------------

	/** 记录路线 (同起终点只保留最新的一条) */
	public long insertRoute(Route route) {
		SQLiteDatabase db = getWritableDatabase();
		// A saved route is replaced only when all six values match: both coordinate pairs and both
		// names, with null names bound as "".
		db.delete(TABLE_ROUTE, RouteColumns.S_LAT + "=? AND " + RouteColumns.S_LNG + "=? AND "
				+ RouteColumns.E_LAT + "=? AND " + RouteColumns.E_LNG + "=? AND "
				+ RouteColumns.S_NAME + "=? AND " + RouteColumns.E_NAME + "=?",
				new String[] { String.valueOf(route.s_lat), String.valueOf(route.s_lng),
						String.valueOf(route.e_lat), String.valueOf(route.e_lng),
						route.s_name == null ? "" : route.s_name,
						route.e_name == null ? "" : route.e_name });
		ContentValues cv = new ContentValues();
		cv.put(RouteColumns.S_NAME, route.s_name);
		cv.put(RouteColumns.S_ADDRESS, route.s_address);
		cv.put(RouteColumns.S_LAT, route.s_lat);
		cv.put(RouteColumns.S_LNG, route.s_lng);
		cv.put(RouteColumns.E_NAME, route.e_name);
		cv.put(RouteColumns.E_ADDRESS, route.e_address);
		cv.put(RouteColumns.E_LAT, route.e_lat);
		cv.put(RouteColumns.E_LNG, route.e_lng);
		// creation_time is stored exactly as the caller set it and is not filled in here. A route
		// left at 0 sorts after every timed route in getRouteAll.
		cv.put(RouteColumns.CREATION_TIME, route.creation_time);
		// SQLiteDatabase.insert returns -1 on failure, and that value is then written into
		// route.id as well.
		long id = db.insert(TABLE_ROUTE, null, cv);
		route.id = (int) id;
		return id;
	}

	/** 全部路线, 新的在前 */
	public List<Route> getRouteAll() {
		List<Route> list = new ArrayList<Route>();
		Cursor c = getReadableDatabase().query(TABLE_ROUTE, null, null, null, null, null,
				RouteColumns.CREATION_TIME + " DESC, " + RouteColumns._ID + " DESC");
		try {
			while (c.moveToNext()) {
				Route route = new Route();
				route.id = c.getInt(c.getColumnIndexOrThrow(RouteColumns._ID));
				route.s_name = c.getString(c.getColumnIndexOrThrow(RouteColumns.S_NAME));
				route.s_address = c.getString(c.getColumnIndexOrThrow(RouteColumns.S_ADDRESS));
				route.s_lat = c.getInt(c.getColumnIndexOrThrow(RouteColumns.S_LAT));
				route.s_lng = c.getInt(c.getColumnIndexOrThrow(RouteColumns.S_LNG));
				route.e_name = c.getString(c.getColumnIndexOrThrow(RouteColumns.E_NAME));
				route.e_address = c.getString(c.getColumnIndexOrThrow(RouteColumns.E_ADDRESS));
				route.e_lat = c.getInt(c.getColumnIndexOrThrow(RouteColumns.E_LAT));
				route.e_lng = c.getInt(c.getColumnIndexOrThrow(RouteColumns.E_LNG));
				route.creation_time = c.getLong(c.getColumnIndexOrThrow(RouteColumns.CREATION_TIME));
				list.add(route);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void removeRouteAll() {
		getWritableDatabase().delete(TABLE_ROUTE, null, null);
	}

	// ---------------- 内部 ----------------

	private long insertPoi(Poi poi, String type) {
		// Writing type into the passed object makes it match the list it was saved to.
		// creation_time 0 counts as unset.
		poi.type = type;
		if (poi.creation_time == 0)
			poi.creation_time = System.currentTimeMillis();
		ContentValues cv = new ContentValues();
		cv.put(FIELD_UID, poi.uid);
		cv.put(FIELD_NAME, poi.name);
		cv.put(FIELD_ADDRESS, poi.address);
		cv.put(FIELD_TYPE, type);
		cv.put(FIELD_TELEPHONE, poi.telephone);
		cv.put(FIELD_LAT, poi.lat);
		cv.put(FIELD_LNG, poi.lng);
		cv.put(FIELD_CREATION_TIME, poi.creation_time);
		return getWritableDatabase().insert(TABLE_POI, null, cv);
	}

	private List<Poi> queryPoi(String type) {
		List<Poi> list = new ArrayList<Poi>();
		// Ordering by _id after creation_time keeps the result stable when two rows were saved in
		// the same millisecond; the later insert comes first.
		Cursor c = getReadableDatabase().query(TABLE_POI, null, FIELD_TYPE + "=?",
				new String[] { type }, null, null,
				FIELD_CREATION_TIME + " DESC, " + FIELD_ID + " DESC");
		try {
			while (c.moveToNext()) {
				Poi poi = new Poi();
				// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
				// from the table.
				poi.uid = c.getString(c.getColumnIndexOrThrow(FIELD_UID));
				poi.name = c.getString(c.getColumnIndexOrThrow(FIELD_NAME));
				poi.address = c.getString(c.getColumnIndexOrThrow(FIELD_ADDRESS));
				poi.type = c.getString(c.getColumnIndexOrThrow(FIELD_TYPE));
				poi.telephone = c.getString(c.getColumnIndexOrThrow(FIELD_TELEPHONE));
				poi.lat = c.getInt(c.getColumnIndexOrThrow(FIELD_LAT));
				poi.lng = c.getInt(c.getColumnIndexOrThrow(FIELD_LNG));
				poi.creation_time = c.getLong(c.getColumnIndexOrThrow(FIELD_CREATION_TIME));
				list.add(poi);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private int count(String where, String[] args) {
		// COUNT(*) yields one row even when nothing matches. The fallback 0 covers only a cursor
		// that cannot move to its first row.
		Cursor c = getReadableDatabase().query(TABLE_POI, new String[] { "COUNT(*)" },
				where, args, null, null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}
}
