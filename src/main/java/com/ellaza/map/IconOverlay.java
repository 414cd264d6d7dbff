package com.ellaza.map;

import android.graphics.Point;

/** An icon (image file of the map resources) at a world position, turned by an angle. */
public class IconOverlay extends Overlay {

	private final String mFilePath;
	private final boolean mHd;
	/**
	 * At the origin until setPosition; getPosition and setPosition copy, so callers never share
	 * this point.
	 */
	private Point mPosition = new Point();
	private float mOrientAngle = 0.0f;
	/**
	 * One frame and no script means a still image; markAsAnimated changes both.
	 */
	private int mFrameNum = 1;
	private String mAnimationScript = null;

	/**
	 * @param filePath image file in the map resources
	 * @param hd       whether the image is high-definition
	 */
	public IconOverlay(String filePath, boolean hd) {
		super(0);
		mFilePath = filePath;
		mHd = hd;
	}

	public void setOrientAngle(float angle) {
		// Stored as given, in any range.
		mOrientAngle = angle;
	}

	public float getOrientAngle() {
		return mOrientAngle;
	}

	/**
	 * The image holds frameNum frames played by the script (e.g. "a1000;b30;c30;d30;": frame, then milliseconds).
	 */
	public void markAsAnimated(int frameNum, String script) {
		mFrameNum = frameNum;
		mAnimationScript = script;
	}

	public void setPosition(Point position) {
		mPosition = new Point(position);
	}

	public Point getPosition() {
		return new Point(mPosition);
	}

}
