/*
 * Keeps the last offline-map list as a UTF-8 JSON file in app storage and records when it was
 * written in shared preferences. write saves the whole object and stamps the time. getLocalData
 * reads the file back and turns its respackages array into ResPackages. Failures are logged and
 * returned as false or null instead of being thrown.
 */
package com.zalmevik.hiatis.android.map.download;

import android.content.Context;
import android.util.Log;

import com.zalmevik.hiatis.android.map.download.model.ResPackages;
import com.zalmevik.hiatis.android.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图列表 (offline.json) 的本地缓存
 */
public class DownloadData {
	static final String TAG = DownloadData.class.getSimpleName();
	static final String FILE_NAME = "offline.json";
	static final String PREFS = "download_data";
	static final String KEY_LAST_TIME = "last_time";

	Context mContext;

	public DownloadData(Context context) {
		// The application context means holding this object does not keep an Activity alive.
		mContext = context.getApplicationContext();
	}

	File getFile() {
		return new File(mContext.getFilesDir(), FILE_NAME);
	}

	/** 本地是否已有列表 */
	public boolean isExistLocalData() {
		return getFile().exists();
	}

	/** 上次保存列表的时间, 毫秒 */
	public long getLastTime() {
		// Returns 0 when the list has never been written.
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_LAST_TIME, 0);
	}

	/** 保存列表 */
	public boolean write(JSONObject object) {
		try {
			File file = getFile();
			file.getParentFile().mkdirs();
			OutputStream os = new FileOutputStream(file);
			try {
				os.write(object.toString().getBytes("UTF-8"));
			} finally {
				os.close();
			}
			// The time is only stamped after the file write succeeds; commit writes it
			// synchronously.
			mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
					.putLong(KEY_LAST_TIME, System.currentTimeMillis()).commit();
			return true;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return false;
		}
	}

	/** 本地列表中的资源包, 没有或无法解析时为 null */
	public List<ResPackages> getLocalData() {
		if (!isExistLocalData())
			return null;
		try {
			InputStream is = new FileInputStream(getFile());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				FileUtils.copy(is, bos);
			} finally {
				is.close();
			}
			// A file without the respackages key throws here and yields null, the same as a
			// missing file.
			JSONObject object = new JSONObject(new String(bos.toByteArray(), "UTF-8"));
			JSONArray array = object.getJSONArray("respackages");
			List<ResPackages> list = new ArrayList<ResPackages>();
			for (int i = 0; i < array.length(); i++) {
				list.add(ResPackages.fromJson(array.getJSONObject(i)));
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}
}
