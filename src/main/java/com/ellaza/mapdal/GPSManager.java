package com.ellaza.mapdal;

/** Location sources of the engine besides GPS. */
public class GPSManager {

	private static boolean mNetworkLocationEnabled = false;

	/** Lets the engine also use network (cell / WiFi) locations. */
	public static void enableNetworkLocation(boolean enable) {
		// Only stored; off until enabled.
		mNetworkLocationEnabled = enable;
	}

}
