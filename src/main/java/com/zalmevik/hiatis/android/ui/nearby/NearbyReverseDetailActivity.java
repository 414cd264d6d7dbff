/*
 * Shows a reverse-geocoded place that arrives as JSON in the launching intent, with its name, its
 * address, a favorite toggle and a list of nearby POIs. onCreate binds the views before it parses
 * the intent, because handleIntent writes into the text views and list that initViews looks up.
 * The parsed BDReverseGeoCoderDetail in mDetail is the state every button reads. Its BD-09
 * coordinates are converted to a GCJ-02 point before they go to routing, nearby search or the
 * favorites database. Favorite state is stored in the database under the place name and mirrored
 * in the txtFav label, which onClick reads back to decide whether to add or remove.
 */
package com.zalmevik.hiatis.android.ui.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zalmevik.hiatis.android.map.tools.BDReverseGeoCoderDetail;
import com.zalmevik.hiatis.android.map.tools.BDReversePOI;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.ui.main.NaviMapActivity;
import com.zalmevik.hiatis.android.ui.widget.LinearLayoutForListView;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.NaviUtils;

public class NearbyReverseDetailActivity extends MMBaseActivity implements
		View.OnClickListener {
	static final String TAG = NearbyReverseDetailActivity.class.getSimpleName();
	/**
	 * Extra key for the JSON string that BDReverseGeoCoderDetail.fromJson parses; the adapter
	 * below uses the same literal when it opens NearbyCustomDetailActivity.
	 */
	public static final String INTENT_JSON_DATA = "INTENT_JSON_DATA";

	TextView txtName, txtAddress, txtFav;
	ImageView iconFav;
	LinearLayout btnRoute, btnSearch, btnFav, btnShare, btnDial;

	LinearLayoutForListView mListView;

	/**
	 * Stays null when the intent has no JSON or the JSON fails to parse; the navigation, search
	 * and share handlers then throw inside their try blocks and only log, while fav and unfav
	 * check for null and do nothing.
	 */
	BDReverseGeoCoderDetail mDetail;
	NearbyPoiAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		handleIntent();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.nearby_poi_reverse_detail;
	}

	protected void initViews() {
		setMMTitle(R.string.title_nearby_custom_detail);
		setBtnLeft(R.drawable.action_bar_back);
		setBtnLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtName = (TextView) findViewById(R.id.nearby_reverse_detail_txtName);
		txtAddress = (TextView) findViewById(R.id.nearby_reverse_detail_txtAddress);
		txtFav = (TextView) findViewById(R.id.nearby_reverse_detail_txtFav);

		iconFav = (ImageView) findViewById(R.id.nearby_reverse_detail_imgFav);

		btnRoute = (LinearLayout) findViewById(R.id.nearby_reverse_detail_btnNavi);
		btnSearch = (LinearLayout) findViewById(R.id.nearby_reverse_detail_btnSearch);
		btnFav = (LinearLayout) findViewById(R.id.nearby_reverse_detail_btnFav);
		btnShare = (LinearLayout) findViewById(R.id.nearby_reverse_detail_btnShare);

		mListView = (LinearLayoutForListView) findViewById(R.id.nearby_reverse_detail_poiListview);

		btnRoute.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnFav.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The place's BD-09 lat/lng become a GCJ-02 point named with the description and address,
		// which is passed to startRoute as the end point.
		case R.id.nearby_reverse_detail_btnNavi:
			try {
				android.graphics.Point point = NaviUtils.convertBd09ToGcj02(
						mDetail.lat, mDetail.lng);
				RoutePoint routePoint = new RoutePoint(point);
				routePoint.name = mDetail.description;
				routePoint.address = mDetail.address;
				startRoute(routePoint);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			break;
		// Opens nearby search centered on this place; CLEAR_TOP clears any activities above an
		// existing NearbySearchActivity in the task, and the RoutePoint gives that screen both its
		// center and the name for its hint line.
		case R.id.nearby_reverse_detail_btnSearch:
			try {
				android.graphics.Point point = NaviUtils.convertBd09ToGcj02(
						mDetail.lat, mDetail.lng);
				RoutePoint routePoint = new RoutePoint(point);
				routePoint.name = mDetail.description;
				routePoint.address = mDetail.address;
				Intent intent = new Intent(getApplicationContext(),
						NearbySearchActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(NearbySearchActivity.INTENT_ROUTE_POINT,
						routePoint);
				startActivity(intent);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			break;
		case R.id.nearby_reverse_detail_btnFav:
			try {
				// The label text doubles as the toggle state: text matching the unfavorited string
				// runs fav(), text matching the favorited string runs unfav(), and any other text
				// does nothing.
				String text = txtFav.getText().toString();
				if (text.equals(getString(R.string.txt_nearby_fav))) {
					fav();

				} else if (text.equals(getString(R.string.txt_nearby_faved))) {
					unfav();
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			break;
		case R.id.nearby_reverse_detail_btnShare:
			try {
				String name = mDetail.description;
				String address = mDetail.address;
				Intent intent = new Intent(getApplicationContext(),
						MapShareActivity.class);
				// Name and address are joined by one space, e.g. "Central Park" and "5th Ave" give
				// "Central Park 5th Ave"; a null field is formatted as the text "null".
				intent.putExtra("INTENT_SHARE_CONTENT",
						String.format("%s %s", name, address));
				startActivity(intent);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			break;
		}
	}

	protected void handleIntent() {
		// A missing or empty extra leaves the screen unbound; a parse failure is only logged, so
		// bindValues and bindFav are skipped in that case too.
		String json = getIntent().getStringExtra(INTENT_JSON_DATA);
		if (!TextUtils.isEmpty(json)) {
			try {
				mDetail = BDReverseGeoCoderDetail.fromJson(json);
				bindValues();
				// The description is the lookup name, the same value fav() stores and unfav()
				// removes.
				bindFav(mDetail.description);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	protected void bindValues() {
		if (mDetail != null) {
			txtName.setText(mDetail.description);
			txtAddress.setText(mDetail.address);

			// The header is added only when there are POIs; with a null or empty array the whole
			// list view is hidden instead.
			if (mDetail.pois != null && mDetail.pois.length > 0) {
				mAdapter = new NearbyPoiAdapter(mDetail.pois);
				mListView.setAdapter(mAdapter);
				mListView.addHeader(LayoutInflater.from(this).inflate(
						R.layout.nearby_poi_reverse_detail_list_header, null));
			} else {
				mListView.setVisibility(View.GONE);
			}
		}
	}

	protected void startRoute(RoutePoint targetPoint) {
		// The start point is the app's last known location; without one the user gets a toast and
		// no navigation screen opens.
		BDLocation location = MMUtils.getMMApplication(this).getMyLocation();
		if (location == null) {
			Toast.makeText(this, R.string.alert_startRoute_null,
					Toast.LENGTH_SHORT).show();
		} else {
			// Degrees are scaled by 100000 and truncated to int, with x holding longitude and y
			// latitude as in the converted points; lat 39.9 and lng 116.4 give about (11640000,
			// 3990000).
			android.graphics.Point local_point = new android.graphics.Point(
					((int) (location.getLongitude() * 100000)),
					((int) (location.getLatitude() * 100000)));
			RoutePoint startPoint = new RoutePoint(local_point);
			startPoint.name = getString(R.string.txt_route_mylocation);

			Intent intent = new Intent(getApplicationContext(),
					NaviMapActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("START_POINT", startPoint);
			intent.putExtra("END_POINT", targetPoint);
			startActivity(intent);
		}
	}

	protected void fav() {
		if (mDetail != null) {
			try {
				// Stores the GCJ-02 point with x as lng and y as lat, tagged "fav" with the
				// current time; the UI switches to the favorited look only if the insert returns
				// without throwing.
				Poi poi = new Poi();
				poi.name = mDetail.description;
				poi.address = mDetail.address;
				android.graphics.Point point = NaviUtils.convertBd09ToGcj02(
						mDetail.lat, mDetail.lng);
				poi.lng = point.x;
				poi.lat = point.y;
				poi.type = "fav";
				poi.creation_time = System.currentTimeMillis();
				FavoriteDatabaseHelper helper = new FavoriteDatabaseHelper(
						getApplicationContext());
				helper.insertNearbyFavPoi(poi);

				iconFav.setImageResource(R.drawable.icon_favorite_checked);
				txtFav.setText(R.string.txt_nearby_faved);
				txtFav.setTextColor(getResources().getColor(R.color.blue));
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	protected void unfav() {
		if (mDetail != null) {
			FavoriteDatabaseHelper helper = new FavoriteDatabaseHelper(
					getApplicationContext());
			// Only the description is passed, the same key bindFav checks with existPoiName; an
			// exception here has no local catch and reaches onClick's catch.
			helper.removeNearbyFavPoi(mDetail.description);
			iconFav.setImageResource(R.drawable.icon_favorite);
			txtFav.setText(R.string.txt_nearby_fav);
			txtFav.setTextColor(getResources().getColor(
					R.color.style1TextColor));
		}
	}

	/**
	 * Sets icon, label and color to one of two states; the label written here is what onClick
	 * compares against, so these strings must match the R.string values checked there.
	 */
	protected void bindFav(String name) {
		FavoriteDatabaseHelper helper = new FavoriteDatabaseHelper(
				getApplicationContext());
		boolean ret = helper.existPoiName(name);
		if (ret) {
			iconFav.setImageResource(R.drawable.icon_favorite_checked);
			txtFav.setText(R.string.txt_nearby_faved);
			txtFav.setTextColor(getResources().getColor(R.color.blue));
		} else {
			iconFav.setImageResource(R.drawable.icon_favorite);
			txtFav.setText(R.string.txt_nearby_fav);
			txtFav.setTextColor(getResources().getColor(
					R.color.style1TextColor));
		}
	}

	/**
	 * Backed by mDetail.pois; bindValues creates it only when that array has entries, so getCount
	 * never sees a null array.
	 */
	class NearbyPoiAdapter extends BaseAdapter {

		BDReversePOI[] mList;

		public NearbyPoiAdapter(BDReversePOI[] list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// An exception while binding a row is logged and null is returned for that row.
			View root = null;
			try {
				root = makeView(position, convertView, parent);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return root;
		}

		protected View makeView(final int position, View convertView,
				ViewGroup parent) {
			View root;
			// A row is inflated only when there is no recycled view; the click listener is set
			// again on every bind, so a recycled row opens the POI at its current position.
			if (convertView == null) {
				root = LayoutInflater.from(NearbyReverseDetailActivity.this)
						.inflate(R.layout.nearby_poi_reverse_list_item, parent,
								false);
			} else {
				root = convertView;
			}
			TextView nameView = (TextView) root
					.findViewById(R.id.nearby_poi_reverse_list_txtName);

			final BDReversePOI poi = mList[position];
			nameView.setText(poi.name);

			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds a Poi with uid, name, address and GCJ-02 coordinates, and opens
					// NearbyCustomDetailActivity with it as JSON under the same extra key this
					// activity reads.
					android.graphics.Point point = NaviUtils
							.convertBd09ToGcj02(poi.lat, poi.lng);
					Poi data = new Poi();
					data.uid = poi.uid;
					data.name = poi.name;
					data.address = poi.address;
					data.lat = point.y;
					data.lng = point.x;
					data.telephone = data.telephone;
					Intent intent = new Intent(getApplicationContext(),
							NearbyCustomDetailActivity.class);
					intent.putExtra("INTENT_JSON_DATA", data.toJson());
					startActivity(intent);
				}
			});

			return root;
		}
	}
}
