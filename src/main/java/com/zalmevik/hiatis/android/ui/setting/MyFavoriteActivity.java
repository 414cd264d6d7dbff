/*
 * Lists the stored favourite places and lets the user start navigation to one, delete one, or
 * delete them all. bindListView rebuilds the list from a fresh FavoriteDatabaseHelper read on
 * creation and after each deletion, so the screen follows the database. A tap builds an end
 * RoutePoint from the row and a start RoutePoint from the application's last known location, then
 * opens NaviMapActivity with both. A long press and the right-hand action-bar button each ask for
 * confirmation in a dialog before removing data.
 */
package com.zalmevik.hiatis.android.ui.setting;

import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.db.FavoriteDatabaseHelper;
import com.zalmevik.hiatis.android.db.Poi;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.ui.main.NaviMapActivity;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;

import java.util.List;

public class MyFavoriteActivity extends MMBaseActivity {
	static final String TAG = MyFavoriteActivity.class.getSimpleName();

	ListView mListView;
	FavAdapter mAdapter;
	TextView txtNoPoi;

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
				MyFavoriteActivity.this.finish();
			}
		});
		// The right-hand delete button clears all favourites, after a confirmation that appears
		// only when any exist.
		setBtnRight(R.drawable.action_bar_del);
		setBtnRight(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAll();
			}
		});

		txtNoPoi = (TextView) findViewById(R.id.setting_fav_txtNoPoi);
		mListView = (ListView) findViewById(R.id.setting_fav_listview);
		bindListView();
	}

	/**
	 * Applies the same rule on first load and after each deletion: with no favourites left, the
	 * "no places" text replaces the list.
	 */
	protected void bindListView() {
		FavoriteDatabaseHelper helper = new FavoriteDatabaseHelper(
				getApplicationContext());
		List<Poi> list = helper.getFavPoiAll();
		if (list.size() > 0) {
			mAdapter = new FavAdapter(list);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(clickListener);
			mListView.setOnItemLongClickListener(longClickListener);
			mListView.setVisibility(View.VISIBLE);
			txtNoPoi.setVisibility(View.GONE);
		} else {
			txtNoPoi.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the favourites only to count them; with none stored no dialog opens and the button
	 * does nothing.
	 */
	protected void clearAll() {
		FavoriteDatabaseHelper helper = new FavoriteDatabaseHelper(
				getApplicationContext());
		List<Poi> list = helper.getFavPoiAll();

		if (list.size() > 0) {
			Dialog dialog = DialogUtils.createConfirmDialogV2(this, "提示",
					getString(R.string.alert_confirm_clearFav), "确定", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// A database error during removal or rebinding is logged rather than
							// thrown out of the click, and the dialog is dismissed in either case.
							try {
								FavoriteDatabaseHelper helper = new FavoriteDatabaseHelper(
										getApplicationContext());
								helper.removeFavPoiAll();
								bindListView();
							} catch (Exception e) {
								Log.e(TAG, e.toString());
							}

							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			dialog.show();
		}
	}

	/* ListView onItemClick */
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FavAdapter adapter = (FavAdapter) parent.getAdapter();
			Poi poi = adapter.getPOI(position);
			// Favourite coordinates are used as stored, with longitude as x and latitude as y.
			Point point = new Point(poi.lng, poi.lat);
			RoutePoint routeEnd = new RoutePoint(point);
			routeEnd.name = poi.name;
			routeEnd.address = poi.address;

			BDLocation location = MMUtils.getMMApplication(
					getApplicationContext()).getMyLocation();
			// Without a known current location there is no start point, so a short toast is shown
			// and navigation does not start.
			if (location == null) {
				Toast.makeText(MyFavoriteActivity.this,
						R.string.alert_startRoute_null, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Degrees are multiplied by 100000 and truncated to int to fit the integer Point.
				// For example, longitude 120.5 becomes 12050000 and latitude 30.25 becomes
				// 3025000; digits past the fifth decimal are dropped.
				Point local_point = new Point(
						(int) (location.getLongitude() * 100000),
						(int) (location.getLatitude() * 100000));
				RoutePoint routeStart = new RoutePoint(local_point);
				routeStart.name = getString(R.string.txt_route_mylocation);

				Intent intent = new Intent(getApplicationContext(),
						NaviMapActivity.class);
				// CLEAR_TOP closes the screens above an existing NaviMapActivity in the task, this
				// list included, instead of stacking navigation on top of it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// RoutePoint is passed through putExtra, so it is Serializable or Parcelable. The
				// navigation screen reads the two points back by these exact keys.
				intent.putExtra("START_POINT", routeStart);
				intent.putExtra("END_POINT", routeEnd);
				startActivity(intent);
			}
		}
	};

	/* ListView onItemLongClick */
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			FavAdapter adapter = (FavAdapter) parent.getAdapter();
			// Declared final so the confirm handler can remove this exact Poi when the dialog is
			// answered later.
			final Poi poi = adapter.getPOI(position);

			Dialog dialog = DialogUtils.createConfirmDialogV2(
					MyFavoriteActivity.this, "提示",
					getString(R.string.alert_delete_fav_confirm), "确定", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							try {
								FavoriteDatabaseHelper helper = new FavoriteDatabaseHelper(
										getApplicationContext());
								// Removal uses the Poi object taken from the adapter. The list is
								// then reloaded from the database rather than edited in place.
								helper.removeFavPoi(poi);
								bindListView();
							} catch (Exception e) {
								Log.e(TAG, e.toString());
							}
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			dialog.show();
			// Returning true consumes the long press, so the tap handler does not also fire and
			// start navigation.
			return true;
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
		 * Gives the Poi for a row; both click handlers rely on it because getItem returns only the
		 * position.
		 */
		public Poi getPOI(int position) {
			return mList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row that fails to build is logged and returned as null.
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
			// Reuses a recycled row view when given one, rebinding only the name and address
			// fields.
			if (convertView == null)
				root = LayoutInflater.from(MyFavoriteActivity.this).inflate(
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
