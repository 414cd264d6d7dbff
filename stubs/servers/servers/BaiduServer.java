// Replacement for Baidu's web place and geocoder API (api.map.baidu.com): a small working server on loopback
// that searches its own POI data file (data/baidu-pois.json, BD-09 coordinates like Baidu's): name and tag
// match, region, distance from a location within a radius, paging, detail by uid, and reverse geocoding to the
// nearest POIs.
package servers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BaiduServer extends HttpService {

	static final double EARTH_RADIUS = 6378137.0;
	/** Reverse geocoding lists the POIs within this distance (m). */
	static final int REVERSE_RADIUS = 1000;
	static final int REVERSE_POIS = 10;

	final JSONArray pois;

	/**
	 * Requests need no ak key here, unlike Baidu, which answers with an error status when a valid
	 * key is missing.
	 */
	public BaiduServer() throws Exception {
		pois = new JSONArray(data("baidu-pois.json"));
		route("/place/v2/suggestion", this::suggestion);
		route("/place/v2/search", this::search);
		route("/place/v2/detail", this::detail);
		route("/geocoder/v2/", this::reverse);
		route("/geocoder/v2", this::reverse);
	}

	/** Names that contain the query, those in the region first. */
	Object suggestion(Request r) throws Exception {
		String query = r.get("query");
		if (query == null || query.isEmpty()) {
			return status(2, "Parameter Invalid");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject poi : all()) {
			if (poi.getString("name").contains(query)) {
				found.add(poi);
			}
		}
		String region = r.get("region");
		found.sort(Comparator.comparing(p -> inRegion(p, region) ? 0 : 1));
		JSONArray result = new JSONArray();
		for (JSONObject poi : found) {
			result.put(new JSONObject().put("name", poi.getString("name")).put("city", poi.getString("city"))
					.put("district", poi.getString("district")).put("uid", poi.getString("uid"))
					.put("location", poi.getJSONObject("location")));
		}
		return status(0, "ok").put("result", result).toString();
	}

	/** POIs whose name or tag contains the query, within radius of location (nearest first) or in the region. */
	Object search(Request r) throws Exception {
		String query = r.get("query");
		if (query == null || query.isEmpty()) {
			return status(2, "Parameter Invalid");
		}
		double[] at = latLng(r.get("location"));
		int radius = r.get("radius") == null ? 1000 : Integer.parseInt(r.get("radius"));
		int pageSize = r.get("page_size") == null ? 10 : Integer.parseInt(r.get("page_size"));
		int pageNum = r.get("page_num") == null ? 0 : Integer.parseInt(r.get("page_num"));
		boolean detail = "2".equals(r.get("scope"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject poi : all()) {
			if (!poi.getString("name").contains(query) && !poi.optString("tag").contains(query)) {
				continue;
			}
			if (at != null) {
				int distance = (int) Math.round(distance(at, poi));
				if (distance <= radius) {
					found.add(new JSONObject(poi.toString()).put("distance", distance));
				}
			} else if (inRegion(poi, r.get("region"))) {
				found.add(poi);
			}
		}
		if (at != null) {
			found.sort(Comparator.comparingInt(p -> p.optInt("distance")));
		}
		JSONArray results = new JSONArray();
		for (int i = pageNum * pageSize; i < Math.min(found.size(), (pageNum + 1) * pageSize); i++) {
			results.put(place(found.get(i), detail));
		}
		return status(0, "ok").put("total", found.size()).put("results", results).toString();
	}

	Object detail(Request r) throws Exception {
		for (JSONObject poi : all()) {
			if (poi.getString("uid").equals(r.get("uid"))) {
				return status(0, "ok").put("result", place(poi, "2".equals(r.get("scope")))).toString();
			}
		}
		return status(2, "Parameter Invalid");
	}

	/** The address and the nearest POIs of a point (gcj02ll when coordtype says so, else BD-09). */
	Object reverse(Request r) throws Exception {
		double[] at = latLng(r.get("location"));
		if (at == null) {
			return status(2, "Parameter Invalid");
		}
		// Only gcj02ll is converted. wgs84ll and any other coordtype are read as BD-09, unlike
		// Baidu, which converts wgs84ll too.
		if ("gcj02ll".equals(r.get("coordtype"))) {
			at = gcj02ToBd09(at[0], at[1]);
		}
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (JSONObject poi : all()) {
			int distance = (int) Math.round(distance(at, poi));
			if (distance <= REVERSE_RADIUS) {
				near.add(new JSONObject(poi.toString()).put("distance", distance));
			}
		}
		near.sort(Comparator.comparingInt(p -> p.optInt("distance")));
		JSONObject result = new JSONObject().put("location", new JSONObject().put("lat", at[0]).put("lng", at[1]));
		if (near.isEmpty()) {
			result.put("formatted_address", "").put("sematic_description", "");
		} else {
			JSONObject nearest = near.get(0);
			result.put("formatted_address", nearest.getString("city") + nearest.getString("district") + nearest.getString("address"));
			result.put("sematic_description", nearest.getString("name") + "附近" + nearest.getInt("distance") + "米");
		}
		if ("1".equals(r.get("pois"))) {
			JSONArray list = new JSONArray();
			for (JSONObject poi : near.subList(0, Math.min(REVERSE_POIS, near.size()))) {
				JSONObject location = poi.getJSONObject("location");
				list.put(new JSONObject().put("uid", poi.getString("uid")).put("name", poi.getString("name"))
						.put("addr", poi.getString("address")).put("distance", String.valueOf(poi.getInt("distance")))
						.put("point", new JSONObject().put("x", location.getDouble("lng")).put("y", location.getDouble("lat"))));
			}
			result.put("pois", list);
		}
		return status(0, "ok").put("result", result).toString();
	}

	/** A place as the search and detail calls give it; detail_info (with distance) only for scope 2. */
	static JSONObject place(JSONObject poi, boolean detail) throws Exception {
		JSONObject place = new JSONObject().put("name", poi.getString("name")).put("location", poi.getJSONObject("location"))
				.put("address", poi.getString("address")).put("uid", poi.getString("uid"));
		if (poi.has("telephone")) {
			place.put("telephone", poi.getString("telephone"));
		}
		if (detail) {
			JSONObject info = new JSONObject(poi.getJSONObject("detail_info").toString());
			if (poi.has("distance")) {
				info.put("distance", poi.getInt("distance"));
			}
			place.put("detail_info", info);
		}
		return place;
	}

	List<JSONObject> all() throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < pois.length(); i++) {
			list.add(pois.getJSONObject(i));
		}
		return list;
	}

	static boolean inRegion(JSONObject poi, String region) {
		return region == null || region.isEmpty() || poi.optString("city").contains(region);
	}

	static JSONObject status(int status, String message) throws Exception {
		return new JSONObject().put("status", status).put("message", message);
	}

	/** "lat,lng" or null */
	static double[] latLng(String value) {
		if (value == null || value.indexOf(',') < 0) {
			return null;
		}
		String[] parts = value.split(",");
		return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
	}

	static double distance(double[] at, JSONObject poi) throws Exception {
		JSONObject location = poi.getJSONObject("location");
		return meters(at[0], at[1], location.getDouble("lat"), location.getDouble("lng"));
	}

	/** Metres between two points (great-circle); the push server measures its ranges with it too. */
	static double meters(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}

	/** GCJ-02 to BD-09, as Baidu converts coordinates it is given in GCJ-02. */
	static double[] gcj02ToBd09(double lat, double lng) {
		double xPi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}
}
