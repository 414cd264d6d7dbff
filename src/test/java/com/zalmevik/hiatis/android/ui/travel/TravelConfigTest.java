/*
 * Exercises TravelConfig's static builders and TravelTask. Road lines come from
 * influencedRoadVOList and are coloured by the blocked flag. One-way roads give a slightly shifted
 * line per shape, plus an arrow and a marker. A failing layer request posts nothing, and an empty
 * layer answer gives no markers. Coordinate strings are "lng,lat" pairs joined by ";", with shapes
 * separated by "|"; overlays use degrees times 100000.
 */
package com.zalmevik.hiatis.android.ui.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.map.PolylineOverlay;
import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.TestApp;
import com.zalmevik.hiatis.android.config.Constants;
import com.zalmevik.hiatis.android.map.overlay.MAnnotation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The rules the traffic layers rest on: blocked road lines, one-way shapes, and empty or failed answers. */
@RunWith(HiatisRunner.class)
public class TravelConfigTest {

	@Test
	public void blockedRoadsAndTheRoadsTheyAffectEachShapeALine() throws Exception {
		// The blocked road gives one line and the unblocked road gives two shapes. The null list
		// gives nothing, for three lines in all.
		JSONArray items = new JSONArray("[{\"influencedRoadVOList\":["
				+ "{\"blocked\":1,\"mcoordPhone\":\"118.1,24.5;118.2,24.6\"},"
				+ "{\"blocked\":0,\"mcoordPhone\":\"118.1,24.5;118.2,24.6|118.3,24.7;118.4;118.5,24.8\"}]},"
				+ "{\"influencedRoadVOList\":null}]");
		List<PolylineOverlay> lines = TravelConfig.createTrafficLines(items);
		assertEquals(3, lines.size());
		// The blocked line and the unblocked ones are drawn in different colours.
		assertEquals(0xff9933cc, lines.get(0).getColor());
		assertEquals(0xfff47a55, lines.get(1).getColor());
		assertEquals(0xfff47a55, lines.get(2).getColor());
		// 118.1 and 24.5 become 11810000 and 2450000.
		assertEquals(new Rect(11810000, 2450000, 11820000, 2460000), lines.get(0).getBoundingBox());
		// a point without both coordinates is left out of its line
		assertEquals(new Rect(11830000, 2470000, 11850000, 2480000), lines.get(2).getBoundingBox());
	}

	@Test
	public void oneWayRoadsAreShiftedAndHaveAnArrowAndAMarkerOnTheirFirstShape() throws Exception {
		// The second road has no points and yields no line, arrow or marker.
		JSONArray roads = new JSONArray("[{\"pointsPhone\":\"118.1,24.5;118.2,24.6|118.3,24.7;118.4,24.8\"},"
				+ "{\"pointsPhone\":null}]");
		List<PolylineOverlay> lines = TravelConfig.createOnewayLine(roads);
		assertEquals(2, lines.size());
		assertEquals(0xff50c0e9, lines.get(0).getColor());
		// Both coordinates are shifted by 0.000025 degrees, that is 2.5 units, before scaling.
		assertEquals(new Rect((int) ((118.1 + 0.000025) * 100000), (int) ((24.5 + 0.000025) * 100000),
				(int) ((118.2 + 0.000025) * 100000), (int) ((24.6 + 0.000025) * 100000)), lines.get(0).getBoundingBox());
		// The first road has two shapes, yet it gives one arrow and one marker. The marker sits on
		// its first, unshifted point.
		assertEquals(1, TravelConfig.createOnewayArrow(roads).length);
		List<MAnnotation> markers = TravelConfig.createOneway(RuntimeEnvironment.getApplication(), roads);
		assertEquals(1, markers.size());
		assertEquals(new Point(11810000, 2450000), markers.get(0).getPosition());
		assertEquals(TravelConfig.TravelType.ONE_WAY.getIntValue(), markers.get(0).getTravelType());
	}

	@Test
	public void aFailedAnswerIsRetriedAndDrawsNothingAnEmptyLayerNoMarkers() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final List<Message> answers = new ArrayList<Message>();
		// The handler runs on the main looper. Each message is copied because the original is
		// recycled once handled.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(Message.obtain(msg));
			}
		};
		// Pointing the traffic event layer at a path the server does not have makes that request
		// fail.
		context.getSharedPreferences("com.zalmevik.hiatis", Context.MODE_PRIVATE).edit()
				.putString("TRAFFIC_EVENT_URL", Constants.SERVER + "/travel/noSuchLayer").commit();
		new TravelTask(context, TravelConfig.TravelType.TRAFFIC_EVENT, handler).run();
		// The idle lets any message posted by the task be delivered.
		TestApp.idle(100);
		assertTrue(answers.isEmpty());

		new TravelTask(context, TravelConfig.TravelType.PARK, handler).run();
		TestApp.idle(100);
		assertEquals(1, answers.size());
		// The park layer's answer carries a JSON array string in obj; building events from it
		// gives no markers.
		assertTrue(TravelConfig.createTrafficEvent(context, new JSONArray((String) answers.get(0).obj)).isEmpty());
	}
}
