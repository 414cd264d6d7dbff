/*
 * Listens for battery-change broadcasts and records the charge percentage and whether a charger is
 * plugged in. Both values are kept in static fields shared by every caller. init registers the
 * receiver once and keeps the context, because cleanup unregisters through that same context.
 */
package com.ellaza.mapdal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryStatusWatcher {

	private static final String TAG = "[BatteryStatusWatcher]";
	
	private static BatteryStatusWatcher mInstance = null;
	
	private BroadcastReceiver mBroadcastReceiver;
	private Context mContext = null;
	private volatile boolean mInited = false;
	private static int mCurrentPercentage = 0;
	private static boolean mIsChargerConnected = false;

	private BatteryStatusWatcher() {
		
	}
	
	protected void init(Context context) {
		if (!mInited) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			mBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					final String action = intent.getAction();
					if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
						// Scales the level to 0–100 using integer division. For example, level 3
						// of scale 4 gives 75. The scale defaults to 100 when absent.
						mCurrentPercentage = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
						int status = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
						// EXTRA_PLUGGED is 0 when on battery. Any nonzero plug type counts as
						// connected.
						if (0 == status) {
							mIsChargerConnected = false;
						} else {
							mIsChargerConnected = true;
						}
					}
				}
			};

			mContext = context;
			mContext.registerReceiver(mBroadcastReceiver, filter);
			
			mInited = true;
		}
	}
	
	protected void cleanup() {
		if (mInited) {
			mInited = false;
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	public static BatteryStatusWatcher getInstance() {
		if (null == mInstance) {
			mInstance = new BatteryStatusWatcher();
		}
		
		return mInstance;
	}

}
