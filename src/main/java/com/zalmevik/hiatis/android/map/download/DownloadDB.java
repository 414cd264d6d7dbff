/*
 * Stores one row per offline-map download task in a SQLite table where resId is unique, reached
 * through one process-wide helper. Rows go in whole through addOneTask and come back as
 * DownloadModel objects through toModel. updateModelSize rewrites only the size and status
 * columns. Every instance method is synchronized, so download threads and the UI access the
 * database one at a time.
 */
package com.zalmevik.hiatis.android.map.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmevik.hiatis.android.map.download.model.DownloadModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图下载任务 (download.db)
 */
public class DownloadDB extends SQLiteOpenHelper {
	static final String DATABSE_NAME = "download.db";
	/**
	 * Raising this runs onUpgrade, which drops all saved tasks.
	 */
	static final int VERSION = 1;
	static final String TABLE_NAME = "download";

	static final String FIELD_ID = "_id";
	static final String FIELD_RES_ID = "resId";
	static final String FIELD_NAME = "name";
	static final String FIELD_URL = "url";
	static final String FIELD_PATH = "path";
	static final String FIELD_SIZE = "size";
	static final String FIELD_DOWNLOAD_SIZE = "downloadsize";
	static final String FIELD_START_TIME = "startime";
	static final String FIELD_STATUS_TYPE = "statusType";
	static final String FIELD_STATUS = "status";
	static final String FIELD_TASK_TYPE = "taskType";

	private static DownloadDB mInstance;

	private DownloadDB(Context context) {
		super(context, DATABSE_NAME, null, VERSION);
	}

	public static synchronized DownloadDB getInstance(Context context) {
		if (mInstance == null)
			mInstance = new DownloadDB(context.getApplicationContext());
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The unique resId column is what lets addOneTask replace a row instead of adding a
		// duplicate.
		db.execSQL("CREATE TABLE " + TABLE_NAME + "(" + FIELD_ID
				+ " integer primary key autoincrement," + FIELD_RES_ID + " text unique,"
				+ FIELD_NAME + " text," + FIELD_URL + " text," + FIELD_PATH + " text,"
				+ FIELD_SIZE + " integer," + FIELD_DOWNLOAD_SIZE + " integer,"
				+ FIELD_START_TIME + " text," + FIELD_STATUS_TYPE + " integer,"
				+ FIELD_STATUS + " integer," + FIELD_TASK_TYPE + " integer);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every saved task and its progress, then recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/** 删除全部任务 */
	public synchronized void removeAll() {
		getWritableDatabase().delete(TABLE_NAME, null, null);
	}

	/** 全部任务, 按加入顺序 */
	public synchronized List<DownloadModel> queryDownloadedAllItems() {
		List<DownloadModel> list = new ArrayList<DownloadModel>();
		Cursor c = getReadableDatabase().query(TABLE_NAME, null, null, null, null, null,
				FIELD_ID + " ASC");
		try {
			while (c.moveToNext()) {
				list.add(toModel(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 一个任务, 没有时为 null */
	public synchronized DownloadModel queryItem(String resId) {
		Cursor c = getReadableDatabase().query(TABLE_NAME, null, FIELD_RES_ID + "=?",
				new String[] { resId }, null, null, null);
		try {
			// Only the first row is read; the unique resId allows at most one.
			return c.moveToFirst() ? toModel(c) : null;
		} finally {
			c.close();
		}
	}

	/** 加入一个任务 (同一 resId 的旧任务被替换) */
	public synchronized long addOneTask(DownloadModel model, int taskType) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_RES_ID, model.resId);
		cv.put(FIELD_NAME, model.name);
		cv.put(FIELD_URL, model.url);
		cv.put(FIELD_PATH, model.path);
		cv.put(FIELD_SIZE, model.size);
		cv.put(FIELD_DOWNLOAD_SIZE, model.downloadsize);
		cv.put(FIELD_START_TIME, model.startime);
		cv.put(FIELD_STATUS_TYPE, model.statusType);
		cv.put(FIELD_STATUS, model.status);
		cv.put(FIELD_TASK_TYPE, taskType);
		// CONFLICT_REPLACE deletes any row with the same resId before inserting; returns the new
		// row id, or -1 on error.
		return getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, cv,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 更新任务的大小、已下载大小与状态 */
	public synchronized void updateModelSize(DownloadModel model) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_SIZE, model.size);
		cv.put(FIELD_DOWNLOAD_SIZE, model.downloadsize);
		cv.put(FIELD_STATUS_TYPE, model.statusType);
		cv.put(FIELD_STATUS, model.status);
		// Matches by resId; a resId with no row updates nothing, so the task must have been added
		// first.
		getWritableDatabase().update(TABLE_NAME, cv, FIELD_RES_ID + "=?",
				new String[] { model.resId });
	}

	private DownloadModel toModel(Cursor c) {
		DownloadModel dm = new DownloadModel();
		// getColumnIndexOrThrow throws if a column is missing; the text columns may come back
		// null.
		dm.resId = c.getString(c.getColumnIndexOrThrow(FIELD_RES_ID));
		dm.name = c.getString(c.getColumnIndexOrThrow(FIELD_NAME));
		dm.url = c.getString(c.getColumnIndexOrThrow(FIELD_URL));
		dm.path = c.getString(c.getColumnIndexOrThrow(FIELD_PATH));
		dm.size = c.getInt(c.getColumnIndexOrThrow(FIELD_SIZE));
		dm.downloadsize = c.getInt(c.getColumnIndexOrThrow(FIELD_DOWNLOAD_SIZE));
		dm.startime = c.getString(c.getColumnIndexOrThrow(FIELD_START_TIME));
		dm.statusType = c.getInt(c.getColumnIndexOrThrow(FIELD_STATUS_TYPE));
		dm.status = c.getInt(c.getColumnIndexOrThrow(FIELD_STATUS));
		return dm;
	}
}
