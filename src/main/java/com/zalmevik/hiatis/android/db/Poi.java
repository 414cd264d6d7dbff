/*
 * A saved place whose lat/lng are integers scaled by 100000. fromJson turns a place json with a
 * bd09 location into gcj02 integers, and toJson converts back to bd09 degrees. Fields are public
 * and are filled in directly by the database helper.
 */
package com.zalmevik.hiatis.android.db;

import android.graphics.Point;
import android.util.Log;

import com.zalmevik.hiatis.android.utils.NaviUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏/历史地点; lat/lng 为 gcj02 经纬度 x100000.
 */
public class Poi {
	static final String TAG = Poi.class.getSimpleName();

	public String uid;
	public String name;
	public String address;
	/** "fav" 或 "history" */
	public String type;
	public String telephone;
	public int lat, lng;
	public long creation_time;

	/**
	 * 由百度 place 的 json (location 为 bd09 经纬度) 生成
	 * 
	 * @return 无法解析时为 null
	 */
	public static Poi fromJson(String json, String type) {
		try {
			JSONObject obj = new JSONObject(json);
			Poi poi = new Poi();
			poi.type = type;
			// With org.json, optString with a null fallback gives null for a missing key. That
			// lets the empty check below fall back to "district".
			poi.uid = obj.optString("uid", null);
			poi.name = obj.optString("name", null);
			poi.address = obj.optString("address", null);
			if (poi.address == null || poi.address.length() == 0) {
				poi.address = obj.optString("district", null);
			}
			poi.telephone = obj.optString("telephone", null);
			JSONObject location = obj.optJSONObject("location");
			if (location != null) {
				// A location missing "lat" or "lng" throws JSONException, so fromJson returns
				// null. A json with no location at all leaves lat and lng at 0.
				Point point = NaviUtils.convertBd09ToGcj02(location.getDouble("lat"),
						location.getDouble("lng"));
				// The converted Point carries latitude in y and longitude in x.
				poi.lat = point.y;
				poi.lng = point.x;
			}
			poi.creation_time = System.currentTimeMillis();
			return poi;
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}

	/**
	 * 百度 place 格式的 json: uid, name, address, telephone, location{lat, lng} (bd09)
	 */
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("name", name);
			obj.put("address", address);
			obj.put("telephone", telephone);
			// The stored integers are divided by 100000.0 to get degrees for the conversion. The
			// returned point's components are divided again for the json, so the output is in
			// decimal degrees.
			Point point = NaviUtils.convertGcj02ToBd09(lat / 100000.0, lng / 100000.0);
			JSONObject location = new JSONObject();
			location.put("lat", point.y / 100000.0);
			location.put("lng", point.x / 100000.0);
			obj.put("location", location);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return obj.toString();
	}
}
