package com.zalmevik.hiatis.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.config.Constants;
import com.zalmevik.hiatis.android.db.PushMessageDataBaseHelper;
import com.zalmevik.hiatis.android.ui.push.PushMessageDetailActivity;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.PollingUtils;
import com.zalmevik.hiatis.android.utils.SimpleCrypto;
import com.zalmevik.hiatis.android.utils.SysUtils;
import com.zalmevik.trafficinfo.client.IMessageReceiver;
import com.zalmevik.trafficinfo.client.Message;
import com.zalmevik.trafficinfo.client.PushServer;
import com.zalmevik.trafficinfo.client.Receiver;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HIATIS_Push_Service extends Service implements IMessageReceiver {
	static final String TAG = HIATIS_Push_Service.class.getSimpleName();

	// 设置心跳包超时回连
	static final long RECONNECT_INTERVAL = 480000; // 8 minutes

	Receiver mReceiver;
	long recentTime = 0;

	/**
	 * 尝试连接到服务器,已连接时检查心跳时间间隔
	 */
	class ConnectToServerTask implements Runnable {
		@Override
		public void run() {
			try {
				Log.d(TAG, "***check connection***");
				// Connects when disconnected, otherwise checks heartbeat age. Exceptions are only
				// logged, so a failed attempt waits for the next start command.
				if (!mReceiver.isConnected()) {
					Log.d(TAG, "no connected");
					mReceiver.connect();
				} else {
					checkTimeInterval();
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	class SendMessageTask implements Runnable {
		String mMessage;

		public SendMessageTask(String message) {
			mMessage = message;
		}

		@Override
		public void run() {
			// Writes happen on the executor, not on the thread that delivered the incoming
			// message.
			try {
				if (mReceiver != null)
					mReceiver.write(mMessage);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");

		mReceiver = new Receiver(new PushServer[] { Constants.SERVER1,
		        Constants.SERVER2 });
		mReceiver.setMessageReceiver(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		if (mReceiver != null)
			mReceiver.close();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Guard in case a start command arrives with no receiver built.
		if (mReceiver == null) {
			mReceiver = new Receiver(new PushServer[] { Constants.SERVER1,
			        Constants.SERVER2 });
			mReceiver.setMessageReceiver(this);
		}

		// The alarm action, connectivity changes and a null intent from a sticky restart all fall
		// through to the connection check. sys_config only resends the client configuration and
		// returns without it.
		if (intent != null && intent.getAction() != null) {
			if (!intent.getAction().equals("com.zalmevik.hiatis.android.alarm")) {
				if (intent.getAction().equals(
				        android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
					Log.d(TAG, "net state changed");
				} else if (intent.getAction().equals(
				        "com.zalmevik.hiatis.android.applaunch")) {
					// The polling broadcast is stopped before it is started, so an app launch
					// leaves a single schedule rather than adding another.
					PollingUtils.stopPollingBroadcast(
					        getApplicationContext(),
					        "com.zalmevik.hiatis.android.alarm");
					PollingUtils.startPollingBroadcast(
					        getApplicationContext(), 60,
					        "com.zalmevik.hiatis.android.alarm");
				} else if (intent.getAction().equals(
				        "com.zalmevik.hiatis.android.sys_config")) {
					registerClientProperty();
					return Service.START_STICKY;
				}
			}
		}

		MMUtils.getExecutor(getApplicationContext()).execute(
		        new ConnectToServerTask());
		return Service.START_STICKY;
	}

	/**
	 * 将文本包转清洗成Message对象
	 * 
	 * @param jsonpackage
	 * @return
	 * @throws JSONException
	 */
	public static Message fromJson(String jsonpackage) throws JSONException {
		// Returns null when there is no "action" or the action is not one of the five handled
		// here. Fields read with get* are required and throw JSONException when absent. Optional
		// ones are checked with has(), and voice_speak with isNull() so both an absent key and
		// JSON null are skipped. sys_offline carries no id. Content is kept as its JSON text: an
		// object for push, avoid and close, an array for block and offline.
		JSONObject jsonobject = new JSONObject(jsonpackage);
		Message message = null;
		if (jsonobject.has("action")) {
			String action = jsonobject.getString("action");
			message = new Message();
			if (action.equals("sys_send_push")) {
				message.setId(jsonobject.getString("id"));
				if (jsonobject.has("lat"))
					message.setLat(jsonobject.getDouble("lat"));
				if (jsonobject.has("lng"))
					message.setLng(jsonobject.getDouble("lng"));
				message.setAction(jsonobject.getString("action"));
				message.setType(jsonobject.getInt("type"));
				message.setTimestamp(jsonobject.getLong("time_stamp"));
				if (!jsonobject.isNull("voice_speak"))
					message.setVoicespeak(jsonobject.getString("voice_speak"));
				if (jsonobject.has("timelive"))
					message.setTimelive(jsonobject.getLong("timelive"));
				JSONObject contentInfo = jsonobject
				        .getJSONObject("content");
				if (contentInfo != null)
					message.setContent(contentInfo.toString());
			} else if (action.equals("sys_block")) {
				message.setId(jsonobject.getString("id"));
				message.setAction(jsonobject.getString("action"));
				message.setTimestamp(jsonobject.getLong("time_stamp"));
				if (!jsonobject.isNull("voice_speak"))
					message.setVoicespeak(jsonobject.getString("voice_speak"));
				if (jsonobject.has("type"))
					message.setType(jsonobject.getInt("type"));
				JSONArray conteninfos = jsonobject
				        .getJSONArray("content");
				if (conteninfos != null)
					message.setContent(conteninfos.toString());
			} else if (action.equals("sys_offline")) {
				message.setAction(jsonobject.getString("action"));
				JSONArray conteninfos2 = jsonobject
				        .getJSONArray("content");
				if (conteninfos2 != null)
					message.setContent(conteninfos2.toString());
			} else if (action.equals("sys_avoid")) {
				message.setId(jsonobject.getString("id"));
				if (jsonobject.has("lat"))
					message.setLat(jsonobject.getDouble("lat"));
				if (jsonobject.has("lng"))
					message.setLng(jsonobject.getDouble("lng"));
				message.setAction(action);
				if (jsonobject.has("type"))
					message.setType(jsonobject.getInt("type"));
				message.setTimestamp(jsonobject.getLong("time_stamp"));
				if (!jsonobject.isNull("voice_speak"))
					message.setVoicespeak(jsonobject.getString("voice_speak"));
				JSONObject conteninfos3 = jsonobject
				        .getJSONObject("content");
				if (conteninfos3 != null)
					message.setContent(conteninfos3.toString());
			} else if (action.equals("sys_close")) {
				message.setId(jsonobject.getString("id"));
				message.setAction(jsonobject.getString("action"));
				message.setTimestamp(jsonobject.getLong("time_stamp"));
				JSONObject conteninfos4 = jsonobject
				        .getJSONObject("content");
				if (conteninfos4 != null)
					message.setContent(conteninfos4.toString());
			} else {
				message = null;
			}
		}
		return message;
	}

	/**
	 * 连接服务器成功时,注册客户端配置及请求离线数据
	 */
	@Override
	public void onActive() {
		Log.d(TAG, "onActive");
		// Runs on each successful connection. The configuration is queued before the offline
		// request.
		registerClientProperty();

		requestOfflineMessage();
	}

	/**
	 * 连接服务器时出现异常
	 */
	@Override
	public void onException(Throwable th) {
		Log.d(TAG, "onException:" + th.toString());
	}

	@Override
	public void onInactive() {
		Log.d(TAG, "onInactive");
	}

	@Override
	public void onRegistered() {
		Log.d(TAG, "onRegistered");
	}

	@Override
	public void onReceive(String msg) {
		Message message = null;
		// The bare string "2" is the server heartbeat rather than JSON. It is mapped to a
		// sys_heart message so the dispatch below handles it.
		if (msg.equals("2")) {
			message = new Message();
			message.setAction("sys_heart");
			message.setHeart(true);
		} else {
			try {
				message = fromJson(msg);
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
		}

		if (message != null) {
			String action = message.getAction();

			if (action.equals("sys_heart")) {
				Log.d(TAG, "receive a heartbeat");
				// Stamps the last heartbeat time that checkTimeInterval measures against.
				recentTime = System.currentTimeMillis();
				// 发送心跳包与服务保持连接
				SendHeartBeat();
			} else if (action.equals("sys_send_push")) {
				Log.d(TAG, "receive a push message");
				handlePushMessage(message);
			} else if (action.equals("sys_block")) {
				Log.d(TAG, "receive a block message");
				try {
					Log.d(TAG, message.toJson());
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				handleBlockMessage(message);
			} else if (action.equals("sys_offline")) {
				Log.d(TAG, "receive a offline message");
				handleOfflineMessage(message);
			} else if (action.equals("sys_avoid")) {
				Log.d(TAG, "receive a avoid message");
				handleAvoidMessage(message);
			} else if (action.equals("sys_close")) {
				handleCloseMessage(message);
			}
		}
	}

	/**
	 * 检查当前服务器与客户端的心跳时间间隔,如果时间超过设定的时间,重新发送心跳包
	 */
	protected void checkTimeInterval() {
		// 0 means no heartbeat has arrived yet, so the check is skipped until the first one.
		// Example: a heartbeat 500000 ms ago exceeds RECONNECT_INTERVAL (480000 ms, eight
		// minutes), so a heartbeat package is written directly on the calling thread instead of
		// reconnecting.
		if (recentTime != 0) {
			long interval = System.currentTimeMillis() - recentTime;
			Log.d(TAG, "interval:" + interval);
			if (interval > RECONNECT_INTERVAL) {
				Log.d(TAG, "not receive heartbeat for a long time,reconnect...");
				if (mReceiver != null)
					mReceiver.write(getHeartPackage());
			}
		}
	}

	protected void sendMessage(String message) {
		MMUtils.getExecutor(getApplicationContext()).execute(
		        new SendMessageTask(message));
	}

	/**
	 * 创建心跳包
	 * 
	 * @return
	 */
	private String getHeartPackage() {
		// Latitude and longitude stay 0.0 when there is no location fix. On an exception, whatever
		// was put so far is returned, possibly an empty object.
		JSONObject obj = new JSONObject();
		double lat = 0.0;
		double lng = 0.0;
		try {
			BDLocation mLocation = MMUtils.getMMApplication(
			        getApplicationContext()).getMyLocation();
			if (mLocation != null) {
				lat = mLocation.getLatitude();
				lng = mLocation.getLongitude();
			}
			obj.put("action", "sys_heart");
			obj.put("lat", lat);
			obj.put("lng", lng);
			Log.d(TAG, obj.toString());
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, "getHeartPackage:" + e.toString());
		}
		return obj.toString();
	}

	/**
	 * 注册配置包信息
	 * 
	 * @param context
	 * @return
	 */
	public String getConfigPackage(Context context) {
		// Location comes from the application context, while push mode, range and device id come
		// from the passed context. A failure returns the partially filled object.
		JSONObject obj = new JSONObject();
		try {
			obj.put("action", "sys_config");
			double lat = 0.0;
			double lng = 0.0;
			BDLocation mLocation = MMUtils.getMMApplication(
			        getApplicationContext()).getMyLocation();

			if (mLocation != null) {
				lat = mLocation.getLatitude();
				lng = mLocation.getLongitude();
			}
			obj.put("lat", lat);
			obj.put("lng", lng);
			obj.put("revMode", AppConfig.getPushMode(context).getValue());
			obj.put("range", AppConfig.getPushRange(context));
			obj.put("clientType", "android");
			obj.put("deviceId", SysUtils.getDeiviceID(context));
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return obj.toString();
	}

	/**
	 * 发送心跳包与服务保持连接
	 */
	protected void SendHeartBeat() {
		try {
			sendMessage(getHeartPackage());
		} catch (Exception e) {
			Log.e(TAG, "SendHeartBeat:" + e.toString());
		}
	}

	/**
	 * 请求离线消息
	 */
	protected void requestOfflineMessage() {
		try {
			Log.d(TAG, "requestOfflineMessage...");
			JSONObject message = new JSONObject();
			message.put("action", "sys_offline");
			sendMessage(message.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 注册客户端配置属性
	 */
	protected void registerClientProperty() {
		try {
			Log.d(TAG, "registerClientProperty...");
			sendMessage(getConfigPackage(getApplicationContext()));
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 处理关闭消息
	 * 
	 * @param message
	 */
	protected void handleCloseMessage(Message message) {
		try {
			Intent intent = new Intent("com.zalmevik.hiatis.android.sys_close");
			intent.putExtra("PARMS_HIATIS_EXTRAS", message.toJson());
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 处理回避消息
	 * 
	 * @param message
	 */
	protected void handleAvoidMessage(Message message) {
		try {
			Intent intent = new Intent("com.zalmevik.hiatis.android.sys_avoid");
			intent.putExtra("PARMS_HIATIS_EXTRAS", message.toJson());
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 处理推送消息
	 * 
	 * @param message
	 */
	protected void handlePushMessage(Message message) {
		try {
			int type = message.getType();

			// Only types below 7 are broadcast in-app and get a detail-screen intent with name and
			// detail.
			if (type < 7) {
				Intent intent = new Intent("com.zalmevik.hiatis.android.sys_send_push");
				intent.putExtra("PARMS_HIATIS_EXTRAS", message.toJson());
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}
			PushMessageDataBaseHelper mHelper = new PushMessageDataBaseHelper(
			        getApplicationContext());
			String id = message.getId();
			double lat = message.getLat();
			double lng = message.getLng();
			String action = message.getAction();
			String json_content = message.getContent();
			long time_stamp = message.getTimestamp();

			long dbId = -1;
			Log.d(TAG, "id:" + id);
			// Messages are de-duplicated by server id. For a repeat, dbId stays -1, which
			// suppresses the notification below.
			if (!mHelper.exist(id)) {
				ContentValues cv = new ContentValues();

				cv.put("message_id", id);
				cv.put("action", action);
				cv.put("type", String.valueOf(type));
				cv.put("lat", String.valueOf(lat));
				cv.put("lng", String.valueOf(lng));
				cv.put("time_stamp",
				        String.valueOf(time_stamp));
				// Content is stored encrypted, so readers of this table must decrypt it with the
				// same SimpleCrypto key.
				cv.put("content",
				        SimpleCrypto.encrypt("HIATIS", json_content));
				dbId = mHelper.insert(cv);
			}

			boolean isRunningForeground = SysUtils
			        .isRunningForeground(getApplicationContext());

			Log.d(TAG, "isRunningForeground:" + isRunningForeground);
			Log.d(TAG, "push:" + message.toJson());

			// A notification is raised only for a newly stored message while the app is in the
			// background. In the foreground, the broadcast above is the only delivery.
			if (dbId != -1 && !isRunningForeground) {
				String name = "";
				String detail = "";
				JSONObject contentNode = new JSONObject(json_content);
				Intent intent = null;
				if (type < 7) {
					name = contentNode.getString("name");
					// A missing or JSON-null detail becomes an empty string. A missing name
					// throws, which skips the notification and lands in the outer catch.
					if (contentNode.isNull("detail")) {
						detail = "";
					} else {
						detail = contentNode.getString("detail");
					}
					intent = new Intent(getApplicationContext(),
					        PushMessageDetailActivity.class);
					intent.putExtra("INTENT_PARMS_ID",
					        String.valueOf(dbId));
				}
				notify(name, name, detail, intent);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 处理封锁消息
	 * 
	 * @param message
	 */
	protected void handleBlockMessage(Message message) {
		try {
			Intent intent = new Intent("com.zalmevik.hiatis.android.sys_block");
			intent.putExtra("PARMS_HIATIS_EXTRAS", message.toJson());
			intent.putExtra("PARMS_HIATIS_TYPE", message.getType());
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 处理离线消息
	 * 
	 * @param message
	 */
	protected void handleOfflineMessage(Message message) {
		try {
			String json = message.getContent();
			JSONArray jsonarray = new JSONArray(json);
			int length = jsonarray.length();
			if (length > 0) {
				String name = null;
				String detail = null;
				PushMessageDataBaseHelper mHelper = new PushMessageDataBaseHelper(
				        getApplicationContext());
				String pushJson = null;
				long dbId = -1;
				// Walks the array from last to first, so name, detail, dbId and pushJson end up
				// holding the lowest-index item that was newly stored. Items already in the
				// database are skipped. A failure inside the inner try is logged and the loop goes
				// on, but a missing id, lat, lng, action, type, content or time_stamp throws
				// outside it and aborts the whole batch.
				for (int index = length - 1; index >= 0; index--) {
					JSONObject pushObject = jsonarray.getJSONObject(index);
					String id = pushObject.getString("id");
					double lat = pushObject.getDouble("lat");
					double lng = pushObject.getDouble("lng");
					String action = pushObject
					        .getString("action");
					int type = pushObject.getInt("type");
					JSONObject json_content = pushObject
					        .getJSONObject("content");
					long time_stamp = pushObject.getLong("time_stamp");
					if (!mHelper.exist(id)) {
						try {
							pushJson = pushObject.toString();
							name = json_content.getString("name");
							if (json_content.isNull("detail")) {
								detail = "";
							} else {
								detail = json_content
								        .getString("detail");
							}
							ContentValues cv = new ContentValues();

							cv.put("message_id", id);
							cv.put("action", action);
							cv.put("type", String.valueOf(type));
							cv.put("lat", String.valueOf(lat));
							cv.put("lng", String.valueOf(lng));
							cv.put("time_stamp",
							        String.valueOf(time_stamp));
							cv.put(
							        "content",
							        SimpleCrypto.encrypt(
							                "HIATIS",
							                json_content.toString()));
							dbId = mHelper.insert(cv);
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
					}
				}

				// name stays null when no item in the batch was new, so nothing is notified or
				// broadcast.
				if (name == null || detail == null) {
					return;
				}

				boolean isRunningForeground = SysUtils
				        .isRunningForeground(getApplicationContext());

				if (!isRunningForeground) {
					if (dbId != -1) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
						        PushMessageDetailActivity.class);
						intent.putExtra("INTENT_PARMS_ID",
						        String.valueOf(dbId));
						notify(name, name, detail, intent);
					}
				} else {
					// In the foreground only the one raw item kept in pushJson is broadcast, not
					// every item in the batch.
					if (pushJson != null) {
						Intent intent = new Intent(
						        "com.zalmevik.hiatis.android.sys_send_push");
						intent.putExtra("PARMS_HIATIS_EXTRAS", pushJson);
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
						Log.d(TAG, "******offline*****" + pushJson);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 通知栏通知
	 */
	protected void notify(String alert, String title, String subtitle,
	        Intent intent) {
		// The intent must be non-null, since its flags are set before wrapping. Auto-cancel
		// removes the notification once tapped.
		Log.d(TAG, "notify:" + subtitle);
		Notification notification = new Notification(R.drawable.icon, alert,
		        System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// NEW_TASK lets the activity start from a notification outside any activity. CLEAR_TOP
		// reuses an existing detail screen in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent
		        .getActivity(getApplicationContext(), 0, intent,
		                PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(getApplicationContext(), title,
		        subtitle, pendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Notification id is always 0, so each new notification replaces the previous one.
		// PendingIntent request code 0 with FLAG_UPDATE_CURRENT likewise replaces the earlier
		// extras with the latest message id.
		mNotificationManager.notify(0, notification);
	}

}
