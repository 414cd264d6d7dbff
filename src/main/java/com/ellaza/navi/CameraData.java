package com.ellaza.navi;

import android.graphics.Point;

/** A traffic camera ahead on the route. */
public class CameraData {

	public Point position;

	/**
	 * The point is stored as given, not copied.
	 */
	public CameraData(Point position) {
		this.position = position;
	}

}
