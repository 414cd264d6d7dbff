/*
 * Schedules and cancels a repeating AlarmManager broadcast of a given action, limited to this
 * app's package. Both start and stop build their PendingIntent through getBroadcast, so stopping
 * with the same action matches the alarm that starting set.
 */
package com.zalmevik.hiatis.android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 定时广播 (AlarmManager)
 */
public class PollingUtils {
	private PollingUtils() {
	}

	/**
	 * 每 seconds 秒发送一次 action 广播
	 */
	public static void startPollingBroadcast(Context context, int seconds, String action) {
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = getBroadcast(context, action);
		// The first delivery is due at once; ELAPSED_REALTIME does not wake the device, so
		// deliveries due while it sleeps wait until it wakes.
		long triggerAtTime = SystemClock.elapsedRealtime();
		// seconds * 1000L multiplies in long, so 3 seconds gives an interval of 3000 ms.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime,
				seconds * 1000L, pendingIntent);
	}

	/**
	 * 停止 action 广播
	 */
	public static void stopPollingBroadcast(Context context, String action) {
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = getBroadcast(context, action);
		manager.cancel(pendingIntent);
		pendingIntent.cancel();
	}

	static PendingIntent getBroadcast(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		// Request code 0 with the same action and package gives a matching PendingIntent on every
		// call, and FLAG_UPDATE_CURRENT reuses it instead of creating another.
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
