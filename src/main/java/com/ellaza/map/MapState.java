package com.ellaza.map;

import android.graphics.Point;

/** The camera of a map: centre, zoom level, heading (degrees) and elevation (degrees, 90 = 2D). */
public class MapState {

	public Point worldCenter;
	public float zoomLevel;
	public float heading;
	public float elevation;

	public MapState(Point worldCenter, float zoomLevel, float heading, float elevation) {
		this.worldCenter = worldCenter;
		this.zoomLevel = zoomLevel;
		this.heading = heading;
		this.elevation = elevation;
	}

	@Override
	public String toString() {
		return "MapState [worldCenter=" + worldCenter + ", zoomLevel=" + zoomLevel + ", heading=" + heading
				+ ", elevation=" + elevation + "]";
	}

}
