/*
 * On the app-launch broadcast, starts the push service with the applaunch action, starts the data
 * service with no action, and then registers the application with the WeChat API.
 */
package com.zalmevik.hiatis.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalmevik.hiatis.android.service.HIATIS_Push_Service;
import com.zalmevik.hiatis.android.service.HiatisDataService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 程序启动接收到处理器
 * 
 * */
public class AppLaunchBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Action string this receiver is meant to handle; onReceive itself does not check the incoming
	 * action.
	 */
	public static final String ACTION = "com.zalmevik.hiatis.action.applaunch";

	final static String TAG = AppLaunchBroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "App luanched...");

		// 启动推送服务
		final Intent push_service_intent = new Intent(context,
				HIATIS_Push_Service.class);
		// The applaunch action marks this start apart from the alarm-action start sent by
		// AlarmConnectReceiver.
		push_service_intent
				.setAction("com.zalmevik.hiatis.android.applaunch");
		context.startService(push_service_intent);

		// 启动 数据服务
		final Intent data_service_intent = new Intent(context,
				HiatisDataService.class);
		context.startService(data_service_intent);
		
		//微信分享
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

}
