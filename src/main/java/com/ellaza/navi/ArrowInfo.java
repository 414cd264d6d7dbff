package com.ellaza.navi;

import android.graphics.Point;

/** The turn arrow at the next manoeuvre: the world points it follows. */
public class ArrowInfo {

	public Point[] points;

	/**
	 * Empty arrow: points stay null, so valid() returns false.
	 */
	public ArrowInfo() {
	}

	public ArrowInfo(Point[] points) {
		this.points = points;
	}

	/** @return true if there is an arrow to draw (at least two points) */
	public boolean valid() {
		return points != null && points.length >= 2;
	}

}
