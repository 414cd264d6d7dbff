// Stand-in for Baidu's location SDK (com.baidu.location): reports the location that system properties hiatis.location.lat/lng give.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device. Each fix is read from the system properties hiatis.location.lat and
 * hiatis.location.lng (degrees; by default a point in Xiamen, the app's city), as a GPS fix of radius 30 m,
 * and is delivered to every registered listener on the main looper: once on start() and on
 * each requestLocation(), and every scan span ms while started when the span is 1000 ms or more.
 */
public class LocationClient {

	static final String PROP_LAT = "hiatis.location.lat";
	static final String PROP_LNG = "hiatis.location.lng";
	static final String DEFAULT_LAT = "24.4790";
	static final String DEFAULT_LNG = "118.0918";
	static final float RADIUS = 30f;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;
	private BDLocation mLastLocation;

	/** Delivers a fix, then schedules the next one while the scan span asks for it. */
	private final Runnable mPeriodic = new Runnable() {
		@Override
		public void run() {
			deliver();
			schedule();
		}
	};

	private final Runnable mOnce = new Runnable() {
		@Override
		public void run() {
			deliver();
		}
	};

	/**
	 * The context is ignored here, whereas Baidu's client uses it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public LocationClientOption getLocOption() {
		return mOption;
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
		if (mStarted) {
			mHandler.removeCallbacks(mPeriodic);
			schedule();
		}
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mPeriodic);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mPeriodic);
		mHandler.removeCallbacks(mOnce);
	}

	/**
	 * Asks for one fix now.
	 * @return 0 when the request is under way, 1 when the client is not started
	 */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		mHandler.post(mOnce);
		return 0;
	}

	public BDLocation getLastKnownLocation() {
		if (mLastLocation == null) {
			return locate();
		}
		return mLastLocation;
	}

	private void schedule() {
		if (mStarted && mOption.getScanSpan() >= 1000) {
			mHandler.postDelayed(mPeriodic, mOption.getScanSpan());
		}
	}

	private void deliver() {
		if (!mStarted) {
			return;
		}
		BDLocation location = locate();
		mLastLocation = location;
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation locate() {
		BDLocation location = new BDLocation();
		location.setLatitude(Double.parseDouble(System.getProperty(PROP_LAT, DEFAULT_LAT)));
		location.setLongitude(Double.parseDouble(System.getProperty(PROP_LNG, DEFAULT_LNG)));
		location.setRadius(RADIUS);
		location.setLocType(BDLocation.TypeGpsLocation);
		return location;
	}
}
