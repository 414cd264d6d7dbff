package com.ellaza.navi;

import com.ellaza.mapdal.NativeEnv;

/** The traffic cameras ahead of the car in the navigation session. */
public class CameraSystem {

	/** @return the cameras ahead, or null if there are none */
	public static CameraData[] getCameras() {
		// Unlike ArrowRenderer, a null result is passed on; callers must check it.
		synchronized (NativeEnv.SyncObject) {
			return nativeGetCameras();
		}
	}

	private static native CameraData[] nativeGetCameras();

}
