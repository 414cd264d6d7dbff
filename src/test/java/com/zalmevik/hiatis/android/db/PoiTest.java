/*
 * Checks that Poi reads a Baidu place JSON, taking district as the address and keeping the given
 * type. It must write back JSON with the same uid and coordinates, and yield null for text that is
 * not JSON.
 */
package com.zalmevik.hiatis.android.db;

import com.zalmevik.hiatis.android.HiatisRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HiatisRunner.class)
public class PoiTest {

	@Test
	public void baiduJsonBothWays() throws Exception {
		String json = "{\"uid\":\"u1\",\"name\":\"中山公园\",\"district\":\"思明区\",\"telephone\":\"0592-1\","
				+ "\"location\":{\"lat\":24.46,\"lng\":118.09}}";
		Poi poi = Poi.fromJson(json, "fav");
		assertEquals("思明区", poi.address);
		assertEquals("fav", poi.type);

		JSONObject back = new JSONObject(poi.toJson());
		assertEquals("u1", back.getString("uid"));
		// The 2e-5 degree tolerance allows the coordinates to shift slightly on the way through
		// Poi and back.
		assertEquals(24.46, back.getJSONObject("location").getDouble("lat"), 2e-5);
		assertEquals(118.09, back.getJSONObject("location").getDouble("lng"), 2e-5);
		assertNull(Poi.fromJson("not json", "fav"));
	}
}
