/*
 * Manages the offline map download screen. It keeps DownloadModel rows in mData, displays them
 * through DownloadAdapter and stores them in DownloadDB. On creation the package list is fetched
 * from the network when no local copy exists or the last fetch is more than a day old; otherwise
 * the local copy is merged into the database directly. The fetch runs on an executor and reports
 * to mHandler on the main thread: success or error, then complete. A background thread polls the
 * database every second and posts progress to a second handler. Leaving the screen stops polling
 * and asks DownloadService to pause everything.
 */
package com.zalmevik.hiatis.android.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.map.download.DownloadAdapter;
import com.zalmevik.hiatis.android.map.download.DownloadDB;
import com.zalmevik.hiatis.android.map.download.DownloadData;
import com.zalmevik.hiatis.android.map.download.DownloadService;
import com.zalmevik.hiatis.android.map.download.model.DownloadModel;
import com.zalmevik.hiatis.android.map.download.model.ResDownItems;
import com.zalmevik.hiatis.android.map.download.model.ResPackages;
import com.zalmevik.hiatis.android.map.download.util.Constant;
import com.zalmevik.hiatis.android.map.download.util.Tools;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.HttpUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.ellaza.mapdal.NativeEnv;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 离线地图下载
 * 
 */
public class SettingOfflineMapActivity extends MMBaseActivity implements
		View.OnClickListener {

	static final String TAG = SettingOfflineMapActivity.class.getSimpleName();
	/**
	 * Message codes for mHandler: SUCCESS carries the fetched JSON text, ERROR carries nothing,
	 * and COMPLETE follows either one to close the loading dialog.
	 */
	static final int ACTION_REQUEST_JSON = 100;
	static final int ACTION_REQUEST_JSON_SUCCESS = 101;
	static final int ACTION_REQUEST_JSON_ERROR = 102;
	static final int ACTION_REQUEST_JSON_COMPLETE = 103;
	Dialog loadingDialog;

	private ListView mListView;
	private DownloadAdapter mAdapter;
	private List<DownloadModel> mData = new ArrayList<DownloadModel>();
	private DownloadDB downloadDB;

	/**
	 * Set only when a newer version replaces an earlier one, that is, when the stored version is
	 * above zero; initDB then wipes the database and reloads it.
	 */
	private boolean isUpdate = false;// 是否需要更新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		// The poll thread starts at once, before any fetch returns, and runs until onDestroy
		// clears ischeck.
		new checkPress().start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.setting_offline;
	}

	/**
	 * Decides between fetching and using local data. If a local copy exists and was fetched less
	 * than Tools.getMillisByDay(1) ago, initDB runs directly and fills the same mData list the
	 * adapter was built with; otherwise updateDownloadData fetches.
	 */
	public void initData() {
		DownloadData dd = new DownloadData(this);
		if (dd.isExistLocalData()) {
			long now = System.currentTimeMillis();
			long last = dd.getLastTime();
			if (now - last > Tools.getMillisByDay(1)) {
				updateDownloadData();
			} else {
				initDB();
			}
		} else {
			updateDownloadData();
		}
	}

	/**
	 * Synchronized on the activity, the same lock the poll thread takes, so the poller does not
	 * replace mData while it is being filled here.
	 */
	protected synchronized void initDB() {
		DownloadData dd = new DownloadData(this);

		downloadDB = DownloadDB.getInstance(this);
		/* 删除旧版本的数据 */
		if (isUpdate) {
			downloadDB.removeAll();
		}
		// Starts from the rows already stored, then inserts a new row for each local package whose
		// code matches no stored resId. For example, packages A, B and C with A already stored add
		// only B and C.
		List<DownloadModel> dmlist = downloadDB.queryDownloadedAllItems();
		mData.clear();
		mData.addAll(dmlist);

		List<ResPackages> rplist = dd.getLocalData();
		if (rplist != null) {
			for (ResPackages info : rplist) {
				boolean eq = true;
				for (DownloadModel info2 : dmlist) {
					if (info.getCode().equals(info2.resId)) {
						eq = false;
						break;
					}
				}
				if (eq) {
					insertData(info);
				}
			}
		}

		// After a wipe, mData is replaced by a fresh database read, so it holds the rows just
		// inserted exactly as stored.
		if (isUpdate) {
			mData = downloadDB.queryDownloadedAllItems();
		}

	}

	public void initView() {
		setMMTitle(R.string.title_setting_offline);
		setBtnLeft(R.drawable.action_bar_back);
		setBtnLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingOfflineMapActivity.this.finish();
			}
		});

		mListView = (ListView) findViewById(R.id.setting_offline_listview);
		// The adapter receives the mData list object itself. initDB clearing and refilling that
		// list changes what the adapter holds, but assigning a new list to mData does not, so the
		// new list must be passed through setResult.
		mAdapter = new DownloadAdapter(this, mListView, mData);
		mListView.setAdapter(mAdapter);
	}

	private void updateDownloadData() {
		// The loading dialog is created once and reused on later fetches; mHandler dismisses it on
		// COMPLETE.
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createRequestDialog(this,
					getString(R.string.txt_offline_loading));
		}
		loadingDialog.show();
		// Runs the fetch off the main thread; its outcome comes back only as mHandler messages.
		MMUtils.getExecutor(getApplicationContext()).execute(
				new requestJson2());
	}

	@SuppressWarnings("unused")
	class requestJson implements Runnable {
		@Override
		public void run() {
			StringBuffer sb = new StringBuffer("http://mapbarhome.ellaza.com/app/?tp=128&mdn=nav_46_ec_tri");
			sb.append("&bc=QYFW");
			sb.append("&mc=QYFW");
			String url = sb.toString();

			Log.d(TAG, "url:" + url);

			HttpUtils utils = new HttpUtils();
			try {
				String json = utils.httpGet(url, null);
				Log.d(TAG, json);
				mHandler.sendMessage(Message.obtain(mHandler,
						ACTION_REQUEST_JSON_SUCCESS, json));
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(ACTION_REQUEST_JSON_ERROR);
			} finally {
				mHandler.sendEmptyMessage(ACTION_REQUEST_JSON_COMPLETE);
			}
		}
	}

	class requestJson2 implements Runnable {
		final String URL = "http://203.0.113.10/resource/app/offline.json";

		@Override
		public void run() {
			HttpUtils utils = new HttpUtils();
			// On success SUCCESS carries the body, and any exception sends ERROR instead. The
			// finally block always adds COMPLETE, so the dialog closes after either outcome.
			try {
				Log.d(TAG, URL);
				String json = utils.httpGet(URL, null);
				Log.d(TAG, json);
				mHandler.sendMessage(Message.obtain(mHandler,
						ACTION_REQUEST_JSON_SUCCESS, json));
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(ACTION_REQUEST_JSON_ERROR);
			} finally {
				mHandler.sendEmptyMessage(ACTION_REQUEST_JSON_COMPLETE);
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_REQUEST_JSON_SUCCESS:
				String json = msg.obj.toString();
				DownloadData dd = new DownloadData(SettingOfflineMapActivity.this);
				try {
					JSONObject object = new JSONObject(json);
					// The JSON must contain an integer "version". If it is missing or the text is
					// not JSON, the exception is logged and neither initDB nor setResult runs, so
					// the list stays as it was.
					int version = object.getInt("version");

					int current_version = AppConfig
							.getOfflineMapVersion(getApplicationContext());
					// Example: fetched version 3 over stored 2 sets isUpdate and rewrites the
					// data. A stored version of 0 or below is rewritten without a wipe. Fetched 2
					// over stored 2 keeps the local data and only merges it into the database.
					if (version > current_version) {
						Log.d(TAG, "需要更新新版本");

						/* 判断是否需要更新 */
						if (current_version > 0) {
							isUpdate = true;
						}

						boolean flag = dd.write(object);
						// The new version number is saved only after the local write succeeds; on
						// a failed write the stored version is left unchanged.
						if (flag) {
							initDB();
							// 更新版本号
							AppConfig.setOfflineMapVersion(
									getApplicationContext(), version);
							mAdapter.setResult(mData);
						}
					} else {
						Log.d(TAG, "不需要更新");

						initDB();
						mAdapter.setResult(mData);
					}

				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;
			case ACTION_REQUEST_JSON_ERROR:
				// After a failed fetch the screen still shows what the database and any earlier
				// local copy hold.
				try {
					initDB();
					mAdapter.setResult(mData);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;
			case ACTION_REQUEST_JSON_COMPLETE:
				try {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				} catch (Exception e) {
				}

				break;
			}
		}

	};

	/**
	 * Builds a row for one package and stores it with addOneTask. The URL and file path come from
	 * the download item named "map"; other items are ignored, and if several items share that name
	 * the last one wins. The path is the item's local path, with each occurrence of a fixed
	 * directory segment replaced by NativeEnv.getRootDirectory(), followed by the file name taken
	 * from the URL.
	 */
	private void insertData(ResPackages info) {
		DownloadModel dm = new DownloadModel();
		dm.resId = info.getCode();
		dm.name = info.getAliasname();
		dm.status = 4;
		dm.statusType = 3;
		dm.startime = System.currentTimeMillis() + "";
		for (ResDownItems info2 : info.getDownitems()) {
			String path = info2.getLocal_path().replace("/mapbar",
					NativeEnv.getRootDirectory());

			if ("map".equals(info2.getName())) {// 如果是地图数据
				dm.url = info2.getUrl();
				dm.path = path + Tools.getPathFileName(info2.getUrl());
			}
		}
		mData.add(dm);
		downloadDB.addOneTask(dm, 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing ischeck ends the poll loop once its current one-second sleep finishes; pauseAll
		// then asks DownloadService to pause every download.
		ischeck = false;
		Constant.ThreadId.clear();
		pauseAll();
	}

	private void pauseAll() {
		// The explicit class makes DownloadService the target of this action through startService.
		Intent intent = new Intent("com.ellaza.download.allpause");
		intent.setClass(this, DownloadService.class);
		startService(intent);
	}

	/**
	 * Loop flag for checkPress; onDestroy sets it to false to stop polling.
	 */
	private boolean ischeck = true;

	@Override
	public void onClick(View v) {
		pauseAll();
		finish();
	}

	/** 监听下载任务完成 */
	class checkPress extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// Each pass re-reads every row under the activity lock. For each row with
				// statusType 1 it posts either a completion message or a progress message.
				while (ischeck) {
					synchronized (SettingOfflineMapActivity.this) { // initDB fills mData on the main thread
					DownloadDB downloadDB = DownloadDB
							.getInstance(SettingOfflineMapActivity.this);
					mData = downloadDB.queryDownloadedAllItems();
					for (DownloadModel info : mData) {
						if (info.statusType == 1) {
							int dc = info.downloadsize;
							info.downloadsize = dc;
							// A row counts as finished when its size is known (non-zero), the
							// downloaded count has reached or passed that size, and its status is
							// not already 3. For example, size 500 with 500 or 520 downloaded
							// finishes, while 480 only posts progress.
							if (info.size != 0
									&& (info.size == dc || info.size < dc)
									&& info.status != 3) {
								info.status = 3;
								info.statusType = 2;
								info.downloadsize = dc;
								// The finished state is written back to the database before the
								// list is told to refresh.
								downloadDB.updateModelSize(info);// 更新数据库

								Message msg = new Message();
								msg.obj = info;
								msg.what = 1;
								handler.sendMessage(msg);
							} else {// 更新数据
								Message msg = new Message();
								msg.obj = info;
								msg.what = 0;
								handler.sendMessage(msg);
							}
						}
					}
					}
					// Sleeping outside the lock lets initDB run between passes.
					Thread.sleep(1000);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/** 更新ui */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message here comes from checkPress and carries a DownloadModel in obj.
			DownloadModel dm = (DownloadModel) msg.obj;
			switch (msg.what) {
			// A progress message updates one row by resId instead of rebuilding the whole list.
			case 0:
				mAdapter.updatePercent(dm.resId, dm.downloadsize, dm.size,
						dm.status);
				break;
			case 1:
				Log.i("[DownloadActivity]", "刷新listview");
				// A finished download resets the whole list from mData, which the poll thread has
				// just replaced with its latest database read.
				mAdapter.setResult(mData);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
