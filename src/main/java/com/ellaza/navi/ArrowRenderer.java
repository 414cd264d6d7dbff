package com.ellaza.navi;

import com.ellaza.mapdal.NativeEnv;

/** Gives the turn arrow of the navigation session's current route. */
public class ArrowRenderer {

	/** @return the arrow at the next manoeuvre; not {@link ArrowInfo#valid()} when there is none */
	public static ArrowInfo getArrowInfo() {
		ArrowInfo info;
		synchronized (NativeEnv.SyncObject) {
			info = nativeGetArrowInfo();
		}
		// Never returns null; an empty ArrowInfo stands for no arrow.
		return info != null ? info : new ArrowInfo();
	}

	private static native ArrowInfo nativeGetArrowInfo();

}
