/*
 * Map screen for picking a location. When the base class shows the bottom bar for a chosen point,
 * this subclass wires the bar's go-to button to return that point. The result is a new RoutePoint
 * that keeps the point's coordinates and json and takes its name and address from the bar. It is
 * delivered with RESULT_OK, and then the activity finishes.
 */
package com.zalmevik.hiatis.android.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.view.CommonMapActivity;
import com.zalmevik.hiatis.android.map.widget.ReversePoiLayout;

/**
 * 地图选点：长按地图(或点地图上的 POI)选中一点，底栏显示逆地理结果，
 * 点底栏的“去这里”按钮确认，以 RESULT_OK 返回 RESULT_DATA_POINT(RoutePoint)；返回键则 RESULT_CANCELED。
 */
public class SelectPointMapActivity extends CommonMapActivity {
	static final String TAG = SelectPointMapActivity.class.getSimpleName();
	public static final String RESULT_DATA_POINT = "RESULT_DATA_POINT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, R.string.txt_longpress_selectPoi, Toast.LENGTH_LONG).show();
	}

	@Override
	public int getLayoutId() {
		return R.layout.select_poi_map;
	}

	@Override
	protected void showPoiBottom(final RoutePoint routePoint) {
		// super fills the bar first. The listener is replaced on each call, so a tap returns the
		// point shown most recently.
		super.showPoiBottom(routePoint);

		final ReversePoiLayout view = mPoiBar.getReversePoiLayout();
		view.setGoToOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectPoint(routePoint, view);
			}
		});
	}

	/**
	 * 返回选中的点；名称、地址取底栏上逆地理得到的结果
	 */
	protected void selectPoint(RoutePoint routePoint, ReversePoiLayout view) {
		RoutePoint result = new RoutePoint(routePoint.getPoint());
		String name = view.getName();
		// An empty name or the bar's placeholder name falls back to the generic long-press label.
		if (TextUtils.isEmpty(name)
				|| name.equals(getString(R.string.txt_reverse_poi_name))) {
			// 逆地理还没有结果
			name = getString(R.string.txt_longpress_point);
		}
		result.name = name;
		String address = view.getAddress();
		// The address is copied only when it is non-empty and not the loading text; otherwise it
		// stays as the new RoutePoint leaves it.
		if (!TextUtils.isEmpty(address)
				&& !address.equals(getString(R.string.txt_reverse_loading))) {
			result.address = address;
		}
		result.json = routePoint.json;

		Intent intent = new Intent();
		intent.putExtra(RESULT_DATA_POINT, result);
		setResult(RESULT_OK, intent);
		finish();
	}
}
