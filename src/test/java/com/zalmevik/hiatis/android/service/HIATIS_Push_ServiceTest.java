/*
 * Drives the app's push service end to end against a test push server, reached through
 * Servers.push() and a Sender, and also checks the service's message handling in isolation. The
 * static helpers register a device (connectedApp, client) and post messages (send). Other helpers
 * read what the app did through Robolectric shadows: spoken text from the SynthesizerPlayer log,
 * map markers found by their JSON id, and broadcast intents. Tests that connect wait with
 * TestApp.idleUntil, because the results they check appear only after the triggering call has
 * returned.
 */
package com.zalmevik.hiatis.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.ellaza.map.MapRenderer;
import com.ellaza.map.PolylineOverlay;
import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.TestApp;
import com.zalmevik.hiatis.android.db.PushMessageDataBaseHelper;
import com.zalmevik.hiatis.android.map.overlay.MAnnotation;
import com.zalmevik.hiatis.android.map.view.HMapView;
import com.zalmevik.hiatis.android.ui.main.MainMapActivity;
import com.zalmevik.hiatis.android.utils.SysUtils;
import com.zalmevik.trafficinfo.client.Message;
import com.zalmevik.trafficinfo.client.PushServer;
import com.zalmevik.trafficinfo.client.Sender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import servers.Servers;

@RunWith(HiatisRunner.class)
public class HIATIS_Push_ServiceTest {

	/** The app from the launcher with its push service connected and registered at the push server. */
	public static MainMapActivity connectedApp() {
		// Each call sets a new ANDROID_ID from System.nanoTime, giving each test its own device
		// id. As a result, client() looks up a registration made in this test only.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"device-" + System.nanoTime());
		MainMapActivity activity = TestApp.launcher();
		final HIATIS_Push_Service service = TestApp.services(HIATIS_Push_Service.class);
		// Waits until the server holds a registration for this device id, which shows that the
		// service has connected and registered.
		TestApp.idleUntil("registered at the push server", () -> client() != null);
		return activity;
	}

	/** This device's registration at the push server, or null. */
	public static JSONObject client() throws Exception {
		// Looks up the registration by the same device id the app reports through
		// SysUtils.getDeiviceID. A null answer from the server means the device is not registered.
		String client = Servers.push().client(SysUtils.getDeiviceID(RuntimeEnvironment.getApplication()));
		return client == null ? null : new JSONObject(client);
	}

	/** Posts a message to the push server as a sender does. */
	public static void send(String action, int type, double lat, double lng, String voice, String content) throws Exception {
		Message message = new Message();
		// When the content is a JSON object, the message id is taken from its own id field. For
		// array content such as a block, parsing {} instead leaves the id null.
		message.setId(new JSONObject(content.startsWith("{") ? content : "{}").optString("id", null));
		message.setAction(action);
		message.setType(type);
		message.setLat(lat);
		message.setLng(lng);
		message.setVoicespeak(voice);
		message.setContent(content);
		// The sender's host and port come from system properties, and the test fails here unless
		// sendMessage returns true.
		assertTrue(new Sender("666666", new PushServer[] { new PushServer(System.getProperty("hiatis.sender.host"),
				Integer.getInteger("hiatis.sender.port")) }).sendMessage(message));
	}

