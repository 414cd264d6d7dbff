/*
 * Shows the stored favourite places as a list to pick from and returns the chosen place to the
 * caller as an activity result. Setting up the views fills the list from a fresh
 * FavoriteDatabaseHelper read. When nothing is stored, a "no places" text appears instead of the
 * list. Tapping a row turns its Poi into a RoutePoint, puts it under RESULT_DATA_POINT, sets
 * RESULT_OK and finishes, so the caller should start this screen for a result.
 */
package com.zalmevik.hiatis.android.ui.setting;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.db.FavoriteDatabaseHelper;
import com.zalmevik.hiatis.android.db.Poi;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;

import java.util.List;

public class FavoritePoiActivity extends MMBaseActivity {
	static final String TAG = FavoritePoiActivity.class.getSimpleName();

	ListView mListView;
	FavAdapter mAdapter;
	TextView txtNoPoi;

	/**
	 * Key of the Intent extra that carries the picked RoutePoint back; the caller must read the
	 * result with this same key.
	 */
	public final static String RESULT_DATA_POINT = "RESULT_DATA_POINT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.setting_favorite;
	}

	protected void initViews() {
		setMMTitle(R.string.title_favorite);
		setBtnLeft(R.drawable.action_bar_back);
		setBtnLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavoritePoiActivity.this.finish();
			}
		});

		txtNoPoi = (TextView) findViewById(R.id.setting_fav_txtNoPoi);
		mListView = (ListView) findViewById(R.id.setting_fav_listview);
		bindListView();
	}

	/**
	 * Reads every favourite once and makes exactly one of the list and the "no places" text
	 * visible. The adapter and the click listener are attached only when at least one favourite
	 * exists.
	 */
	protected void bindListView() {
		FavoriteDatabaseHelper helper = new FavoriteDatabaseHelper(
				getApplicationContext());
		List<Poi> list = helper.getFavPoiAll();
		if (list.size() > 0) {
			mAdapter = new FavAdapter(list);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(clickListener);
			mListView.setVisibility(View.VISIBLE);
			txtNoPoi.setVisibility(View.GONE);
		} else {
			txtNoPoi.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/* ListView onItemClick */
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FavAdapter adapter = (FavAdapter) parent.getAdapter();
			Poi poi = adapter.getPOI(position);
			// Point takes x then y, so longitude goes into x and latitude into y; both are copied
			// from Poi without scaling.
			Point point = new Point(poi.lng, poi.lat);
			RoutePoint routePoint = new RoutePoint(point);
			routePoint.name = poi.name;
			routePoint.address = poi.address;

			Intent data = new Intent();
			data.putExtra(RESULT_DATA_POINT, routePoint);
			// The result is set before finish so the caller gets RESULT_OK with the point; leaving
			// with the back button sets no result here.
			FavoritePoiActivity.this.setResult(RESULT_OK, data);
			FavoritePoiActivity.this.finish();
		}
	};

	class FavAdapter extends BaseAdapter {
		List<Poi> mList;

		public FavAdapter(List<Poi> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns the Poi itself for a row index; the click handler uses this because getItem
		 * gives back only the position.
		 */
		public Poi getPOI(int position) {
			return mList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// If building the row throws, the error is logged and null is handed to the list.
			View view = null;
			try {
				view = makeView(position, convertView, parent);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return view;
		}

		private View makeView(int position, View convertView, ViewGroup parent) {
			View root;
			// Reuses a recycled row when the list passes one in, so only the name and address need
			// rebinding; inflating with a null parent leaves the item layout unattached.
			if (convertView == null)
				root = LayoutInflater.from(FavoritePoiActivity.this).inflate(
						R.layout.setting_favorite_list_item, null);
			else
				root = convertView;

			TextView txtName = (TextView) root
					.findViewById(R.id.setting_fav_list_txtName);
			TextView txtAddress = (TextView) root
					.findViewById(R.id.setting_fav_list_txtAddress);

			Poi poi = mList.get(position);
			String name = poi.name;
			String address = poi.address;
			txtName.setText(name);
			txtAddress.setText(address);
			return root;
		}
	}
}
