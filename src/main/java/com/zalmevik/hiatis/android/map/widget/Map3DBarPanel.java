/*
 * Layer panel anchored on the map. Two image buttons switch the map between 2D and 3D and
 * highlight the chosen one, while three check boxes report changes through listeners the owner
 * supplies. mMode records the last choice; getMode reports MODE_EXPANDED instead while the panel
 * is showing. The buttons act on the map only after registerMapView; set2D and set3D on their own
 * only change the highlight.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.map.view.HMapView;
import com.ellaza.map.MapRenderer;

/**
 * 图层面板：2D/3D 切换，实时路况事件、单行线、行程时间图层开关。
 */
public class Map3DBarPanel extends MapAnchorPanel implements View.OnClickListener {
	static final String TAG = Map3DBarPanel.class.getSimpleName();

	/** 2D 地图 */
	public static final int MODE_2D = 0;
	/** 3D 地图 */
	public static final int MODE_3D = 1;
	/** 面板正展开着 */
	public static final int MODE_EXPANDED = 2;

	ImageView img2D, img3D;
	CheckBox chkTraffic, chkOneway, chkTravelTime;

	HMapView mMapView;
	int mMode = MODE_2D;

	public Map3DBarPanel(Context context) {
		super(context, R.layout.map_3d_bar_panel, 0, false);
		View contentView = getContentView();

		img2D = (ImageView) contentView.findViewById(R.id.map_3d_img2D);
		img3D = (ImageView) contentView.findViewById(R.id.map_3d_img3D);
		chkTraffic = (CheckBox) contentView.findViewById(R.id.map_3d_chkTraffic);
		chkOneway = (CheckBox) contentView.findViewById(R.id.map_3d_chkOneway);
		chkTravelTime = (CheckBox) contentView
				.findViewById(R.id.map_3d_chkTravelTime);

		img2D.setOnClickListener(this);
		img3D.setOnClickListener(this);
		// Starts highlighted as 2D whatever state the map is in; set3D matches a map that opens in
		// 3D.
		set2D();
	}

	/**
	 * 面板切换 2D/3D 时操作的地图
	 */
	public void registerMapView(HMapView mapView) {
		mMapView = mapView;
	}

	public void setTrafficListener(OnCheckedChangeListener listener) {
		// The listener fires on user taps and also when the setter methods below change the
		// checked state.
		chkTraffic.setOnCheckedChangeListener(listener);
	}

	public void setOnewayListener(OnCheckedChangeListener listener) {
		chkOneway.setOnCheckedChangeListener(listener);
	}

	public void setTravelTimeListener(OnCheckedChangeListener listener) {
		chkTravelTime.setOnCheckedChangeListener(listener);
	}

	public void setTrafficChecked(boolean checked) {
		chkTraffic.setChecked(checked);
	}

	public void setOnewayChecked(boolean checked) {
		chkOneway.setChecked(checked);
	}

	public void setTravelTimeChecked(boolean checked) {
		chkTravelTime.setChecked(checked);
	}

	/**
	 * @return MODE_EXPANDED 面板展开时，否则 MODE_2D / MODE_3D
	 */
	public int getMode() {
		// For example, after choosing 3D this returns 2 while the panel is open and 1 once it is
		// closed.
		return isShowing() ? MODE_EXPANDED : mMode;
	}

	/**
	 * 面板显示为 2D 状态(不改变地图)
	 */
	public void set2D() {
		mMode = MODE_2D;
		img2D.setBackgroundResource(R.drawable.maplayer_manager_selected);
		img3D.setBackgroundResource(0);
	}

	/**
	 * 面板显示为 3D 状态(不改变地图)
	 */
	public void set3D() {
		mMode = MODE_3D;
		img3D.setBackgroundResource(R.drawable.maplayer_manager_selected);
		img2D.setBackgroundResource(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_3d_img2D:
			// Without a registered map view, the button still updates the highlight and closes the
			// panel.
			if (mMapView != null) {
				MapRenderer renderer = mMapView.getMapRenderer();
				if (renderer != null) {
					// The elevation change sits between beginAnimations and commitAnimations, so
					// the renderer applies it as one animated change.
					renderer.beginAnimations();
					renderer.setElevation(90);
					renderer.commitAnimations(300, 0);
				}
			}
			set2D();
			// Closing after each choice means getMode reports the new mode straight away.
			dismiss();
			break;
		case R.id.map_3d_img3D:
			if (mMapView != null) {
				// 3D is handed to HMapView.set3DMode instead of being set on the renderer here.
				mMapView.set3DMode();
			}
			set3D();
			dismiss();
			break;
		default:
			break;
		}
	}
}
