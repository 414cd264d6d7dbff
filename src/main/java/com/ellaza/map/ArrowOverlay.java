package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.navi.ArrowInfo;

/** An arrow drawn along a line of world points (turn arrow, one-way arrow). */
public class ArrowOverlay extends Overlay {

	private Point[] mPoints;
	private float mWidth = 1.0f;

	public ArrowOverlay(ArrowInfo info) {
		this(info.points);
	}

	public ArrowOverlay(Point[] points) {
		super(0);
		// Deep copy of the array and of each point, so the caller may change or reuse its own
		// afterwards.
		mPoints = new Point[points.length];
		for (int i = 0; i < points.length; i++) {
			mPoints[i] = new Point(points[i]);
		}
	}

	public void setWidth(float width) {
		mWidth = width;
	}

}
