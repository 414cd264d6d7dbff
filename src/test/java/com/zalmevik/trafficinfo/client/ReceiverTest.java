/*
 * Runs the Receiver program's main against the app that HIATIS_Push_ServiceTest.connectedApp
 * connects, and checks the effects inside the running app. With no arguments, the program removes
 * the map marker whose JSON id equals KEPT. With the argument weather, it sends a push that is
 * stored with type 7 and listed on the notification screen. kept and weather are the checks polled
 * by TestApp.idleUntil.
 */
package com.zalmevik.trafficinfo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.ellaza.map.MapRenderer;
import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.TestApp;
import com.zalmevik.hiatis.android.db.PushMessageDataBaseHelper;
import com.zalmevik.hiatis.android.map.overlay.MAnnotation;
import com.zalmevik.hiatis.android.map.view.HMapView;
import com.zalmevik.hiatis.android.service.HIATIS_Push_ServiceTest;
import com.zalmevik.hiatis.android.ui.main.MainMapActivity;
import com.zalmevik.hiatis.android.ui.menu.MenuActivity;
import com.zalmevik.hiatis.android.ui.push.PushMessageListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HiatisRunner.class)
public class ReceiverTest {

	/**
	 * The id, in a marker's JSON, of the push expected on the map and then closed.
	 */
	static final String KEPT = "8bcc7d8130414539a00c0c1f7ea1b5f4";

	/**
	 * Returns the first annotation whose JSON id equals KEPT, or null; each call parses every
	 * marker's JSON.
	 */
	static MAnnotation kept(MapRenderer renderer) throws Exception {
		for (MAnnotation marker : TestApp.annotations(renderer, MAnnotation.class)) {
			if (KEPT.equals(new JSONObject(marker.getJson()).optString("id"))) {
				return marker;
			}
		}
		return null;
	}

	/**
	 * Counts stored push rows whose type column is the string 7 and closes the cursor it opened.
	 */
	static int weather(PushMessageDataBaseHelper pushes) {
		int count = 0;
		Cursor rows = pushes.getCursor();
		while (rows.moveToNext()) {
			count += rows.getString(rows.getColumnIndex("type")).equals("7") ? 1 : 0;
		}
		rows.close();
		return count;
	}

	/** The sender program, pointed at the push server by its setting, closes the kept push's marker
	 * on the running app and sends it a weather push, listed under its name. */
	@Test
	public void senderProgramClosesAndSendsWeather() throws Exception {
		MainMapActivity activity = HIATIS_Push_ServiceTest.connectedApp();
		final MapRenderer renderer = ((HMapView) activity.findViewById(R.id.mapview)).getMapRenderer();
		// Waiting for the marker first keeps main from sending its close before the push it closes
		// has arrived.
		TestApp.idleUntil("kept push on the map", () -> kept(renderer) != null);

		Receiver.main(new String[0]);
		TestApp.idleUntil("marker closed", () -> kept(renderer) == null);

		final PushMessageDataBaseHelper pushes = new PushMessageDataBaseHelper(activity);
		Receiver.main(new String[] { "weather" });
		// Exactly one is required, so a push stored twice also fails.
		TestApp.idleUntil("weather stored", () -> weather(pushes) == 1);
		MenuActivity menu = TestApp.menu(activity);
		menu.findViewById(R.id.menu_btnNotify).performClick();
		ListView rows = (ListView) TestApp.next(menu, PushMessageListActivity.class).findViewById(R.id.push_message_list_listview);
		// The first row is built straight from the adapter, so no list layout is needed to read
		// its title and subtitle.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("高温预警", TestApp.text(row, R.id.push_message_list_item_title));
		assertEquals("", TestApp.text(row, R.id.push_message_list_item_subtitle));
	}
}
