/*
 * An empty started service: binding returns null, and START_STICKY asks the system to restart it
 * after its process is killed.
 */
package com.zalmevik.hiatis.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 数据服务: 程序启动时由 AppLaunchBroadcastReceiver 启动, 常驻.
 */
public class HiatisDataService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
