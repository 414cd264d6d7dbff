/*
 * Starts the push service with the alarm action whenever it receives either the custom alarm
 * broadcast or a connectivity change.
 */
package com.zalmevik.hiatis.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalmevik.hiatis.android.service.HIATIS_Push_Service;

/**
 * 闹钟 启动 通信服务 广播接受者
 * 
 */
public class AlarmConnectReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.zalmevik.hiatis.android.alarm")
				|| intent.getAction().equals(
						ConnectivityManager.CONNECTIVITY_ACTION)) {
			final Intent push_service_intent = new Intent(context,
					HIATIS_Push_Service.class);
			// Both triggers use the alarm action, so the service cannot tell a connectivity change
			// from an alarm.
			push_service_intent.setAction("com.zalmevik.hiatis.android.alarm");
			context.startService(push_service_intent);
		}
	}

}
