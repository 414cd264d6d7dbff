/*
 * Holds the native handle and the creation flag shared by subclasses. It also sets and reads the
 * style class name through native calls under NativeEnv.SyncObject, which run only when the handle
 * is nonzero.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

public abstract class StylizedObject {

	private static final String TAG = "[StylizedObject]";

	protected long mHandle = 0;
	protected boolean mCreated = false;

	public boolean setStyleClass(String styleClass) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeSetStyleClass(mHandle, styleClass);
			}
		}

		// Returns false without contacting native code when there is no handle.
		return false;
	}

	public boolean setDefaultStyleClass() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// "DEFAULT" is the class name sent, and the result is whatever the native call
				// reports.
				return nativeSetStyleClass(mHandle, "DEFAULT");
			}
		}

		return false;
	}

	public String getStyleClass() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetStyleClass(mHandle);
			}
		}

		return null;
	}

	private static native boolean nativeSetStyleClass(long handle, String styleClass);
	private static native String nativeGetStyleClass(long handle);

}
