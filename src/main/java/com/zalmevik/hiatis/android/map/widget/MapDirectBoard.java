/*
 * Turn instruction board that inflates its layout and offers one setter per shown item: distance
 * and its unit, turn icon, road name, remaining distance and time, and a progress bar. Each setter
 * writes straight to its view, so callers pass text that is already formatted.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

/**
 * 地图主界面出现的转弯指示
 */
public class MapDirectBoard extends LinearLayout {
	
	static final String TAG = MapDirectBoard.class.getSimpleName();

	TextView txtDistance;
	TextView txtUnit;
	TextView txtRoad;
	TextView txtLeftDistance;
	TextView txtLeftTime;
	
	ImageView mImageView;
	ProgressBar mProgressBar;
	
	public MapDirectBoard(Context context) {
		this(context, null);
	}
	
	public MapDirectBoard(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapDirectBoard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// load the view layout
		LayoutInflater.from(context).inflate(R.layout.map_direct_board, this, true);
		
		// get the layout view
		txtDistance = (TextView) findViewById(R.id.map_direct_txtDistance);
		txtUnit = (TextView) findViewById(R.id.map_direct_txtUnit);
		txtRoad = (TextView) findViewById(R.id.map_direct_txtRoad);
		
		txtLeftDistance = (TextView) findViewById(R.id.map_direct_txtLeftDistance);
		txtLeftTime = (TextView) findViewById(R.id.map_direct_txtLeftTime);
		
		mImageView = (ImageView) findViewById(R.id.map_direct_img);
		mProgressBar = (ProgressBar) findViewById(R.id.map_direct_progress);
		// The bar starts empty; ProgressBar clamps later values to its own range.
		mProgressBar.setProgress(0);
	}
	
	/**
	 * Distance and unit are in separate text views, so 300 m is set as setDistance("300") plus
	 * setUnit("m").
	 */
	public void setDistance(String value) {
		txtDistance.setText(value);
	}
	
	public void setUnit(String value) {
		txtUnit.setText(value);
	}
	
	/**
	 * 设置进度条
	 * @param progress
	 */
	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
	}
	
	/**
	 * 设置图标
	 * @param value
	 */
	public void setTurnIcon(int value) {
		// value must be a drawable resource id; it goes straight to setImageResource.
		mImageView.setImageResource(value);
	}
	
	/**
	 * 设置道路名称
	 * @param value
	 */
	public void setRoadName(String value) {
		txtRoad.setText(value);
	}
	
	/**
	 * 设置剩余距离
	 * @param value
	 */
	public void setLeftDistance(String value) {
		txtLeftDistance.setText(value);
	}
	
	/**
	 * 设置剩余时间
	 * @param value
	 */
	public void setLeftTime(String value) {
		txtLeftTime.setText(value);
	}

}
