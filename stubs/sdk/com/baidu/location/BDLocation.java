// Stand-in for Baidu's location SDK (com.baidu.location): reports the location that system properties hiatis.location.lat/lng give.
package com.baidu.location;

/**
 * A location fix: latitude, longitude, accuracy radius (m) and how it was found.
 */
public class BDLocation {

	/** Fix from GPS (Baidu's code for it). */
	public static final int TypeGpsLocation = 61;

	private double mLatitude;
	private double mLongitude;
	private float mRadius;
	private int mLocType;

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public void setRadius(float radius) {
		mRadius = radius;
	}

	public int getLocType() {
		return mLocType;
	}

	public void setLocType(int locType) {
		mLocType = locType;
	}
}
