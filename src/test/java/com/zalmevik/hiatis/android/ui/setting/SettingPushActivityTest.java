/*
 * Drives the push settings screen, opened from the main map's menu, against a connected push
 * service. It checks that the chosen receive mode and range reach the server's record of the
 * client and decide which pushes get stored. choose opens one setting's option dialog, picks an
 * option and confirms it. push sends a system push at a given coordinate through the push service
 * test's sender. At the end the test flips the voice and one-way toggles and reads the stored
 * values back from AppConfig.
 */
package com.zalmevik.hiatis.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.TestApp;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.db.PushMessageDataBaseHelper;
import com.zalmevik.hiatis.android.service.HIATIS_Push_Service;
import com.zalmevik.hiatis.android.service.HIATIS_Push_ServiceTest;
import com.zalmevik.hiatis.android.ui.main.MainMapActivity;
import com.zalmevik.hiatis.android.ui.menu.MenuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(HiatisRunner.class)
public class SettingPushActivityTest {

	/** Opens the setting's dialog with its button, picks an option and confirms, then lets the service reconfigure. */
	static void choose(SettingPushActivity settings, int button, int option) {
		settings.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(option).performClick();
		dialog.findViewById(R.id.option_select_dialog_btn_confirm).performClick();
		TestApp.services(HIATIS_Push_Service.class);
	}

	/**
	 * The id is written as both id and name in the JSON body. The coordinates go in twice: as
	 * arguments to send and as latitudePhone/longitudePhone in the body.
	 */
	static void push(String id, double lat, double lng) throws Exception {
		HIATIS_Push_ServiceTest.send("sys_send_push", 2, lat, lng, null, "{\"id\":\"" + id + "\",\"name\":\"" + id
				+ "\",\"detail\":\"\",\"latitudePhone\":" + lat + ",\"longitudePhone\":" + lng + "}");
	}

	/** Mode and range reconfigure the running service and the server sends only what they allow;
	 * voice alert, its range and the one-way warning are kept. */
	@Test
	public void modeAndRangeLimitWhatTheServerSends() throws Exception {
		MainMapActivity activity = HIATIS_Push_ServiceTest.connectedApp();
		MenuActivity menu = TestApp.menu(activity);
		menu.findViewById(R.id.menu_btnNotifySet).performClick();
		SettingPushActivity settings = TestApp.next(menu, SettingPushActivity.class);

		// The second option of each dialog is the one that the following wait expects to see as
		// "nearby" mode and a 2000 m range.
		choose(settings, R.id.btn_option_push_mode, R.id.option_select_opt2);
		choose(settings, R.id.btn_option_push_range, R.id.option_select_opt2);
		// The wait polls the server's record of the client, not local settings, because the new
		// mode and range reach the server only after the service has reconfigured.
		TestApp.idleUntil("nearby within 2000 m at the server", () -> {
			JSONObject client = HIATIS_Push_ServiceTest.client();
			return client.getString("revMode").equals("nearby") && client.getInt("range") == 2000;
		});
		final PushMessageDataBaseHelper pushes = new PushMessageDataBaseHelper(activity);
		// The far push is sent first, so the check that it is absent runs only after both pushes
		// have been sent and the near one has been stored.
		push("far3km", 24.5060, 118.0918);
		push("near1km", 24.4880, 118.0918);
		TestApp.idleUntil("near push", () -> pushes.exist("near1km"));
		assertFalse(pushes.exist("far3km"));

		choose(settings, R.id.btn_option_push_mode, R.id.option_select_opt3);
		// The third mode option is expected to reach the server as "no".
		TestApp.idleUntil("no pushes at the server", () -> HIATIS_Push_ServiceTest.client().getString("revMode").equals("no"));
		push("none", 24.4790, 118.0918);
		// A push that is never stored cannot be waited for, so a close message with a known id is
		// sent after it. It is waited for in MainMapActivity's log as a point after the "none"
		// push was sent.
		HIATIS_Push_ServiceTest.send("sys_close", 2, 0, 0, null, "{\"id\":\"after-none\"}");
		TestApp.idleUntil("close after it", () -> ShadowLog.getLogsForTag("MainMapActivity").toString().contains("after-none"));
		assertFalse(pushes.exist("none"));

		// Each toggle is clicked once and is asserted false below, so both start out enabled.
		settings.findViewById(R.id.togglebtn_option_voice_alert_enable).performClick();
		settings.findViewById(R.id.togglebtn_option_oneway_alert_enable).performClick();
		// The third range option is expected to store 2000 as the voice alert range.
		choose(settings, R.id.btn_option_voice_alert_range, R.id.option_select_opt3);
		assertEquals(2000, AppConfig.getVoiceAlertRange(activity));
		assertFalse(AppConfig.getVoiceAlertEnable(activity));
		assertFalse(AppConfig.getTrafficWarnEnable(activity));
	}
}
