package com.ellaza.map;

import android.graphics.Point;

/** A 3D model (obj file of the map resources) at a world position, with a heading. */
public class ModelOverlay extends Overlay {

	private final String mFilePath;
	private final boolean mHd;
	private float mScaleFactor = 1.0f;
	/**
	 * Copied in and out, so callers never share this point.
	 */
	private Point mPosition = new Point();
	/**
	 * Stored as given, without the 0..360 wrap that MapRenderer.setHeading applies.
	 */
	private int mHeading = 0;

	public ModelOverlay(String filePath, boolean hd) {
		super(0);
		mFilePath = filePath;
		mHd = hd;
	}

	public void setScaleFactor(float factor) {
		mScaleFactor = factor;
	}

	public void setPosition(Point position) {
		mPosition = new Point(position);
	}

	public Point getPosition() {
		return new Point(mPosition);
	}

	public void setHeading(int heading) {
		mHeading = heading;
	}

	public int getHeading() {
		return mHeading;
	}

}
