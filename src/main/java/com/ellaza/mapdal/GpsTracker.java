package com.ellaza.mapdal;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The GPS source of the navigation session. When it tracks GPS itself (useNaviCoreGPS), it listens to the GPS
 * provider while GPS is enabled; otherwise locations come through {@link #onLocationChanged(Location)}.
 */
public class GpsTracker {

	private static GpsTracker mInstance = null;

	private LocationManager mLocationManager = null;
	private boolean mUseNaviCoreGps = false;
	private boolean mDebugMode = false;
	private boolean mInited = false;
	private boolean mGpsEnabled = false;
	private boolean mListening = false;
	private boolean mSpeedZeroPolicy = false;
	private boolean mUseExperienceAccuracy = false;
	private int mSignalLostDelay = 0;

	private Location mLastLocation = null;

	private final LocationListener mListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			GpsTracker.this.onLocationChanged(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public static synchronized GpsTracker getInstance() {
		// Created on first use; getInstance is synchronized, so two threads get the same instance.
		if (mInstance == null) {
			mInstance = new GpsTracker();
		}
		return mInstance;
	}

	/**
	 * @param locationManager the system's location manager
	 * @param useNaviCoreGPS  listen to the GPS provider here
	 * @param debugMode       locations are replayed by the GPS debugger
	 */
	public void init(LocationManager locationManager, boolean useNaviCoreGPS, boolean debugMode) {
		// Only the first call counts until cleanup; later calls keep the first manager and flags.
		if (!mInited) {
			mLocationManager = locationManager;
			mUseNaviCoreGps = useNaviCoreGPS;
			mDebugMode = debugMode;
			mInited = true;
			enableGps(true);
		}
	}

	public void cleanup() {
		if (mInited) {
			// Runs before the manager is cleared, so removeUpdates can still run.
			enableGps(false);
			mInited = false;
			mLocationManager = null;
			mLastLocation = null;
		}
	}

	/** Takes a new location (while GPS is enabled). */
	public void onLocationChanged(Location location) {
		// Fixes while GPS is disabled are dropped; the stored one is a copy.
		if (mGpsEnabled && location != null) {
			mLastLocation = new Location(location);
		}
	}

	public void enableGps(boolean enable) {
		// The flag always changes; the listener only when this class tracks GPS itself outside
		// debug mode.
		mGpsEnabled = enable;
		if (mLocationManager == null || !mUseNaviCoreGps || mDebugMode) {
			return;
		}
		// mListening keeps the listener registered at most once: once a second, any distance, on
		// the main thread.
		if (enable && !mListening) {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mListener,
					Looper.getMainLooper());
			mListening = true;
		} else if (!enable && mListening) {
			mLocationManager.removeUpdates(mListener);
			mListening = false;
		}
	}

	public boolean isGpsEnabled() {
		return mGpsEnabled;
	}

	/** When on, a fix with speed 0 does not move the position. */
	public void enableSpeedZeroPolicy(boolean enable) {
		mSpeedZeroPolicy = enable;
	}

	public boolean isSpeedZeroPolicyEnabled() {
		return mSpeedZeroPolicy;
	}

	/** Milliseconds without a fix after which the signal counts as lost. */
	public void setSignalLostDelay(int delay) {
		mSignalLostDelay = delay;
	}

	public void useExperienceAccuracy(boolean use) {
		mUseExperienceAccuracy = use;
	}

	public boolean isUsingExperienceAccuracy() {
		return mUseExperienceAccuracy;
	}

}
