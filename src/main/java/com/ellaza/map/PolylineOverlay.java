/*
 * Builds a polyline overlay from Android points and a closed flag. The points are split into
 * parallel x and y arrays for nativeCreate. The public constructor places the overlay on
 * Layer.aboveBase and sets mCreated so finalize destroys it. Stroke style, outline colour and
 * width are forwarded to native calls under NativeEnv.SyncObject.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;

public class PolylineOverlay extends Overlay {

	/**
	 * Called inside super(), hence static; (5,6),(7,8) give pointsX {5,7} and pointsY {6,8}, and
	 * closed is passed through unchanged.
	 */
	private static long create(Point[] points, boolean closed) {
		int coordinateNum = points.length;
		int[] pointsX = new int[coordinateNum];
		int[] pointsY = new int[coordinateNum];
		for(int i = 0; i < coordinateNum; i++) {
			pointsX[i] = points[i].x;
			pointsY[i] = points[i].y;
		}
		return nativeCreate(pointsX, pointsY, closed);
	}

	/**
	 * Wraps an existing handle for subclasses; mCreated stays false, so finalize only clears the
	 * handle and does not destroy the native object.
	 */
	protected PolylineOverlay(long handle) {
		super(handle);
	}

	public PolylineOverlay(Point[] points, boolean closed) {
		super(create(points, closed));
		setLayer(Layer.aboveBase);
		mCreated = true;
	}

	/**
	 * No zero-handle check is made here, unlike the guarded accessors in Overlay.
	 */
	public void setStrokeStyle(int strokeStyle) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetStrokeStyle(mHandle, strokeStyle);
		}
	}

	public int getStrokeStyle() {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetStrokeStyle(mHandle);
		}
	}

	public void setOutlineColor(int argb) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetOutlineColor(mHandle, argb);
		}
	}

	public int getOutlineColor() {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetOutlineColor(mHandle);
		}
	}

	public void setWidth(float width) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetWidth(mHandle, width);
		}
	}

	public float getWidth() {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetWidth(mHandle);
		}
	}

	private static native long nativeCreate(int[] pointsX, int[] pointsY, boolean closed);
	private static native void nativeSetStrokeStyle(long handle, int strokeStyle);
	private static native int nativeGetStrokeStyle(long handle);
	private static native void nativeSetOutlineColor(long handle, int argb);
	private static native int nativeGetOutlineColor(long handle);
	private static native void nativeSetWidth(long handle, float width);
	private static native float nativeGetWidth(long handle);

}
