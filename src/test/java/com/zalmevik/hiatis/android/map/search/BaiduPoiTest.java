/*
 * Runs BaiduPoi's static converters over hand-built Baidu place JSON that all share one location,
 * and checks the points, markers and filtered suggestions they produce. Positions are compared in
 * the map's own coordinates. The test derives these by applying NaviUtils.convertBd09ToGcj02 to
 * the same latitude and longitude, so a point and a marker built from any of these objects must
 * land on that one position.
 */
package com.zalmevik.hiatis.android.map.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Point;

import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.overlay.NearByAnnotation;
import com.zalmevik.hiatis.android.utils.NaviUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Baidu's place JSON to the app's points and markers, and the city filter of the suggestions. */
@RunWith(HiatisRunner.class)
public class BaiduPoiTest {

	/**
	 * One location in Baidu's lat/lng form, spliced into the JSON objects below so their converted
	 * points fall on the same map position.
	 */
	static final String LOCATION = "\"location\":{\"lat\":24.4853,\"lng\":118.0994}";

	@Test
	public void suggestionsOfAnotherCityOrWithoutLocationAreLeftOut() throws Exception {
		// Three suggestions: one in 厦门市 with a location, one in 厦门市 without a location, and one in
		// 北京市 with a location. Only the first is expected to pass the filter.
		JSONArray kept = BaiduPoi.filter(new JSONArray("[{\"name\":\"沙茶面馆\",\"city\":\"厦门市\"," + LOCATION + "},"
				+ "{\"name\":\"沙茶面\",\"city\":\"厦门市\"},{\"name\":\"天安门\",\"city\":\"北京市\"," + LOCATION + "}]"));
		assertEquals(1, kept.length());
		assertEquals("沙茶面馆", kept.getJSONObject(0).getString("name"));
	}

	@Test
	public void placesBecomeMapPointsInTheMapsCoordinatesWithTheirJson() throws Exception {
		JSONObject suggestion = new JSONObject("{\"name\":\"沙茶面馆\",\"district\":\"思明区\"," + LOCATION + "}");
		RoutePoint point = BaiduPoi.createRoutePoint(suggestion);
		assertEquals(NaviUtils.convertBd09ToGcj02(24.4853, 118.0994), point.getPoint());
		assertEquals("a suggestion has no address: its district stands for it", "思明区", point.address);
		assertEquals(suggestion.toString(), point.json);

		JSONArray results = new JSONArray();
		// Eleven results with addresses a0 to a10, plus one with no address. This gives 12
		// entries, and index 10 holds a10.
		for (int i = 0; i < 11; i++) {
			results.put(new JSONObject("{\"name\":\"p" + i + "\",\"address\":\"a" + i + "\"," + LOCATION + "}"));
		}
		results.put(new JSONObject("{\"name\":\"no address\"," + LOCATION + "}"));
		List<RoutePoint> points = BaiduPoi.createRoutePoints(results);
		assertEquals("a search result without an address is kept", 12, points.size());
		assertEquals("a10", points.get(10).address);

		NearByAnnotation[] markers = BaiduPoi.createAnnotations(RuntimeEnvironment.getApplication(), results);
		assertEquals(12, markers.length);
		// The marker at array position 11 reports index 11, so marker indexes follow the array
		// order from 0.
		assertEquals(11, markers[11].getIndex());
		assertNotNull("the eleventh result is highlighted too", BaiduPoi.createSelectedAnnotation(RuntimeEnvironment.getApplication(), results.getJSONObject(10), 10));
		// The first marker sits where the suggestion's point does, since both come from the same
		// LOCATION.
		assertEquals(new Point(point.getPoint()), markers[0].getPosition());
	}
}
