/*
 * Draws a route as a native overlay created from the native handle of a RouteBase. Unlike the
 * polygon and polyline constructors, this constructor sets no layer, so the layer is whatever the
 * native side starts with. Width, outline colour, direction arrows, arrow interval factor and Tmc
 * colours are each set and read through native calls under NativeEnv.SyncObject.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.RouteBase;

public class RouteOverlay extends Overlay {

	private static final String TAG = "[RouteOverlay]";

	private RouteOverlay(long handle) {
		super(handle);
	}

	/**
	 * route.getRouteBase() is evaluated in the super() argument, so a null route throws
	 * NullPointerException before any overlay exists.
	 */
	public RouteOverlay(RouteBase route) {
		super(nativeCreate(route.getRouteBase()));
		// Only the overlay handle is marked as owned; finalize never passes the RouteBase handle
		// to nativeDestroy.
		mCreated = true;
	}

	/**
	 * Like the other accessors here, this passes mHandle to native code without a zero check.
	 */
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

	public void enableArrow(boolean enable) {
		synchronized (NativeEnv.SyncObject) {
			nativeEnableArrow(mHandle, enable);
		}
	}

	public boolean isArrowEnabled() {
		synchronized (NativeEnv.SyncObject) {
			return nativeIsArrowEnabled(mHandle);
		}
	}

	public void setArrowColor(int argb) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetArrowColor(mHandle, argb);
		}
	}

	public int getArrowColor() {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetArrowColor(mHandle);
		}
	}

	/**
	 * The factor is forwarded unchanged; no range is enforced on this side.
	 */
	public void setArrowIntervalFactor(float factor) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetArrowIntervalFactor(mHandle, factor);
		}
	}

	public float getArrowIntervalFactor() {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetArrowIntervalFactor(mHandle);
		}
	}

	/**
	 * Turns the Tmc colour display on or off through the native overlay, with no zero-handle
	 * check.
	 */
	public void enableTmcColors(boolean enable) {
		synchronized (NativeEnv.SyncObject) {
			nativeEnableTmcColors(mHandle, enable);
		}
	}

	public boolean isTmcColorsEnabled() {
		synchronized (NativeEnv.SyncObject) {
			return nativeIsTmcColorsEnabled(mHandle);
		}
	}

	private static native long nativeCreate(long routeBase);
	private static native void nativeSetWidth(long handle, float width);
	private static native float nativeGetWidth(long handle);
	private static native void nativeSetOutlineColor(long handle, int argb);
	private static native int nativeGetOutlineColor(long handle);
	private static native void nativeEnableArrow(long handle, boolean enable);
	private static native boolean nativeIsArrowEnabled(long handle);
	private static native void nativeSetArrowColor(long handle, int argb);
	private static native int nativeGetArrowColor(long handle);
	private static native void nativeSetArrowIntervalFactor(long handle, float factor);
	private static native float nativeGetArrowIntervalFactor(long handle);
	private static native void nativeEnableTmcColors(long handle, boolean enable);
	private static native boolean nativeIsTmcColorsEnabled(long handle);

}
