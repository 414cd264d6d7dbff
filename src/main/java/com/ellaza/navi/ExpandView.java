package com.ellaza.navi;

import android.graphics.Bitmap;

import com.ellaza.mapdal.NativeEnv;

/** The junction view (enlarged picture of the next junction) drawn by the navigation session. */
public class ExpandView {

	/** Sets the size in pixels of the picture {@link #render(Bitmap)} draws. */
	public static void resizeScreen(int width, int height) {
		// Every engine call holds NativeEnv.SyncObject, so it cannot overlap other engine calls
		// made under the same lock.
		synchronized (NativeEnv.SyncObject) {
			nativeResizeScreen(width, height);
		}
	}

	/** @return true if the junction view should be shown now */
	public static boolean shouldDisplay() {
		// shouldDisplay and render are separate locked calls, so the state may change between
		// them.
		synchronized (NativeEnv.SyncObject) {
			return nativeShouldDisplay();
		}
	}

	/** Draws the junction view into the bitmap. */
	public static void render(Bitmap bitmap) {
		synchronized (NativeEnv.SyncObject) {
			nativeRender(bitmap);
		}
	}

	/** @return true if the button that opens the junction view should be shown */
	public static boolean shouldDisplayOpenButton() {
		synchronized (NativeEnv.SyncObject) {
			return nativeShouldDisplayOpenButton();
		}
	}

	private static native void nativeResizeScreen(int width, int height);
	private static native boolean nativeShouldDisplay();
	private static native void nativeRender(Bitmap bitmap);
	private static native boolean nativeShouldDisplayOpenButton();

}
