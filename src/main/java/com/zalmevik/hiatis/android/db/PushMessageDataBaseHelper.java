/*
 * Stores push messages in a local SQLite table and reads them back. The table is created on first
 * open and dropped and rebuilt on any version change. insert stamps each row with its creation
 * time. getCursor and getCount see only sys_send_push and sys_weather rows, while getMessageID,
 * getMap and exist look up single rows by _id or message id. getMap decrypts the content column
 * with SimpleCrypto, so content is expected to be stored in that encrypted form.
 */
package com.zalmevik.hiatis.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalmevik.hiatis.android.utils.SimpleCrypto;

import java.util.HashMap;
import java.util.Map;

public class PushMessageDataBaseHelper extends SQLiteOpenHelper {

	static final String DATABASE_NAME = "push.db";
	/**
	 * Changing this number makes existing databases run onUpgrade, which wipes every stored
	 * message.
	 */
	static final int VERSION = 2;
	final static String TAG = PushMessageDataBaseHelper.class.getSimpleName();
	public static final String TABLE_NAME = "push_message";
	public static final String FIELD_ID = "_id";
	public static final String FIELD_MESSAGEID = "message_id";
	public static final String FIELD_ACTION = "action";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_LAT = "lat";
	public static final String FIELD_LNG = "lng";
	public static final String FIELD_CONTENT = "content";
	public static final String FIELD_TIME = "time_stamp";
	public static final String FIELD_CREATION_TIME = "creation_time";

	public PushMessageDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append(TABLE_NAME);
		sql.append("(");
		sql.append(FIELD_ID);
		sql.append(" integer primary key autoincrement,");
		sql.append(FIELD_MESSAGEID);
		sql.append(" text,");
		sql.append(FIELD_ACTION);
		sql.append(" text,");
		sql.append(FIELD_TYPE);
		sql.append(" integer,");
		sql.append(FIELD_LAT);
		sql.append(" real,");
		sql.append(FIELD_LNG);
		sql.append(" real,");
		sql.append(FIELD_CONTENT);
		sql.append(" text,");
		sql.append(FIELD_TIME);
		sql.append(" integer,");
		sql.append(FIELD_CREATION_TIME);
		sql.append(" integer);");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops rather than migrates, so all rows are lost whatever the old version was.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public void clearAll() {
		getWritableDatabase().delete(TABLE_NAME, null, null);
	}

	public long insert(ContentValues cv) {
		// Writes into the caller's ContentValues, so any creation_time already there is replaced
		// with the current time in milliseconds.
		cv.put(FIELD_CREATION_TIME, System.currentTimeMillis());
		long id = getWritableDatabase().insert(TABLE_NAME, null, cv);
		return id;
	}

	public int getCount() {
		// Counts through the filtered cursor, so rows with other actions are left out of the
		// total.
		Cursor cursor = getCursor();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public Cursor getCursor() {
		SQLiteDatabase db = getReadableDatabase();

		// Selects only the two action values, newest time_stamp first; the caller owns the
		// returned cursor and must close it.
		Cursor cursor = db.query(TABLE_NAME, null, FIELD_ACTION + "=? or " + FIELD_ACTION + "=?",
				new String[] { "sys_send_push", "sys_weather" }, null, null,
				FIELD_TIME + " DESC");
		return cursor;
	}

	public String getMessageID(String id) {
		String messageID = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, new String[] { FIELD_MESSAGEID }, FIELD_ID + "=?",
				new String[] { id }, null, null, null);
		try {
			if (cursor != null) {
				// With no matching row, moveToFirst returns false and getString throws; the catch
				// logs this and null is returned.
				cursor.moveToFirst();
				messageID = cursor.getString(0);
			}
		} catch (Exception e) {

			Log.e(TAG, e.toString());
		} finally {
			cursor.close();
		}
		return messageID;
	}

	public Map<String, String> getMap(String id) {
		Map<String, String> map = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, null, FIELD_ID + "=?", new String[] { id }, null, null,
					null);
			// No row leaves map null, so callers get null both for a missing id and for any
			// failure below.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				map = new HashMap<String, String>();
				map.put(FIELD_ID, cursor.getString(cursor.getColumnIndexOrThrow(FIELD_ID)));
				map.put(FIELD_MESSAGEID, cursor.getString(cursor.getColumnIndexOrThrow(FIELD_MESSAGEID)));
				map.put(FIELD_ACTION, cursor.getString(cursor.getColumnIndexOrThrow(FIELD_ACTION)));
				// Numeric columns are read with getString, so SQLite returns their text form, for
				// example type 3 as "3".
				map.put(FIELD_TYPE, cursor.getString(cursor.getColumnIndexOrThrow(FIELD_TYPE)));
				map.put(FIELD_LAT, cursor.getString(cursor.getColumnIndexOrThrow(FIELD_LAT)));
				map.put(FIELD_LNG, cursor.getString(cursor.getColumnIndexOrThrow(FIELD_LNG)));
				// If decryption throws, the catch drops the whole map and returns null.
				map.put(FIELD_CONTENT,
						SimpleCrypto.decrypt("HIATIS", cursor.getString(cursor
								.getColumnIndexOrThrow(FIELD_CONTENT))));
				map.put(FIELD_TIME, cursor.getString(cursor.getColumnIndexOrThrow(FIELD_TIME)));
				map.put(FIELD_CREATION_TIME, cursor.getString(cursor
						.getColumnIndexOrThrow(FIELD_CREATION_TIME)));
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return map;
	}

	public boolean exist(String messageID) {
		int count = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try {
			// COUNT(*) always yields one row, so getInt(0) is the number of rows with this message
			// id; an error leaves count at 0 and reports false.
			cursor = db.query(TABLE_NAME, new String[] { "COUNT(*)" }, FIELD_MESSAGEID + "=?",
					new String[] { messageID }, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count > 0;
	}

}
