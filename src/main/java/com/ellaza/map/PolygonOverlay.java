/*
 * Builds a polygon overlay from Android points. create splits the points into parallel x and y
 * arrays for nativeCreate. The public constructor hands the resulting handle to Overlay, puts the
 * overlay on Layer.aboveBase and sets mCreated, so finalize destroys the native polygon. The style
 * and border accessors forward to native calls under NativeEnv.SyncObject.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;

public class PolygonOverlay extends Overlay {

	private static final String TAG = "[PolygonOverlay]";

	/**
	 * This is static because it runs inside the super() argument, before the object exists. For
	 * example, points (10,20) and (30,40) give pointsX {10,30} and pointsY {20,40}. An empty array
	 * yields two empty arrays, and a null array or null element throws NullPointerException.
	 */
	private static long create(Point[] points) {
		int coordinateNum = points.length;
		int[] pointsX = new int[coordinateNum];
		int[] pointsY = new int[coordinateNum];
		for(int i = 0; i < coordinateNum; i++) {
			pointsX[i] = points[i].x;
			pointsY[i] = points[i].y;
		}
		return nativeCreate(pointsX, pointsY);
	}

	private PolygonOverlay(long handle) {
		super(handle);
	}

	public PolygonOverlay(Point[] points) {
		super(create(points));
		// setLayer returns without effect when nativeCreate returned 0.
		setLayer(Layer.aboveBase);
		// This is set only after super and setLayer, so finalize destroys the handle made in
		// create.
		mCreated = true;
	}

	/**
	 * mHandle is passed to native code without the zero check that the Overlay accessors perform.
	 */
	public void setStyle(int style) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetStyle(mHandle, style);
		}
	}

	public int getStyle() {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetStyle(mHandle);
		}
	}

	public void setBorderColor(int argb) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetBorderColor(mHandle, argb);
		}
	}

	public int getBorderColor() {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetBorderColor(mHandle);
		}
	}

	public void setBorderWidth(float width) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetBorderWidth(mHandle, width);
		}
	}

	public float getBorderWidth() {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetBorderWidth(mHandle);
		}
	}

	public void setBorderStyle(int style) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetBorderStyle(mHandle, style);
		}
	}

	public int getBorderStyle() {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetBorderStyle(mHandle);
		}
	}

	private static native long nativeCreate(int[] pointsX, int[] pointsY);
	private static native void nativeSetStyle(long handle, int style);
	private static native int nativeGetStyle(long handle);
	private static native void nativeSetBorderColor(long handle, int argb);
	private static native int nativeGetBorderColor(long handle);
	private static native void nativeSetBorderWidth(long handle, float width);
	private static native float nativeGetBorderWidth(long handle);
	private static native void nativeSetBorderStyle(long handle, int style);
	private static native int nativeGetBorderStyle(long handle);

	/**
	 * Fill modes 1 to 3; in value, both equals areaOnly | borderOnly.
	 */
	public class Style {
		public static final int areaOnly = 1;
		public static final int borderOnly = 2;
		public static final int both = 3;
	}

}
