/*
 * Tests of the alerts given while driving. They cover a push spoken on the route screen and the
 * one-way layer's local store, refetched only when the server's check reports newer data. They
 * also check the compass direction and place of a point against a sensor heading, and which
 * traffic warnings fall in range and how each is spoken. PointUtils and TrafficWarnUtil are
 * singletons. Their static instance fields are reset by reflection, so a heading or context from
 * one test does not reach another.
 */
package com.zalmevik.hiatis.android.ui.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.hardware.Sensor;
import android.view.View;

import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.MapRenderer;

import com.ellaza.mapdal.TTSManager;
import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.TestApp;
import com.zalmevik.hiatis.android.map.view.HMapView;
import com.zalmevik.hiatis.android.service.HIATIS_Push_ServiceTest;
import com.zalmevik.hiatis.android.ui.main.MainMapActivity;
import com.zalmevik.hiatis.android.ui.main.NaviMapActivity;
import com.zalmevik.hiatis.android.utils.PointUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import servers.HttpService;

@RunWith(HiatisRunner.class)
public class CruiseAlertsTest {

	/** On the route screen a push is spoken through the engine's speech (NaviSpeaker, with TTSManager
	 * set up by the navigation session). */
	@Test
	public void pushesSpokenByTheEngine() throws Exception {
		MainMapActivity activity = HIATIS_Push_ServiceTest.connectedApp();
		activity.findViewById(R.id.main_route).performClick();
		NaviMapActivity route = TestApp.next(activity, NaviMapActivity.class);
		// Opening the route screen is what gives TTSManager a role; without it there is no engine
		// speech to log.
		assertNotNull(TTSManager.getRole());
		// The spoken line logged under NaviSpeaker is a direction and distance from the current
		// location, followed by the push's text.
		HIATIS_Push_ServiceTest.send("sys_send_push", 2, 24.4770, 118.0890, "前方事故",
				"{\"id\":\"v1\",\"name\":\"事故\",\"detail\":\"\",\"latitudePhone\":24.4770,\"longitudePhone\":118.0890}");
		TestApp.idleUntil("spoken by the engine", () -> ShadowLog.getLogsForTag("NaviSpeaker").toString().contains("speak: 南314米,前方事故"));
	}

	/** The one-way roads are fetched and kept from the layer panel; shown again from the cache while
	 * /mobile/checkOWTChange has nothing newer, fetched and kept again when it has. */
	@Test
	public void oneWayRoadsKeptAndUpdatedWhenTheServerSaysSo() throws Exception {
		MainMapActivity activity = TestApp.launcher();
		final MapRenderer renderer = ((HMapView) activity.findViewById(R.id.mapview)).getMapRenderer();
		// The layer button opens a popup window, so the one-way checkbox is found through the
		// application's latest popup.
		activity.findViewById(R.id.map_3d_layer).performClick();
		View oneway = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.map_3d_chkOneway);
		// This OneWayUtil reads the same local store the layer writes, so it shows what has been
		// kept.
		final OneWayUtil kept = new OneWayUtil(activity);
		oneway.performClick();
		// The first click fetches and stores the routes. The stored timestamp is kept for the
		// later check.
		TestApp.idleUntil("one-way roads kept", () -> kept.getOneWayRoute("ow2") != null);
		long stamp = TravelConfig.getOneWayTimeStamp(activity);
		// The "可以通行" part depends on the current time against the limit windows, so it is removed
		// before comparing.
		assertEquals("公园南路，由南向北单向行驶。限制时间，7:00-9:00,17:00-19:00。",
				kept.getSpeakString(kept.getOneWayRoute("ow2")).replace("当前时间可以通行", ""));

		// After the local store is cleared, switching off removes every ArrowOverlay. Switching on
		// draws both arrows again without refilling the store.
		new OneWayDataBaseHelper(activity).clear();
		oneway.performClick();
		assertEquals(0, TestApp.overlays(renderer, ArrowOverlay.class).size());
		oneway.performClick();
		TestApp.idleUntil("one-way roads from the cache", () -> TestApp.overlays(renderer, ArrowOverlay.class).size() == 2);
		// The idle gives a fetch time to land, so the null below shows that none was made.
		TestApp.idle(500);
		assertNull(kept.getOneWayRoute("ow2"));

