/*
 * Shows the details of one nearby place passed in as a JSON string, then fills in more details
 * fetched in the background. onCreate binds the views, and handleIntent parses the extra into
 * mObject, draws the basic fields and the favorite state, and posts a request to mHandler. The
 * handler runs GetDetail on a shared executor; its result comes back through mHandler, replaces
 * mObject and adds the rating, price, keyword wall and description. Every button reads mObject, so
 * these actions act on the fetched data once it has arrived.
 */
package com.zalmevik.hiatis.android.ui.nearby;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.db.FavoriteDatabaseHelper;
import com.zalmevik.hiatis.android.db.Poi;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.search.BaiduSearch;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.ui.main.NaviMapActivity;
import com.zalmevik.hiatis.android.ui.main.ShowPointsMapActivity;
import com.zalmevik.hiatis.android.ui.widget.CustomGridLayout;
import com.zalmevik.hiatis.android.ui.widget.PoiRatingBar;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.NaviUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyCustomDetailActivity extends MMBaseActivity implements
		OnClickListener {
	static final String TAG = NearbyCustomDetailActivity.class
			.getSimpleName();
	/**
	 * Intent extra key under which the caller passes the place as a JSON object string; it needs
	 * at least a "uid" for the details request to be sent.
	 */
	public static final String INTENT_JSON_DATA = "INTENT_JSON_DATA";

	/**
	 * Message codes for mHandler: 100 starts the background fetch, 101 is sent when a fetch ends
	 * either way, and 102 carries the fetched "result" JSON.
	 */
	static final int ACTION_REQUEST_DETAIL = 100;
	static final int ACTION_REQUEST_DETAIL_COMPLETE = ACTION_REQUEST_DETAIL + 1;
	static final int ACTION_REQUEST_DETAIL_SUCCESS = ACTION_REQUEST_DETAIL + 2;

	TextView txtName;
	TextView txtAddress;
	TextView txtDetail;
	TextView txtFav;
	TextView txtDial;

	LinearLayout btnSearch;
	LinearLayout btnShare;
	LinearLayout btnRoute;
	LinearLayout btnDial;
	LinearLayout btnFav;
	LinearLayout detailCotainer;

	PoiRatingBar mRatingBar;
	CustomGridLayout keyGridLayout;

	ImageView iconDial;
	ImageView iconFav;

	/**
	 * Current place data, shared by the binders, the handler and every click action; it stays null
	 * if the intent had no JSON, and then each action that reads it throws and only logs.
	 */
	JSONObject mObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		handleIntent();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.nearby_poi_custom_detail;
	}

	protected void initViews() {
		setMMTitle(R.string.title_nearby_custom_detail);

		txtName = (TextView) findViewById(R.id.nearby_detail_txtName);
		txtAddress = (TextView) findViewById(R.id.nearby_detail_txtAddress);
		txtDetail = (TextView) findViewById(R.id.nearby_detail_txtDetail);
		txtFav = (TextView) findViewById(R.id.nearby_detail_txtFav);
		btnSearch = (LinearLayout) findViewById(R.id.nearby_detail_btnSearch);
		btnRoute = (LinearLayout) findViewById(R.id.nearby_detail_btnNavi);
		btnDial = (LinearLayout) findViewById(R.id.nearby_detail_btnDial);
		btnFav = (LinearLayout) findViewById(R.id.nearby_detail_btnFav);
		btnShare = (LinearLayout) findViewById(R.id.nearby_detail_btnShare);
		detailCotainer = (LinearLayout) findViewById(R.id.nearby_detail_detailContainer);
		keyGridLayout = (CustomGridLayout) findViewById(R.id.nearby_detail_keywordContainer);
		mRatingBar = (PoiRatingBar) findViewById(R.id.nearby_detail_ratingBar);
		iconDial = (ImageView) findViewById(R.id.nearby_detail_iconDial);
		iconFav = (ImageView) findViewById(R.id.nearby_detail_imgFav);
		txtDial = (TextView) findViewById(R.id.nearby_detail_txtDial);

		btnSearch.setOnClickListener(this);
		btnRoute.setOnClickListener(this);
		btnDial.setOnClickListener(this);
		btnFav.setOnClickListener(this);
		btnShare.setOnClickListener(this);

		// 设置返回按钮
		setBtnLeft(R.drawable.action_bar_back);
		// The right action bar button opens the place on the map (showInMap).
		setBtnRight(R.drawable.action_bar_loc);

		// 设置左侧按钮的处理动作
		setBtnLeft(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NearbyCustomDetailActivity.this.finish();
			}
		});

		// 设置右侧按钮的处理动作
		setBtnRight(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showInMap();
			}
		});

	}

	protected void handleIntent() {
		// Reads the JSON extra; when it is missing or empty nothing is bound and no request is
		// made.
		String json = getIntent().getStringExtra(INTENT_JSON_DATA);

		if (!TextUtils.isEmpty(json)) {
			Log.d(TAG, "json:" + json);

			try {
				mObject = new JSONObject(json);
				// getString throws when "uid" is absent, which skips the binding, the favorite
				// lookup and the fetch, though mObject is already set.
				String uid = mObject.getString("uid");
				bindValues();
				bindFav(uid);
				// The fetch goes through the handler so that GetDetail is started from
				// handleMessage rather than from here.
				mHandler.sendMessage(Message.obtain(mHandler,
						ACTION_REQUEST_DETAIL, uid));
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	protected void bindValues() {
		try {
			// A missing "name" throws here and leaves every view unchanged for this call.
			String name = mObject.getString("name");
			String address = mObject.optString("address");
			// An empty or missing address falls back to the district, so a place with no street
			// address still shows a location line.
			if (TextUtils.isEmpty(address)) {
				address = mObject.optString("district");
			}

			String uid = mObject.getString("uid");
			String telephone = mObject.optString("telephone");

			txtName.setText(name);
			txtAddress.setText(address);

			// With no telephone the dial button is disabled and drawn gray, so onClick never
			// reaches dialTel with an empty number from here.
			if (TextUtils.isEmpty(telephone)) {
				btnDial.setEnabled(false);
				iconDial.setImageResource(R.drawable.icon_poidetail_tel_disable);
				txtDial.setTextColor(getResources().getColor(R.color.gray_light));                     
			} else {
				btnDial.setEnabled(true);
				iconDial.setImageResource(R.drawable.icon_poidetail_tel);  
				txtDial.setTextColor(getResources().getColor(R.color.style1TextColor));                     
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	protected void showInMap() {
		if (mObject != null) {
			try {
				String name = mObject.getString("name");
				String address = mObject.optString("address");
				// Coordinates are read as lat/lng and passed through NaviUtils.convertBd09ToGcj02
				// before building the RoutePoint; a missing "location" throws and nothing is
				// opened.
				JSONObject location = mObject.getJSONObject("location");
				double lat = location.getDouble("lat");
				double lng = location.getDouble("lng");

				Point point = NaviUtils.convertBd09ToGcj02(lat, lng);
				RoutePoint routePoint = new RoutePoint(point);
				routePoint.name = name;
				routePoint.address = address;
				// The full JSON travels with the point so the map screen has the whole place, not
				// only its name and address.
				routePoint.json = mObject.toString();

				ArrayList<RoutePoint> list = new ArrayList<RoutePoint>();
				list.add(routePoint);

				Intent intent = new Intent(getApplicationContext(),
						ShowPointsMapActivity.class);

				// FLAG_ACTIVITY_CLEAR_TOP makes an existing ShowPointsMapActivity in the task come
				// forward with the activities above it closed, instead of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putParcelableArrayListExtra("INTENT_DATA_POINTS", list);
				startActivity(intent);

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

		}

	}

	protected void startRoute(RoutePoint targetPoint) {
		
		// Starts a route from the application's last stored location; with none, a toast is shown
		// and nothing starts.
		BDLocation location = MMUtils.getMMApplication(this).getMyLocation();
		if(location == null) {
			Toast.makeText(this, R.string.alert_startRoute_null, Toast.LENGTH_SHORT).show();
		} else {
			// Degrees are scaled by 100000 and cast to int, x as longitude and y as latitude; for
			// example longitude 116.403874 becomes 11640387, since the cast drops the fraction.
			Point point = new Point((int)(location.getLongitude()*100000), (int)(location.getLatitude()*100000));
			RoutePoint local_point = new RoutePoint(point);
			local_point.name = getString(R.string.txt_route_mylocation);
			Intent intent = new Intent(getApplicationContext(), NaviMapActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("START_POINT", local_point);
			intent.putExtra("END_POINT", targetPoint);
			
			startActivity(intent);
		}

	}

	protected void dialTel(String tel) {
		Log.d(TAG, "tel:" + tel);

		if (!TextUtils.isEmpty(tel)) {
			
			String dial_tel = tel;
			
			// When several numbers are joined by commas only the first is dialed, e.g. "123,456"
			// dials "123".
			if(tel.indexOf(",") > -1 ) {
				String[] temp = tel.split(",");
				dial_tel = temp[0];
			}
			
			Uri uri = Uri.parse(String.format("tel:%s", dial_tel));
			Intent intent = new Intent();
			// ACTION_DIAL opens the dialer with the number filled in, so the user still confirms
			// the call.
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(uri);
			startActivity(intent);
		}

	}

	/**
	 * Sets the favorite icon, label and color from whether the uid is stored; onClick later
	 * decides between fav and unfav by this label text, so these three methods must set the same
	 * strings.
	 */
	protected void bindFav(String uid) {
		FavoriteDatabaseHelper helper = new FavoriteDatabaseHelper(
				getApplicationContext());
		boolean ret = helper.existFavPoi(uid);

		if (ret) {
			iconFav.setImageResource(R.drawable.icon_favorite_checked);
			txtFav.setText(R.string.txt_nearby_faved);
			txtFav.setTextColor(getResources().getColor(R.color.blue));
		} else {
			iconFav.setImageResource(R.drawable.icon_favorite);
			txtFav.setText(R.string.txt_nearby_fav);
			txtFav.setTextColor(getResources().getColor(R.color.style1TextColor));
		}
	}

	protected void fav(String json) {
		FavoriteDatabaseHelper helper = new FavoriteDatabaseHelper(
				getApplicationContext());
		// Poi.fromJson gets the tag "fav" here and "history" in the navigation path, which keeps
		// the favorite and history records apart.
		helper.insertFavPoi(Poi.fromJson(json, "fav"));

		iconFav.setImageResource(R.drawable.icon_favorite_checked);
		txtFav.setText(R.string.txt_nearby_faved);
		txtFav.setTextColor(getResources().getColor(R.color.blue));
	}

	protected void unfav(String json) {
		FavoriteDatabaseHelper helper = new FavoriteDatabaseHelper(
				getApplicationContext());
		helper.removeFavPoi(Poi.fromJson(json, "fav"));

		iconFav.setImageResource(R.drawable.icon_favorite);
		txtFav.setText(R.string.txt_nearby_fav);
		txtFav.setTextColor(getResources().getColor(R.color.style1TextColor));
	}

	/**
	 * Errors in saving history are only logged, so a failed insert never blocks the navigation
	 * that follows it.
	 */
	protected void addHistory(Poi poi) {
		try {
			FavoriteDatabaseHelper helper = new FavoriteDatabaseHelper(
					getApplicationContext());
			helper.insertHistoryPoi(poi);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * The handler is created on the thread that builds the activity, so messages from GetDetail's
	 * worker thread are handled there and may update views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_REQUEST_DETAIL:
				// msg.obj is the uid sent by handleIntent.
				String uid = msg.obj.toString();
				MMUtils.getExecutor(getApplicationContext()).execute(
						new GetDetail(uid));
				break;

			case ACTION_REQUEST_DETAIL_SUCCESS:
				try {
					String json = msg.obj.toString();
					// The fetched result replaces the intent's JSON, so later clicks use the
					// richer data, and bindValues redraws name, address and dial state from it.
					mObject = new JSONObject(json);
					bindValues();
					// Rating, keywords and description are shown only when the result has
					// "detail_info"; otherwise those views keep their layout visibility.
					if (mObject.has("detail_info")) {
						JSONObject detail = mObject
								.getJSONObject("detail_info");
						showRatingbar(detail);
						showKeyWordWall(detail);

						if (detail.has("description")) {
							final String description = detail
									.getString("description");
							// The description container is made visible only for a non-empty
							// description.
							if (!TextUtils.isEmpty(description)) {
								txtDetail.setText(description);
								detailCotainer.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens a nearby search centered on this place, with coordinates converted the same way as
		// in showInMap.
		case R.id.nearby_detail_btnSearch:
			try {
				String name = mObject.getString("name");
				String address = mObject.optString("address");
				JSONObject location = mObject.getJSONObject("location");
				double lat = location.getDouble("lat");
				double lng = location.getDouble("lng");

				Point point = NaviUtils.convertBd09ToGcj02(lat, lng);
				RoutePoint routePoint = new RoutePoint(point);
				routePoint.name = name;
				routePoint.address = address;

				Intent intent = new Intent(getApplicationContext(),
						NearbySearchActivity.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("INTENT_ROUTE_POINT",
						routePoint);
				startActivity(intent);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

			break;
		case R.id.nearby_detail_btnNavi:
			try {

				// 添加到历史数据库
				addHistory(Poi.fromJson(mObject.toString(),
						"history"));

				String name = mObject.getString("name");
				String address = mObject.optString("address");
				// Same district fallback as bindValues, so the route's end point carries the same
				// address line the screen shows.
				if (TextUtils.isEmpty(address)) {
					address = mObject.optString("district");
				}

				JSONObject location = mObject.getJSONObject("location");
				double lat = location.getDouble("lat");
				double lng = location.getDouble("lng");

				Point point = NaviUtils.convertBd09ToGcj02(lat, lng);
				RoutePoint routePoint = new RoutePoint(point);
				routePoint.name = name;
				routePoint.address = address;

				startRoute(routePoint);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			break;
		case R.id.nearby_detail_btnDial:
			try {
				String telephone = mObject.optString("telephone");
				dialTel(telephone);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			break;
		case R.id.nearby_detail_btnFav:
			try {
				// The toggle direction comes from the label text; if it matches neither string,
				// nothing happens.
				String text = txtFav.getText().toString();
				if (text.equals(getString(R.string.txt_nearby_fav))) {
					fav(mObject.toString());
				} else if (text.equals(getString(R.string.txt_nearby_faved))) {
					unfav(mObject.toString());
				}

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			break;
		case R.id.nearby_detail_btnShare:
			try {
				String name = mObject.getString("name");
				String address = mObject.optString("address");
				String uid = mObject.getString("uid");
				// The share URL is a web page for the place built only from its uid, while the
				// text shared is "name address".
				String url = String
						.format("http://map.baidu.com/mobile/webapp/search/search/qt=inf&uid=%s",
								uid);

				Intent intent = new Intent(getApplicationContext(),
						MapShareActivity.class);
				intent.putExtra("INTENT_SHARE_MEHTOD", "url");
				intent.putExtra("INTENT_SHARE_CONTENT",
						String.format("%s %s", name, address));
				intent.putExtra("INTENT_DATA_NAME", name);
				intent.putExtra("INTENT_DATA_ADDRESS", address);
				intent.putExtra("INTENT_DATA_URL", url);

				startActivity(intent);

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			break;

		default:
			break;
		}
	}

	protected void showRatingbar(JSONObject detail_info) {
		try {
			Log.d(TAG, detail_info.toString());

			// overall_rating is read as a string and parsed as a float; a non-numeric value
			// throws, and the price step below is then skipped too.
			if (detail_info.has("overall_rating")) {
				final String overall_rating = detail_info
						.getString("overall_rating");
				mRatingBar.setRate(Float.parseFloat(overall_rating));
				mRatingBar.setVisibility(View.VISIBLE);
			}

			if (detail_info.has("price")) {
				final String price = detail_info.getString("price");
				final String type = detail_info.optString("type");
				// A price only shows when non-empty, and the rating bar becomes visible if either
				// a rating or a price was set.
				if (!TextUtils.isEmpty(price)) {
					mRatingBar.setPrice(price, type);
					mRatingBar.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	protected void showKeyWordWall(JSONObject detail_info) {
		try {
			if (detail_info.has("di_review_keyword")) {
				final JSONArray array = detail_info
						.getJSONArray("di_review_keyword");
				List<KeyWord> list = new ArrayList<NearbyCustomDetailActivity.KeyWord>();

				for (int i = 0; i < array.length(); i++) {
					final JSONObject item = array.getJSONObject(i);
					// An entry is kept only when it has both fields and a non-empty keyword; a
					// keyword_num that is not an integer throws and abandons the whole wall.
					if (item.has("keyword") && item.has("keyword_num")) {
						final String keyword = item.getString("keyword");
						final int count = item.getInt("keyword_num");
						if (!TextUtils.isEmpty(keyword)) {
							KeyWord key = new KeyWord();
							key.keyword = keyword;
							key.count = count;

							list.add(key);
						}
					}
				}

				// The grid is made visible even when no entry survived, giving an empty wall.
				KeyWordAdapter adapter = new KeyWordAdapter(list);
				keyGridLayout.setAdapter(adapter);
				keyGridLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Fetches full details for a uid off the main thread; only status 0 posts the "result" object
	 * back, and any other status or error posts nothing but the completion code.
	 */
	class GetDetail implements Runnable {
		String uid;

		public GetDetail(String id) {
			uid = id;
		}

		@Override
		public void run() {

			BaiduSearch search = new BaiduSearch();
			try {
				String json = search.detail(uid);
				Log.d(TAG, json);
				JSONObject object = new JSONObject(json);
				int status = object.getInt("status");

				if (status == 0) {
					JSONObject result = object.getJSONObject("result");
					mHandler.sendMessage(Message.obtain(mHandler,
							ACTION_REQUEST_DETAIL_SUCCESS, result.toString()));
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} finally {
				// The completion message is sent in finally so it arrives after success, a
				// non-zero status or an exception alike.
				mHandler.sendEmptyMessage(ACTION_REQUEST_DETAIL_COMPLETE);
			}
		}
	}

	/**
	 * One review keyword with its count, displayed as for example "tasty(12)".
	 */
	class KeyWord {
		public String keyword;
		public int count;

		@Override
		public String toString() {
			return String.format("%s(%d)", keyword, count);
		}
	}

	/**
	 * Feeds the keyword list to CustomGridLayout, one TextView per KeyWord.
	 */
	class KeyWordAdapter extends BaseAdapter {
		List<KeyWord> mList;

		public KeyWordAdapter(List<KeyWord> list) {
			mList = list;
		}

		/**
		 * Inflates a new item view on each call and sets its text from KeyWord.toString.
		 */
		private View makeView(int position, View convertView, ViewGroup parent) {
			// the inflated item layout is itself the TextView
			TextView root = (TextView) LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.nearby_poi_detail_key_item, parent, false);
			
			String text = mList.get(position).toString();
			root.setText(text);
			
			return root;
		}

		/**
		 * Returns one of three background drawables, picked uniformly at random with a new Random
		 * on each call.
		 */
		protected int getDrawable() {
			int[] array = { R.drawable.text_bg_green,
					R.drawable.text_bg_orange, R.drawable.text_bg_red };

			Random random = new Random();
			int r = random.nextInt(array.length);

			return array[r];

		}

		/**
		 * Returns one of three color resource ids, picked the same way as getDrawable.
		 */
		protected int getColor() {
			int[] array = { R.color.orange, R.color.red, R.color.green };

			Random random = new Random();
			int r = random.nextInt(array.length);
			return array[r];

		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the KeyWord stored there.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// If inflating or binding fails, the error is logged and null is returned.
			View ret = null;
			try {
				ret = makeView(position, convertView, parent);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return ret;
		}

	}
}
