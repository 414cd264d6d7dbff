/*
 * Offers category buttons whose labels serve as keywords for a nearby place search around either a
 * point passed in the intent or the device location. A click posts ACTION_REQUEST_SEARCH to
 * mHandler. nearbySearch then checks the network and location, shows a progress dialog and hands a
 * NearbySearch runnable to the app executor. The runnable converts the center to BD-09 and queries
 * BaiduSearch. It reports back only through mHandler messages, so toasts, the result screen and
 * dialog dismissal all happen on the thread that created the activity. mCenterPoint is set in
 * handleIntent before any click and is read by the worker.
 */
package com.zalmevik.hiatis.android.ui.nearby;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.Constants;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.download.util.Tools;
import com.zalmevik.hiatis.android.map.search.BaiduSearch;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.NaviUtils;

import org.json.JSONObject;

/**
 * 附近搜索列表
 * 
 */
public class NearbySearchActivity extends MMBaseActivity implements
		View.OnClickListener {
	static final String TAG = NearbySearchActivity.class.getSimpleName();

	/**
	 * Extra key for a parcelable RoutePoint; NearbyReverseDetailActivity sends one to center the
	 * search on its place.
	 */
	public static final String INTENT_ROUTE_POINT = "INTENT_ROUTE_POINT";

	/**
	 * 搜索，传入关键词，例如：餐饮
	 */
	static final int ACTION_REQUEST_SEARCH = 100;
	/**
	 * 位置信息为空
	 */
	static final int ACTION_LOCATION_NULL = 101;

	/**
	 * 搜索完成
	 */
	static final int ACTION_REQUEST_COMPLETE = 102;

	/**
	 * 搜索错误
	 */
	static final int ACTION_REQUEST_ERROR = 103;

	/**
	 * 跳转到搜索结果页面
	 */
	static final int ACTION_REDIRECT_RESULT = 104;

	// 界面元素
	Dialog progressDialog;
	/**
	 * GCJ-02 search center with x = longitude × 100000 and y = latitude × 100000, as run() divides
	 * it back; null means search around the device location.
	 */
	Point mCenterPoint;

	TextView txtNearby;

	/**
	 * The buttons are kept only so this activity can listen to them; each one's visible text is
	 * its search keyword.
	 */
	Button food0, food1, food2, food3, food4, food5;

	Button hotel0, hotel1, hotel2, hotel3, hotel4, hotel5;

	Button relax0, relax1, relax2, relax3, relax4, relax5, relax6, relax7,
			relax8;

	Button traffic0, traffic1, traffic2, traffic3, traffic4, traffic5;

	Button life0, life1, life2, life3, life4, life5;

	/**
	 * Built during construction on the main thread, so handleMessage runs there; the worker thread
	 * uses it to reach the UI.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// msg.obj is the clicked button's label.
			case ACTION_REQUEST_SEARCH:
				String key = msg.obj.toString();
				nearbySearch(key);
				break;
			case ACTION_LOCATION_NULL:
				try {
					Toast.makeText(NearbySearchActivity.this,
							R.string.alert_startRoute_null, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;
			// The worker sends this from its finally block after any result or error message, so
			// the dialog closes after the toast or the result screen launch is queued.
			case ACTION_REQUEST_COMPLETE:
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				break;
			case ACTION_REQUEST_ERROR:
				try {
					Toast.makeText(NearbySearchActivity.this,
							R.string.alert_network_timeout, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
				}
				break;
			// Takes the raw JSON from obj and the BD-09 center and keyword from the bundle filled
			// in run(), and forwards all four to NearbyResultListActivity.
			case ACTION_REDIRECT_RESULT:
				try {
					String json = msg.obj.toString();

					Bundle data = msg.getData();
					double lat = data.getDouble("lat");
					double lng = data.getDouble("lng");
					String keyword = data.getString("key");

					Intent intent = new Intent(getApplicationContext(),
							NearbyResultListActivity.class);
					intent.putExtra("INTENT_DATA_JSON", json);
					intent.putExtra("INTENT_LAT", lat);
					intent.putExtra("INTENT_LNG", lng);
					intent.putExtra("INTENT_KEY", keyword);
					startActivity(intent);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		handleIntent();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.nearby_search_activity;
	}

	@Override
	public void onClick(View v) {
		v.getId();
		// Any Button wired to this listener searches for its visible text; posting through the
		// handler runs the search after this click callback returns.
		if (v instanceof Button) {
			String name = ((Button) v).getText().toString();
			Log.d(TAG, "name:" + name);
			mHandler.sendMessage(Message.obtain(mHandler,
					ACTION_REQUEST_SEARCH, name));
		}
	}

	protected void initViews() {
		setMMTitle(R.string.title_nearby);
		setBtnLeft(R.drawable.action_bar_back);
		setBtnRight(R.drawable.action_bar_search);
		setBtnLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right action opens free-text keyword search in NearbyKeySearchActivity.
		setBtnRight(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						NearbyKeySearchActivity.class);
				startActivity(intent);
			}
		});

		txtNearby = (TextView) findViewById(R.id.nearby_search_txtNearby);

		food0 = (Button) findViewById(R.id.nearby_search_food0);
		food1 = (Button) findViewById(R.id.nearby_search_food1);
		food2 = (Button) findViewById(R.id.nearby_search_food2);
		food3 = (Button) findViewById(R.id.nearby_search_food3);
		food4 = (Button) findViewById(R.id.nearby_search_food4);
		food5 = (Button) findViewById(R.id.nearby_search_food5);

		hotel0 = (Button) findViewById(R.id.nearby_search_hotel0);
		hotel1 = (Button) findViewById(R.id.nearby_search_hotel1);
		hotel2 = (Button) findViewById(R.id.nearby_search_hotel2);
		hotel3 = (Button) findViewById(R.id.nearby_search_hotel3);
		hotel4 = (Button) findViewById(R.id.nearby_search_hotel4);
		hotel5 = (Button) findViewById(R.id.nearby_search_hotel5);

		relax0 = (Button) findViewById(R.id.nearby_search_relax0);
		relax1 = (Button) findViewById(R.id.nearby_search_relax1);
		relax2 = (Button) findViewById(R.id.nearby_search_relax2);
		relax3 = (Button) findViewById(R.id.nearby_search_relax3);
		relax4 = (Button) findViewById(R.id.nearby_search_relax4);
		relax5 = (Button) findViewById(R.id.nearby_search_relax5);
		relax6 = (Button) findViewById(R.id.nearby_search_relax6);
		relax7 = (Button) findViewById(R.id.nearby_search_relax7);
		relax8 = (Button) findViewById(R.id.nearby_search_relax8);

		traffic0 = (Button) findViewById(R.id.nearby_search_traffic0);
		traffic1 = (Button) findViewById(R.id.nearby_search_traffic1);
		traffic2 = (Button) findViewById(R.id.nearby_search_traffic2);
		traffic3 = (Button) findViewById(R.id.nearby_search_traffic3);
		traffic4 = (Button) findViewById(R.id.nearby_search_traffic4);
		traffic5 = (Button) findViewById(R.id.nearby_search_traffic5);

		life0 = (Button) findViewById(R.id.nearby_search_life0);
		life1 = (Button) findViewById(R.id.nearby_search_life1);
		life2 = (Button) findViewById(R.id.nearby_search_life2);
		life3 = (Button) findViewById(R.id.nearby_search_life3);
		life4 = (Button) findViewById(R.id.nearby_search_life4);
		life5 = (Button) findViewById(R.id.nearby_search_life5);

		food0.setOnClickListener(this);
		food1.setOnClickListener(this);
		food2.setOnClickListener(this);
		food3.setOnClickListener(this);
		food4.setOnClickListener(this);
		food5.setOnClickListener(this);

		hotel0.setOnClickListener(this);
		hotel1.setOnClickListener(this);
		hotel2.setOnClickListener(this);
		hotel3.setOnClickListener(this);
		hotel4.setOnClickListener(this);
		hotel5.setOnClickListener(this);

		relax0.setOnClickListener(this);
		relax1.setOnClickListener(this);
		relax2.setOnClickListener(this);
		relax3.setOnClickListener(this);
		relax4.setOnClickListener(this);
		relax5.setOnClickListener(this);
		relax6.setOnClickListener(this);
		relax7.setOnClickListener(this);
		relax8.setOnClickListener(this);

		traffic0.setOnClickListener(this);
		traffic1.setOnClickListener(this);
		traffic2.setOnClickListener(this);
		traffic3.setOnClickListener(this);
		traffic4.setOnClickListener(this);
		traffic5.setOnClickListener(this);

		life0.setOnClickListener(this);
		life1.setOnClickListener(this);
		life2.setOnClickListener(this);
		life3.setOnClickListener(this);
		life4.setOnClickListener(this);
		life5.setOnClickListener(this);
	}

	protected void handleIntent() {
		// Without the extra, mCenterPoint stays null; the hint line appears only when the point
		// has a non-empty name, e.g. "Central Park" shows 在“Central Park”附近找.
		if (getIntent().getParcelableExtra(INTENT_ROUTE_POINT) != null) {
			RoutePoint routePoint = (RoutePoint) getIntent().getParcelableExtra(
					INTENT_ROUTE_POINT);
			mCenterPoint = routePoint.getPoint();
			if (!TextUtils.isEmpty(routePoint.name)) {
				txtNearby.setText(String.format("在“%s”附近找", routePoint.name));
				txtNearby.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 搜索
	 */
	protected void nearbySearch(String key) {
		// Offline gives a toast and returns before any dialog or task is created.
		boolean flag = Tools.getNetworkStatus(this);
		if (!flag) {
			Toast.makeText(this, R.string.alert_network_disable,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// A current location is required here even when mCenterPoint is set, although run() reads
		// the location only when mCenterPoint is null.
		BDLocation location = MMUtils.getMMApplication(this).getMyLocation();
		if (location == null) {
			mHandler.sendEmptyMessage(ACTION_LOCATION_NULL);
		} else {
			// One dialog is created on first use and reused for later searches; it is shown before
			// the task is queued, so the complete message always finds it non-null.
			if (progressDialog == null) {
				progressDialog = DialogUtils.createRequestDialog(this, null);
			}
			progressDialog.show();
			MMUtils.getExecutor(getApplicationContext()).execute(
					new NearbySearch(key));
		}
	}

	/**
	 * Runs on the executor and touches no views, only mCenterPoint, the app location and mHandler.
	 */
	class NearbySearch implements Runnable {

		String mKey;

		public NearbySearch(String key) {
			this.mKey = key;
		}

		@Override
		public void run() {
			BaiduSearch search = new BaiduSearch();
			try {
				double searchLat, searchLng;
				// The device location is read again on this thread; if it is null now, the worker
				// sends ACTION_LOCATION_NULL and returns, and the finally block still dismisses
				// the dialog.
				if (mCenterPoint == null) {
					BDLocation location = MMUtils.getMMApplication(
							NearbySearchActivity.this).getMyLocation();
					if (location == null) {
						mHandler.sendEmptyMessage(ACTION_LOCATION_NULL);
						return;
					}
					// 以高德坐标为基准
					double lat = location.getLatitude();
					double lng = location.getLongitude();

					// 转换地图为百度坐标
					Point point = NaviUtils.convertGcj02ToBd09(lat, lng);
					// convertPoint returns longitude at index 0 and latitude at index 1.
					double[] temp = NaviUtils.convertPoint(point);
					double bd_lat = temp[1];
					double bd_lng = temp[0];

					searchLat = bd_lat;
					searchLng = bd_lng;
				} else {
					// 传入的点为地图(高德)坐标，同样转换为百度坐标
					double[] temp = NaviUtils.convertPoint(NaviUtils.convertGcj02ToBd09(mCenterPoint.y / 100000d, mCenterPoint.x / 100000d));
					searchLat = temp[1];
					searchLng = temp[0];
				}
				String json = search.search(mKey, searchLat, searchLng,
						Constants.RADIUS, 10, 0);
				Log.d(TAG, "json:" + json);

				JSONObject object = new JSONObject(json);
				int status = object.getInt("status");
				// Only status 0 opens the result list; any other status sends neither a result nor
				// an error, so the dialog simply closes. A parse or network exception goes to the
				// catch and shows the timeout toast.
				if (status == 0) {
					Message msg = Message.obtain(mHandler,
							ACTION_REDIRECT_RESULT, json);
					// 保存关键词
					Bundle bundle = new Bundle();
					bundle.putDouble("lat", searchLat);
					bundle.putDouble("lng", searchLng);
					bundle.putString("key", mKey);
					msg.setData(bundle);

					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(ACTION_REQUEST_ERROR);
			} finally {
				// Runs on every path, the early return included, so the dialog is dismissed once
				// per run.
				mHandler.sendEmptyMessage(ACTION_REQUEST_COMPLETE);
			}
		}

	}
}