	static List<String> spoken() {
		List<String> texts = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SynthesizerPlayer")) {
			// Keeps the text after the first ': ' of each log message, which is what the tests
			// compare with the expected speech.
			texts.add(item.msg.substring(item.msg.indexOf(": ") + 2));
		}
		return texts;
	}

	/**
	 * Finds the marker whose JSON carries the given id, or returns null. Tests wait on this to see
	 * a push drawn or removed.
	 */
	static MAnnotation marker(MapRenderer renderer, String id) throws Exception {
		for (MAnnotation marker : TestApp.annotations(renderer, MAnnotation.class)) {
			if (id.equals(new JSONObject(marker.getJson()).optString("id"))) {
				return marker;
			}
		}
		return null;
	}

	/** The launch starts the push service, which registers, takes the kept pushes and draws the newest,
	 * answers heartbeats, and reconnects at the 60 s alarm once its connection is closed. */
	@Test
	public void launchConnectsAnswersHeartbeatsAndReconnects() throws Exception {
		// Both pushes are sent before the app starts, so they wait at the server as kept pushes.
		// After connecting, both must be stored, but only the later one, k1, is expected on the
		// map.
		send("sys_send_push", 4, 24.4760, 118.0880, null,
				"{\"id\":\"k0\",\"name\":\"厦禾路养护\",\"detail\":\"白天养护\",\"latitudePhone\":24.4760,\"longitudePhone\":118.0880}");
		send("sys_send_push", 4, 24.4750, 118.0870, null,
				"{\"id\":\"k1\",\"name\":\"厦禾路施工\",\"detail\":\"夜间施工\",\"latitudePhone\":24.4750,\"longitudePhone\":118.0870}");
		MainMapActivity activity = connectedApp();
		JSONObject client = client();
		// The registration carries the service's settings: receive mode all, range 1000, the
		// device latitude and client type android.
		assertEquals("all", client.getString("revMode"));
		assertEquals(1000, client.getInt("range"));
		assertEquals(24.4790, client.getDouble("lat"), 1e-6);
		assertEquals("android", client.getString("clientType"));
		final PushMessageDataBaseHelper pushes = new PushMessageDataBaseHelper(activity);
		TestApp.idleUntil("kept push stored", () -> pushes.exist("k1"));
		final MapRenderer renderer = ((HMapView) activity.findViewById(R.id.mapview)).getMapRenderer();
		TestApp.idleUntil("newest kept push drawn", () -> marker(renderer, "k1") != null);
		assertTrue(pushes.exist("k0") && marker(renderer, "k0") == null);

		Servers.push().heartbeat();
		// A single heartbeat from the server must be answered exactly once, which the server
		// records as sys_heart_count.
		TestApp.idleUntil("heartbeat answered", () -> client().optInt("sys_heart_count") == 1);

		Servers.push().disconnect();
		final HIATIS_Push_Service service = TestApp.services(HIATIS_Push_Service.class);
		// After the server drops the link, the service's receiver must report disconnected and the
		// device must be gone from the server's registrations.
		TestApp.idleUntil("closed", () -> !service.mReceiver.isConnected() && client() == null);
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// The reconnect alarm repeats every 60000 ms. Firing it by hand and then idling lets the
		// test see the reconnect without waiting that long.
		assertEquals(60000, shadowOf(alarms).peekNextScheduledAlarm().interval);
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		TestApp.idle(100);
		TestApp.services(HIATIS_Push_Service.class);
		TestApp.idleUntil("reconnected", () -> service.mReceiver.isConnected() && client() != null);
	}

	/** Pushes, a block and a close from a sender reach the running app; in the background a push
	 * is notified. */
	@Test
	public void pushBlockAndCloseReachTheRunningApp() throws Exception {
		MainMapActivity activity = connectedApp();
		final MapRenderer renderer = ((HMapView) activity.findViewById(R.id.mapview)).getMapRenderer();
		send("sys_send_push", 3, 24.4770, 118.0890, "前方道路管制",
				"{\"id\":\"c1\",\"name\":\"演武大桥管制\",\"detail\":\"演武大桥封闭\",\"latitudePhone\":24.4770,\"longitudePhone\":118.0890}");
		TestApp.idleUntil("pushed marker", () -> marker(renderer, "c1") != null);
		// The spoken text puts the direction and distance from the device to the push before the
		// push's voice text. 西南361米 is what the test expects for this push's position.
		TestApp.idleUntil("spoken", () -> spoken().contains("西南361米,前方道路管制"));
		assertTrue(new PushMessageDataBaseHelper(activity).exist("c1"));

		// Block lines are recognised by the blockway colour, so the wait below looks for any
		// polyline drawn in it.
		int color = activity.getResources().getColor(R.color.blockway);
		// A block carries its road as a shape string of comma-joined coordinate pairs separated by
		// semicolons, and has no position of its own.
		send("sys_block", 2, 0, 0, null, "[{\"shape\":\"118.0898,24.4786;118.0912,24.4786;118.0926,24.4787\"}]");
		TestApp.idleUntil("blocked line", () -> {
			for (PolylineOverlay line : TestApp.overlays(renderer, PolylineOverlay.class)) {
				if (line.getColor() == color) {
					return true;
				}
			}
			return false;
		});

		// A close names the push to remove by the id in its content.
		send("sys_close", 2, 0, 0, null, "{\"id\":\"c1\"}");
		TestApp.idleUntil("closed marker removed", () -> marker(renderer, "c1") == null);

		// The app's only process is made to report background importance. The next push must then
		// raise exactly one notification with its name as ticker text, and must still be spoken.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 0, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		processes.add(process);
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
		send("sys_send_push", 2, 24.4795, 118.0925, null,
				"{\"id\":\"e1\",\"name\":\"思明南路事故\",\"detail\":\"两车剐蹭\",\"latitudePhone\":24.4795,\"longitudePhone\":118.0925}");
		final NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		TestApp.idleUntil("notified", () -> shadowOf(notifications).getAllNotifications().size() == 1);
		assertEquals("思明南路事故", shadowOf(notifications).getAllNotifications().get(0).tickerText.toString());
		TestApp.idleUntil("spoken", () -> spoken().contains("东北90米,两车剐蹭"));
	}

	/** Message to JSON by action, and back through the service's fromJson. */
	@Test
	public void messageToAndFromJson() throws Exception {
		Message push = new Message();
		push.setAction("sys_send_push");
		push.setId("p1");
		push.setType(3);
		push.setLat(24.5);
		push.setLng(118.1);
		push.setTimestamp(1000);
		push.setContent("{\"name\":\"n\"}");
		JSONObject json = new JSONObject(push.toJson());
		// A push with no voice text or app secret leaves those keys null in its JSON, and fromJson
		// gives back a null voice text.
		assertTrue(json.isNull("voice_speak") && json.isNull("appsecret"));
		Message back = HIATIS_Push_Service.fromJson(push.toJson());
		assertEquals(push.toJson(), back.toJson());
		assertEquals(null, back.getVoicespeak());

		Message block = new Message();
		block.setAction("sys_block");
		block.setId("b1");
		block.setVoicespeak("前方封路");
		block.setContent("[{\"shape\":\"1,2;3,4\"}]");
		// Block, close and offline messages must each come through toJson and fromJson unchanged.
		// The offline message carries an array of whole push messages as its content.
		assertEquals(block.toJson(), HIATIS_Push_Service.fromJson(block.toJson()).toJson());
		Message close = new Message();
		close.setAction("sys_close");
		close.setId("x");
		close.setContent("{\"id\":\"p1\"}");
		assertEquals(close.toJson(), HIATIS_Push_Service.fromJson(close.toJson()).toJson());
		Message offline = new Message();
		offline.setAction("sys_offline");
		offline.setContent("[" + push.toJson() + "]");
		assertEquals(offline.toJson(), HIATIS_Push_Service.fromJson(offline.toJson()).toJson());

		// toJson must throw IllegalArgumentException in two cases: a block whose content is an
		// object rather than an array, and a message with no action.
		block.setContent("{}");
		for (Message wrong : new Message[] { block, new Message() }) {
			try {
				wrong.toJson();
				fail("no JSON for " + wrong.getAction());
			} catch (IllegalArgumentException expected) {
			}
		}
		// fromJson returns null both for an unknown action and for JSON with no action.
		assertNull(HIATIS_Push_Service.fromJson("{\"action\":\"sys_other\"}"));
		assertNull(HIATIS_Push_Service.fromJson("{}"));
	}

	static List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Each broadcast becomes its action without the package prefix, then a space, then its
			// PARMS_HIATIS_EXTRAS extra, for example "sys_send_push {...}".
			actions.add(intent.getAction().replace("com.zalmevik.hiatis.android.", "") + " "
					+ intent.getStringExtra("PARMS_HIATIS_EXTRAS"));
		}
		return actions;
	}

	/** The service's handling of what the server sends, by action and type; stored pushes read back decrypted. */
	@Test
	public void handlingByActionAndType() throws Exception {
		// The service is built directly, without the launcher or a server connection, and fed
		// server text through onReceive.
		HIATIS_Push_Service service = Robolectric.buildService(HIATIS_Push_Service.class).create().get();
		PushMessageDataBaseHelper pushes = new PushMessageDataBaseHelper(service);
		String event = "{\"id\":\"e\",\"action\":\"sys_send_push\",\"type\":2,\"lat\":24.5,\"lng\":118.1,\"time_stamp\":5,"
				+ "\"content\":{\"name\":\"事故\",\"detail\":\"追尾\"}}";
		// A type 2 push is broadcast once and stored. The row read back under key "1" holds the
		// plain content and the message id.
		service.onReceive(event);
		assertEquals(1, broadcasts().size());
		assertTrue(broadcasts().get(0).startsWith("sys_send_push {\"id\":\"e\""));
		Map<String, String> stored = pushes.getMap("1");
		assertEquals("{\"name\":\"事故\",\"detail\":\"追尾\"}", stored.get("content"));
		assertEquals("e", stored.get("message_id"));

		// The same push with type 7 and id w is stored but raises no broadcast, so the count stays
		// at 1.
		service.onReceive(event.replace("\"e\"", "\"w\"").replace("\"type\":2", "\"type\":7"));
		assertEquals(1, broadcasts().size());
		assertTrue(pushes.exist("w"));

		service.onReceive("{\"action\":\"sys_block\",\"id\":\"b\",\"time_stamp\":5,\"type\":3,\"content\":[{\"shape\":\"1,2;3,4\"}]}");
		Intent block = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(1);
		// The block's broadcast is the second intent and carries the message type, 3, as
		// PARMS_HIATIS_TYPE.
		assertEquals(3, block.getIntExtra("PARMS_HIATIS_TYPE", 0));
		service.onReceive("{\"action\":\"sys_close\",\"id\":\"c\",\"time_stamp\":5,\"content\":{\"id\":\"e\"}}");
		assertTrue(broadcasts().get(2).startsWith("sys_close"));
		// An offline message with two pushes stores both but adds only one broadcast, whose extras
		// include o1.
		service.onReceive("{\"action\":\"sys_offline\",\"content\":[" + event.replace("\"e\"", "\"o1\"") + ","
				+ event.replace("\"e\"", "\"o2\"") + "]}");
		assertTrue(pushes.exist("o1") && pushes.exist("o2"));
		assertEquals(4, broadcasts().size());
		assertTrue(broadcasts().get(3).contains("\"o1\""));

		// An unknown action and text that is not JSON add no broadcast. After the bare "2",
		// recentTime must be above zero.
		service.onReceive("{\"action\":\"sys_other\",\"id\":\"u\"}");
		service.onReceive("not json");
		assertEquals(4, broadcasts().size());
		service.onReceive("2");
		assertTrue(service.recentTime > 0);
	}

	/** Without a heartbeat for more than 8 minutes, the next alarm sends one; before that it sends none. */
	@Test
	public void heartbeatTimeout() throws Exception {
		connectedApp();
		HIATIS_Push_Service service = TestApp.services(HIATIS_Push_Service.class);
		AlarmManager alarms = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		// recentTime is set 60 s short of RECONNECT_INTERVAL. The alarm's check must therefore log
		// its interval but not the missing heartbeat.
		service.recentTime = System.currentTimeMillis() - HIATIS_Push_Service.RECONNECT_INTERVAL + 60000;
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		TestApp.idle(100);
		TestApp.services(HIATIS_Push_Service.class);
		TestApp.idleUntil("interval checked", () -> ShadowLog.getLogsForTag("HIATIS_Push_Service").toString().contains("interval:"));
		assertFalse(ShadowLog.getLogsForTag("HIATIS_Push_Service").toString().contains("not receive heartbeat"));

		// recentTime is now one second past RECONNECT_INTERVAL, so the alarm must send a
		// heartbeat, which the server counts once.
		service.recentTime = System.currentTimeMillis() - HIATIS_Push_Service.RECONNECT_INTERVAL - 1000;
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		TestApp.idle(100);
		TestApp.services(HIATIS_Push_Service.class);
		TestApp.idleUntil("heartbeat sent", () -> client().optInt("sys_heart_count") == 1);
	}
}
