/*
 * Compass badge that turns an arrow image to the map heading with a CompassAnimation and hides
 * itself in the default orientation. Each setter stores its value and calls updateCompass, which
 * restarts the shared animation and chooses visibility.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmevik.hiatis.android.R;

/**
 * 地图主界面顶部指南针，设置地图的角度（heading, height）
 * 
 */
public class MapCompassBar extends LinearLayout {
	
	static final String TAG = MapCompassBar.class.getSimpleName();
	
	int mWidth;
	ImageView mArrow;
	LinearLayout mLayout;
	
	float mHeading = 0;
	float mElevation = 90;

	CompassAnimation mAnimation;

	public MapCompassBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// load the view layout
		LayoutInflater.from(context).inflate(R.layout.map_compass_bar, this, true);
		
		// get the view
		mLayout = (LinearLayout) findViewById(R.id.compass_layout);
		mArrow = (ImageView) findViewById(R.id.compass_img);
		
		mWidth = getResources().getDimensionPixelSize(R.dimen.Compass_Bar_Width);
		
		// initialize the animation
		mAnimation = new CompassAnimation();
	}
	
	public MapCompassBar(Context context) {
		this(context, null);
	}

	public MapCompassBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sides get the same exact spec, so the bar is always a square of the
		// Compass_Bar_Width dimension, whatever the parent asks.
		int width = View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY);
		super.onMeasure(width, width);
	}
	
	/**
	 * 设置罗盘方向
	 * @param n
	 */
	public void setHeading(float n) {
		mHeading = n;
		updateCompass();
	}
	
	/**
	 * 设置俯视角度
	 * @param n
	 */
	@Override
	public void setElevation(float n) {
		mElevation = n;
		updateCompass();
	}
	
	/**
	 * 更新罗盘
	 */
	protected void updateCompass() {
		
		mAnimation.setRotationDegree(mHeading);
		mArrow.startAnimation(mAnimation);
		
		// Heading 0 with elevation 90, the initial values, hides the compass; heading 45 or
		// elevation 60 shows it.
		if(mHeading == 0 && mElevation == 90) {
			mLayout.setVisibility(GONE);
		} else {
			mLayout.setVisibility(VISIBLE);
		}
	}
	
}
