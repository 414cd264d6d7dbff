/*
 * A bottom control bar for the route map. It inflates exit, zoom-in, zoom-out and more buttons
 * plus a full-screen checkbox into itself and handles all their events in one place. Each event is
 * forwarded to a listener the caller registered through the setOn methods, and zoom clicks also go
 * to the map view passed to attach. Listeners and the map view are optional and a missing one is
 * skipped, so a zoom click before attach only notifies the zoom listener.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.map.view.HMapView;

public class MapRouteBottombar extends RelativeLayout implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	static final String TAG = MapRouteBottombar.class.getSimpleName();
	ImageButton btnExit, btnZoomIn, btnZoomOut, btnMore;
	CheckBox chkFullScreen;
	/**
	 * Null until attach is called; until then zoom clicks change nothing on the map.
	 */
	HMapView mapView;
	View.OnClickListener exitListener;
	View.OnClickListener moreListener;
	CompoundButton.OnCheckedChangeListener fullscreenListener;
	View.OnClickListener zoomChangeListener;

	public MapRouteBottombar(Context context) {
		this(context, null);
	}

	public MapRouteBottombar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapRouteBottombar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with attachToRoot true makes the layout's views children of this bar, which is
		// why the findViewById calls below find them; the casts throw ClassCastException if the
		// layout uses other view types.
		LayoutInflater.from(context).inflate(R.layout.map_route_bottom_bar,
				this, true);
		btnExit = (ImageButton) findViewById(R.id.map_route_bottom_btnExit);
		btnZoomIn = (ImageButton) findViewById(R.id.map_route_bottom_btnZoomIn);
		btnZoomOut = (ImageButton) findViewById(R.id.map_route_bottom_btnZoomOut);
		btnMore = (ImageButton) findViewById(R.id.map_route_bottom_btnMore);
		chkFullScreen = (CheckBox) findViewById(R.id.map_route_bottom_btnFullScreen);

		/** bind events */
		chkFullScreen.setOnCheckedChangeListener(this);
		// This bar is the only listener of every control, and onClick tells them apart by view id.
		btnZoomIn.setOnClickListener(this);
		btnZoomOut.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		btnMore.setOnClickListener(this);
	}

	/**
	 * Setting a click listener on the returned button replaces this bar as its listener, so
	 * moreListener would no longer be called.
	 */
	public ImageButton getBtnMore() {
		return btnMore;
	}

	public void attach(HMapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * 设置是否可放大
	 * 
	 * @param enable
	 */
	public void setZoomInEnable(boolean enable) {
		btnZoomIn.setEnabled(enable);
	}

	/**
	 * 设置是否可缩小
	 * 
	 * @param enable
	 */
	public void setZoomOutEnable(boolean enable) {
		btnZoomOut.setEnabled(enable);
	}

	/**
	 * 设置全屏模式
	 * 
	 * @param isFullScreen
	 */
	public void setFullScreen(boolean isFullScreen) {
		// CompoundButton only notifies its listener when the state actually changes, so this
		// reaches fullscreenListener only if the checkbox was in the other state.
		chkFullScreen.setChecked(isFullScreen);
	}

	/**
	 * 点击退出事件
	 * 
	 * @param listener
	 */
	public void setOnExit(View.OnClickListener listener) {
		// Each setOn method keeps one listener and replaces the previous one; passing null stops
		// forwarding.
		exitListener = listener;
	}

	/**
	 * 点击“更多”事件
	 * 
	 * @param listener
	 */
	public void setOnMore(View.OnClickListener listener) {
		moreListener = listener;
	}

	/**
	 * 全屏模式改变事件
	 * 
	 * @param listener
	 */
	public void setOnFullScreen(CompoundButton.OnCheckedChangeListener listener) {
		fullscreenListener = listener;
	}

	/**
	 * 变焦改变事件
	 * 
	 * @param listener
	 */
	public void setOnZoomChange(View.OnClickListener listener) {
		zoomChangeListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_route_bottom_btnExit:// 退出
			if (exitListener != null)
				exitListener.onClick(v);
			break;
		case R.id.map_route_bottom_btnZoomIn:// 放大
			// The zoom listener runs before the map zooms and gets the tapped button as its view;
			// both zoom buttons are then handed to the map view with the request.
			if (zoomChangeListener != null)
				zoomChangeListener.onClick(v);
			if (mapView != null)
				mapView.mapZoomIn(btnZoomIn, btnZoomOut);
			break;
		case R.id.map_route_bottom_btnZoomOut:// 缩小
			if (zoomChangeListener != null)
				zoomChangeListener.onClick(v);
			if (mapView != null)
				mapView.mapZoomOut(btnZoomIn, btnZoomOut);
			break;
		case R.id.map_route_bottom_btnMore:// 更多
			if (moreListener != null)
				moreListener.onClick(v);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (fullscreenListener != null)
			fullscreenListener.onCheckedChanged(buttonView, isChecked);
	}

}
