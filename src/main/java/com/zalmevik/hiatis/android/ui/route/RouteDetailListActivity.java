/*
 * Lists the route steps received in the launching Intent, one row per RouteDetail with its icon
 * and text. The list extra is read once in onCreate and handed to an inner BaseAdapter on a
 * LinearLayoutForListView. If the extra is absent, an empty list is shown.
 */
package com.zalmevik.hiatis.android.ui.route;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.ui.widget.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线详情：逐条列出转向图标和描述。
 * <p>
 * INTENT_DATA_ROUTE_LIST: ArrayList&lt;RouteDetail&gt;
 */
public class RouteDetailListActivity extends MMBaseActivity {
	static final String TAG = RouteDetailListActivity.class.getSimpleName();
	public static final String INTENT_DATA_ROUTE_LIST = "INTENT_DATA_ROUTE_LIST";

	LinearLayoutForListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMMTitle(R.string.title_route_detail);
		setBtnLeft(R.drawable.action_bar_back);
		setBtnLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (LinearLayoutForListView) findViewById(R.id.route_detail_listview);
		// The extra must be an ArrayList of RouteDetail parcelables stored under
		// INTENT_DATA_ROUTE_LIST; RouteDetail.CREATOR rebuilds each entry.
		ArrayList<RouteDetail> list = getIntent().getParcelableArrayListExtra(
				INTENT_DATA_ROUTE_LIST);
		if (list == null) {
			list = new ArrayList<RouteDetail>();
		}
		mListView.setAdapter(new RouteDetailAdapter(list));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.route_detail_list;
	}

	class RouteDetailAdapter extends BaseAdapter {
		/**
		 * Holds the caller's list as given, not a copy; each row indexes into it by position.
		 */
		List<RouteDetail> mList;

		public RouteDetailAdapter(List<RouteDetail> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the row id because the steps carry no ids of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row is reused when given, and a new one is inflated only otherwise. The
			// child views are looked up again on every call because no holder is cached.
			if (view == null) {
				view = LayoutInflater.from(RouteDetailListActivity.this).inflate(
						R.layout.route_detail_list_item, parent, false);
			}
			ImageView icon = (ImageView) view.findViewById(R.id.route_detail_item_icon);
			TextView name = (TextView) view.findViewById(R.id.route_detail_item_name);

			RouteDetail detail = mList.get(position);
			// -1 selects the generic step icon.
			icon.setImageResource(detail.iconid != -1 ? detail.iconid
					: R.drawable.route_detail_icon);
			// A subtitle goes on a second line; e.g. title "Turn left" and subtitle "200 m" render
			// as two lines.
			if (TextUtils.isEmpty(detail.subtitle)) {
				name.setText(detail.title);
			} else {
				name.setText(detail.title + "\n" + detail.subtitle);
			}
			return view;
		}
	}
}
