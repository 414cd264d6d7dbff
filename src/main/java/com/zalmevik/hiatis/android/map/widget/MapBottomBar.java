/*
 * Bottom button bar with four tappable sections that sends all their clicks through itself to one
 * listener. The listener is set with setActionClickListener and can tell the sections apart by the
 * clicked view's id.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalmevik.hiatis.android.R;

/**
 * 地图主界面底部的按钮栏
 */

public class MapBottomBar extends LinearLayout implements View.OnClickListener {
	
	static final String TAG = MapBottomBar.class.getSimpleName(); 

	RelativeLayout messageLayout;
	RelativeLayout searchLayout;
	RelativeLayout routeLayout;
	RelativeLayout naviLayout;
	
	View.OnClickListener mClickListener;

	/**
	 * The shorter constructors chain down to the three-argument one with null attributes and style
	 * 0.
	 */
	public MapBottomBar(Context context) {
		this(context, null);
	}
	
	public MapBottomBar(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public MapBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// load the view layout
		LayoutInflater.from(context).inflate(R.layout.map_bottom_bar, this, true);
		
		// get the layout view
		messageLayout = (RelativeLayout) findViewById(R.id.main_menu);
		searchLayout = (RelativeLayout) findViewById(R.id.main_nearby);
		routeLayout = (RelativeLayout) findViewById(R.id.main_route);
		naviLayout = (RelativeLayout) findViewById(R.id.main_navi);
		
		// set the default event listener
		messageLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		routeLayout.setOnClickListener(this);
		naviLayout.setOnClickListener(this);
	}
	
	/**
	 * add the event listener
	 * @param listener
	 */
	public void setActionClickListener(OnClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps are dropped silently.
		if(mClickListener != null) {
			mClickListener.onClick(v);
		}	
	}
	
}
