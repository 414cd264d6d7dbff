/*
 * Draws the vehicle as a model overlay on the map and passes heading and position updates from the
 * base map view to that overlay. initArrowOverlay builds the overlay at the inherited click point
 * and adds it to the renderer when one exists. The setters move and turn the overlay, and
 * setCarPosition also recenters the map while the car is locked.
 */
package com.zalmevik.hiatis.android.map.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import com.ellaza.map.ModelOverlay;

public class NaviMapView extends HMapView {
	
	static final String TAG = NaviMapView.class.getSimpleName();
	
	ModelOverlay mCarOverlay;

	public NaviMapView(Context context) {
		this(context, null);
	}
	
	public NaviMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void initArrowOverlay() {
		mCarOverlay = new ModelOverlay("res/models/red_car.obj", true);
		mCarOverlay.setScaleFactor(0.3f);
		mCarOverlay.setPosition(mClickPoint);
		mCarOverlay.setHeading(0);
		mCarOverlay.setClickable(true);
		
		if(mRenderer != null) {
			mRenderer.addOverlay(mCarOverlay);
		}
	}

	@Override
	protected void setHeading(int heading) {
		// Until initArrowOverlay has created the overlay, the null-checked setters do nothing.
		if(mCarOverlay != null) {
			mCarOverlay.setHeading(heading);
		}
	}

	@Override
	protected int getHeading() {
		return mCarOverlay.getHeading();
	}

	@Override
	protected void setPosition(Point point) {
		if(mCarOverlay != null) {
			mCarOverlay.setPosition(point);
		}
	}

	@Override
	protected Point getPosition() {
		return mCarOverlay.getPosition();
	}

	@Override
	public void setCarPosition(Point point, float radius) {
		setPosition(point);
		
		// The world center follows the car only while the lock flag is set; otherwise only the
		// model moves.
		if(mIsLockedCar && mRenderer!= null) {
			mRenderer.setWorldCenter(point);
		}
	}
	
	public void setCarHidden(boolean hidden) {
		if(mCarOverlay != null) {
			mCarOverlay.setHidden(hidden);
		}
	}

}