		// An older local stamp makes the server report a change, so switching off and on fetches
		// again and stores the server's stamp.
		TravelConfig.setOneWayTimeStamp(activity, stamp - 1);
		oneway.performClick();
		oneway.performClick();
		TestApp.idleUntil("one-way roads fetched again", () -> kept.getOneWayRoute("ow2") != null);
		assertEquals(stamp, TravelConfig.getOneWayTimeStamp(activity));
	}

	/** The direction of a point from the car, its place relative to the car's heading, and whether it is ahead. */
	@Test
	public void directionAndPlaceOfAPointFromTheCar() {
		try {
			PointUtils points = PointUtils.getInstance(RuntimeEnvironment.getApplication());
			// For an orientation event, values[0] is the heading: 80 degrees, close to east.
			points.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION),
					new float[] { 80, 0, 0 }).build());
			Point car = new Point(11809180, 2447900);
			// x grows eastward and y northward. With a heading of 80 degrees, east is ahead, north
			// is to the left, south is to the right, west is behind and north-east is front-left.
			String[][] expected = { { "东", "前方" }, { "北", "左侧" }, { "南", "右侧" }, { "西", "后方" }, { "东北", "左前方" } };
			Point[] targets = { new Point(car.x + 1000, car.y), new Point(car.x, car.y + 1000), new Point(car.x, car.y - 1000),
					new Point(car.x - 1000, car.y), new Point(car.x + 1000, car.y + 1000) };
			for (int i = 0; i < targets.length; i++) {
				PointUtils.PoiVoiceObject place = points.caculate(car, targets[i]);
				assertEquals(expected[i][0], place.direction);
				assertEquals(expected[i][1], place.position);
				// Only the point to the west, at index 3, is expected to be behind the car.
				assertEquals(i != 3, PointUtils.inFront(place.pos));
			}
		} finally {
			// Resetting the singleton keeps this heading out of later tests.
			ReflectionHelpers.setStaticField(PointUtils.class, "instance", null);
		}
	}

	/** The warnings within the range of the car, and what is spoken for one, for one with a limit time and for one on
	 * a one-way road. */
	@Test
	public void warningsWithinRangeAndWhatIsSpoken() throws Exception {
		// The reset makes getInstace build a new instance with this test's application.
		ReflectionHelpers.setStaticField(TrafficWarnUtil.class, "instance", null);
		TrafficWarnUtil warnings = TrafficWarnUtil.getInstace(RuntimeEnvironment.getApplication());
		// The one-way routes from traffic.json are stored so that a warning's onewayId can be
		// resolved to route ow2.
		new OneWayUtil(RuntimeEnvironment.getApplication()).save(
				new JSONObject(HttpService.data("traffic.json")).getJSONArray("oneway"));
		// All three warnings lie on the car's longitude. w1 is 0.0045 degrees north of the car
		// (about 500 m) and w3 is 0.003 south (about 330 m), so both are inside 1000 m. w2 is
		// 0.014 north (about 1.5 km), so it is outside.
		warnings.save(new JSONArray("["
				+ warning("w1", 24.4835, "中山路口", "禁止左转", null, null) + ","
				+ warning("w2", 24.4930, "湖滨中路", "禁止掉头", null, null) + ","
				+ warning("w3", 24.4760, "思明南路", "禁止直行", "00:00-23:59", "ow2") + "]"));
		List<TrafficWarningDataBaseHelper.TrafficWarning> near = warnings.getNearbyTrafficWarnings(new Point(11809180, 2447900), 1000);
		// The instance already obtained stays usable after the static field is cleared.
		ReflectionHelpers.setStaticField(TrafficWarnUtil.class, "instance", null);
		assertEquals(2, near.size());
		assertEquals("中山路口，禁止左转。", warnings.getVoiceSpeak(near.get(0)));
		TrafficWarningDataBaseHelper.TrafficWarning limited = near.get(1);
		// The warning's remark follows its limit time; the helper sets a remark only on a warning
		// that has a limit.
		assertEquals("思明南路，禁止直行。限制时间，00:00-23:59。公交车除外。", warnings.getVoiceSpeak(limited));
		// With a one-way route attached, the speech starts with the road's one-way text and uses
		// the route's limit windows.
		limited.oneWayRoute = new OneWayUtil(RuntimeEnvironment.getApplication()).getOneWayRoute(limited.onewayId);
		assertTrue(warnings.getVoiceSpeak(limited).startsWith("公园南路，由南向北单向行驶。禁止直行。限制时间，7:00-9:00,17:00-19:00。"));
	}

	/**
	 * A null limit makes both limittime and remark JSON null, and a null oneway makes onewayId
	 * JSON null. The longitude is fixed at 118.0918.
	 */
	static String warning(String id, double lat, String location, String content, String limit, String oneway) throws Exception {
		return new JSONObject().put("id", id).put("location", location).put("category", 1).put("content", content)
				.put("limittime", limit == null ? JSONObject.NULL : limit).put("latPhone", lat).put("lngPhone", 118.0918)
				.put("remark", limit == null ? JSONObject.NULL : "公交车除外").put("affectedRoad", "1001,1003")
				.put("onewayId", oneway == null ? JSONObject.NULL : oneway).put("creationTime", 0).toString();
	}
}
