/*
 * Runs offline-map downloads, one DownloadTask thread per resId, driven by Intents that carry a
 * resId extra. Each task reads url and path from DownloadDB and resumes from the existing file
 * length with an HTTP Range request. It writes progress back to the database at most once per
 * UPDATE_INTERVAL. mTasks and Constant.ThreadId list live tasks; each thread removes itself in its
 * finally block. Pausing sets a flag that the copy loop checks, and deleting also waits for the
 * thread before removing the file and resetting the row.
 */
package com.zalmevik.hiatis.android.map.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zalmevik.hiatis.android.config.Constants;
import com.zalmevik.hiatis.android.map.download.model.DownloadModel;
import com.zalmevik.hiatis.android.map.download.util.Constant;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 离线地图下载服务: 开始(断点续传)、暂停、删除一个任务, 全部暂停 (com.ellaza.download.allpause).
 * 进度写入 DownloadDB, 由下载界面轮询显示.
 */
public class DownloadService extends Service {
	static final String TAG = DownloadService.class.getSimpleName();
	/**
	 * Milliseconds between progress writes to the database, about two writes per second.
	 */
	static final long UPDATE_INTERVAL = 500;

	/**
	 * A concurrent map, because worker threads remove themselves while the service thread reads
	 * and iterates it.
	 */
	private final Map<String, DownloadTask> mTasks = new ConcurrentHashMap<String, DownloadTask>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			String resId = intent.getStringExtra(Constant.EXTRA_RES_ID);
			if (Constant.ACTION_ALL_PAUSE.equals(action)) {
				for (DownloadTask task : mTasks.values()) {
					task.cancel();
				}
			} else if (Constant.ACTION_START.equals(action) && resId != null) {
				start(resId);
			} else if (Constant.ACTION_PAUSE.equals(action) && resId != null) {
				DownloadTask task = mTasks.get(resId);
				if (task != null)
					task.cancel();
			} else if (Constant.ACTION_DELETE.equals(action) && resId != null) {
				delete(resId);
			}
		}
		// Not sticky: a killed process is not restarted, and tasks stay in the database as last
		// written.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// cancel only sets flags; each thread stops after its current read and stores a paused
		// state.
		for (DownloadTask task : mTasks.values()) {
			task.cancel();
		}
		super.onDestroy();
	}

	private synchronized void start(String resId) {
		// A second start for the same resId is ignored while its thread is running.
		if (mTasks.containsKey(resId))
			return;
		DownloadModel model = DownloadDB.getInstance(this).queryItem(resId);
		// A stored row with url and path is required, so the task must already be in DownloadDB.
		if (model == null || model.url == null || model.path == null)
			return;
		DownloadTask task = new DownloadTask(model);
		mTasks.put(resId, task);
		Constant.ThreadId.put(resId, task.getId());
		task.start();
	}

	private synchronized void delete(String resId) {
		DownloadTask task = mTasks.get(resId);
		if (task != null) {
			task.cancel();
			// Disconnecting ends a read that would otherwise block for up to the read timeout, so
			// join returns sooner.
			HttpURLConnection conn = task.mConn;
			if (conn != null)
				conn.disconnect();
			try {
				// Joining makes the thread's final pause write happen before the reset below, so
				// it cannot overwrite the reset.
				task.join();
			} catch (InterruptedException e) {
			}
		}
		DownloadDB db = DownloadDB.getInstance(this);
		DownloadModel model = db.queryItem(resId);
		if (model == null)
			return;
		if (model.path != null) {
			// File.delete on a missing file just returns false.
			new File(model.path).delete();
		}
		model.downloadsize = 0;
		model.size = 0;
		model.status = Constant.STATUS_NONE;
		model.statusType = Constant.TYPE_NONE;
		db.updateModelSize(model);
	}

	class DownloadTask extends Thread {
		final DownloadModel mModel;
		/**
		 * Volatile because the service thread sets it and the copy loop reads it.
		 */
		volatile boolean mCancelled = false;
		/**
		 * Published so that delete can disconnect it from another thread.
		 */
		volatile HttpURLConnection mConn;

		DownloadTask(DownloadModel model) {
			mModel = model;
		}

		void cancel() {
			mCancelled = true;
		}

		@Override
		public void run() {
			DownloadDB db = DownloadDB.getInstance(DownloadService.this);
			HttpURLConnection conn = null;
			try {
				File file = new File(mModel.path);
				if (file.getParentFile() != null)
					file.getParentFile().mkdirs();
				// Bytes already on disk are the point to resume from.
				long done = file.exists() ? file.length() : 0;

				conn = (HttpURLConnection) new URL(Constants.serverUrl(mModel.url)).openConnection();
				mConn = conn;
				// A cancel that arrives during setup pauses before any request is sent.
				if (mCancelled) {
					pause(db, done);
					return;
				}
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(30000);
				if (done > 0)
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				int code = conn.getResponseCode();
				// 416 means the requested range starts past the end; with the known size reached,
				// the download counts as complete.
				if (code == 416 && done > 0 && mModel.size > 0 && done >= mModel.size) {
					// 已下载完
					finish(db, done);
					return;
				}
				if (code == HttpURLConnection.HTTP_OK) {
					// A 200 means the server sends the whole file, so writing restarts at byte 0.
					done = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					throw new Exception("HTTP " + code);
				}
				long length = conn.getContentLength();
				// After a 206, Content-Length is only the remaining part, so the total is done
				// plus length, for example 4096 + 1000 = 5096; -1 keeps the stored size.
				mModel.size = (int) (length >= 0 ? done + length : mModel.size);
				mModel.downloadsize = (int) done;
				mModel.status = Constant.STATUS_DOWNLOADING;
				mModel.statusType = Constant.TYPE_STARTED;
				db.updateModelSize(mModel);

				RandomAccessFile raf = new RandomAccessFile(file, "rw");
				InputStream is = conn.getInputStream();
				try {
					// setLength trims extra bytes, for example when a 200 restarts from 0 over a
					// longer partial file.
					raf.setLength(done);
					raf.seek(done);
					byte[] buf = new byte[16 * 1024];
					long lastUpdate = System.currentTimeMillis();
					int n;
					// The flag is checked before each read, so a pause takes effect within one
					// buffer or one read timeout.
					while (!mCancelled && (n = is.read(buf)) != -1) {
						raf.write(buf, 0, n);
						done += n;
						long now = System.currentTimeMillis();
						if (now - lastUpdate >= UPDATE_INTERVAL) {
							mModel.downloadsize = (int) done;
							db.updateModelSize(mModel);
							lastUpdate = now;
						}
					}
				} finally {
					is.close();
					raf.close();
				}

				if (mCancelled) {
					pause(db, done);
				} else {
					finish(db, done);
				}
			} catch (Exception e) {
				Log.e(TAG, mModel.resId + ": " + e.toString());
				File file = new File(mModel.path);
				// On failure the progress comes from the file length, which includes bytes written
				// before the error.
				pause(db, file.exists() ? file.length() : 0);
			} finally {
				if (conn != null)
					conn.disconnect();
				// Removing the task in finally lets a later start for this resId run again,
				// whatever the outcome.
				mTasks.remove(mModel.resId);
				Constant.ThreadId.remove(mModel.resId);
			}
		}

		/** 暂停: 保留已下载部分 */
		private void pause(DownloadDB db, long done) {
			mModel.downloadsize = (int) done;
			mModel.status = Constant.STATUS_PAUSED;
			mModel.statusType = Constant.TYPE_STARTED;
			db.updateModelSize(mModel);
		}

		/** 下载完: 已下载大小等于文件大小, 下载界面据此标记为完成 */
		private void finish(DownloadDB db, long done) {
			// When the length was never known, the number of bytes received becomes the size.
			if (mModel.size <= 0)
				mModel.size = (int) done;
			mModel.downloadsize = (int) done;
			mModel.status = Constant.STATUS_DOWNLOADING;
			mModel.statusType = Constant.TYPE_STARTED;
			db.updateModelSize(mModel);
		}
	}
}
