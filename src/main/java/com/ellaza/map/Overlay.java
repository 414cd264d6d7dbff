/*
 * Wraps a native map overlay that is addressed through the inherited long handle mHandle. Each
 * property read or write is forwarded to a static native call while holding NativeEnv.SyncObject,
 * so calls from different threads reach native code one at a time. Most accessors first check that
 * the handle is nonzero and otherwise return 0 or null; setColor logs an error instead. Subclasses
 * pass a handle to the protected constructor and set mCreated when they made that handle
 * themselves, and finalize reads mCreated to decide whether to destroy the native object.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.ellaza.mapdal.NativeEnv;

public abstract class Overlay extends Mark {

	private static final String TAG = "[Overlay]";

	protected long getOverlay() {
		return mHandle;
	}

	/**
	 * mCreated starts false so that a handle adopted from elsewhere is not destroyed by finalize;
	 * subclasses that create their own handle set it to true after super returns.
	 */
	protected Overlay(long handle) {
		mHandle = handle;
		mCreated = false;
	}

	public void setColor(int argb) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetColor(mHandle, argb);
			}
		} else {
			Log.e(TAG, "[setColor] -> Native Object is null!");
		}
	}

	public int getColor() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetColor(mHandle);
			}
		}

		// With no native object this returns 0, the same value as fully transparent black in ARGB,
		// so callers cannot tell the two cases apart from the result.
		return 0;
	}

	public int getLayer() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetLayer(mHandle);
			}
		}

		return 0;
	}

	public void setLayer(int layer) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetLayer(mHandle, layer);
			}
		}
	}

	public int getIndex() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetIndex(mHandle);
			}
		}

		return 0;
	}

	/**
	 * aimPoint is dereferenced only when the handle is nonzero, so a null aimPoint throws only
	 * then; newAimPoint is handed to native code as an object.
	 */
	public int hitTest(Point aimPoint, Point newAimPoint) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeHitTest(mHandle,
						aimPoint.x, aimPoint.y, newAimPoint);
			}
		}

		return 0;
	}

	public void setSelected(boolean selected) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetSelected(mHandle, selected);
			}
		}
	}

	public Rect getBoundingBox() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetBoundingBox(mHandle);
			}
		}

		// Callers must null-check the result, because null is returned whenever the handle is 0.
		return null;
	}

	// Only handles created by this side are released natively.
	@Override
	public void finalize() {
		if (mHandle != 0) {
			if (mCreated) {
				synchronized (NativeEnv.SyncObject) {
					nativeDestroy(mHandle);
				}
				mCreated = false;
			}
			// Clearing the handle turns a second finalize into a no-op and sends every guarded
			// accessor to its zero-handle fallback.
			mHandle = 0;
		}
	}

	private static native void nativeDestroy(long handle);
	private static native void nativeSetColor(long handle, int argb);
	private static native int nativeGetColor(long handle);
	private static native int nativeGetLayer(long handle);
	private static native void nativeSetLayer(long handle, int layer);
	private static native int nativeGetIndex(long handle);
	private static native int nativeHitTest(long handle, int aimPointX, int aimPointY, Point newAimPoint);
	private static native void nativeSetSelected(long handle, boolean selected);
	private static native Rect nativeGetBoundingBox(long handle);

	/**
	 * Layer codes 0 to 3 for setLayer; the polygon and polyline constructors pick aboveBase.
	 */
	public class Layer {
		public static final int aboveBase = 0;
		public static final int abovePoi = 1;
		public static final int aboveBuilding = 2;
		public static final int aboveAnnotation = 3;
	}

	public class StrokeStyle {
		public static final int solid = 0;
		public static final int solidWithButt = 1;
		public static final int l10 = 2;
		public static final int l63 = 3;
		public static final int railway = 4;
		public static final int route = 5;
		public static final int unknown = 6;
	}

}
