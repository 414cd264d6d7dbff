package com.ellaza.map;

import android.graphics.Point;

/** A circle around a world position, radius in metres. */
public class CircleOverlay extends Overlay {

	private Point mCenter;
	private float mRadius;
	private float mBorderWidth = 0.0f;

	public CircleOverlay(Point center, float radius) {
		super(0);
		// Copied, so the caller's point may change later without moving the circle.
		mCenter = new Point(center);
		mRadius = radius;
	}

	/** Same as {@link #setCenter(Point)}. */
	public void setPosition(Point position) {
		setCenter(position);
	}

	public void setCenter(Point center) {
		mCenter = new Point(center);
	}

	public void setRadius(float radius) {
		mRadius = radius;
	}

	public void setBorderWidth(float width) {
		mBorderWidth = width;
	}

}
