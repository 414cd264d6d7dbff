// Replacement for the road-matching service (http://203.0.113.10:81, getInsideRoadByLatLon.jsp): a small working
// server on loopback that finds the road a point lies on among the roads of its own data file (data/roads.json:
// the NavInfo road id arfid, the road's name and its shape "lng,lat;lng,lat", GCJ-02) and answers in XML.
package servers;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoadMatch extends HttpService {

	static final double EARTH_RADIUS = 6378137.0;
	/** A point lies on a road within this distance (m) of its shape. */
	public static final int RADIUS = 50;

	private static JSONArray roads;

	public RoadMatch() throws Exception {
		route("/mapxinverse/getInsideRoadByLatLon.jsp", this::road);
	}

	/** latlon=lng,lat: {@code <result><item><arfid/><road/><distance/></item></result>}, arfid -1 off every road. */
	Object road(Request r) throws Exception {
		String[] latlon = r.get("latlon").split(",");
		String[] road = nearest(Double.parseDouble(latlon[0]), Double.parseDouble(latlon[1]), RADIUS);
		if (road == null) {
			road = new String[] { "-1", "", "" };
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result><item><arfid>" + road[0] + "</arfid><road>" + road[1]
				+ "</road><distance>" + road[2] + "</distance></item></result>";
	}

	/** The road whose shape is nearest to the point, within radius metres: {arfid, name, distance in m}, or null. */
	public static synchronized String[] nearest(double lng, double lat, double radius) throws Exception {
		if (roads == null) {
			roads = new JSONArray(data("roads.json"));
		}
		String[] found = null;
		double best = radius;
		for (int i = 0; i < roads.length(); i++) {
			JSONObject road = roads.getJSONObject(i);
			String[] points = road.getString("shape").split(";");
			for (int j = 1; j < points.length; j++) {
				double d = toSegment(lng, lat, points[j - 1].split(","), points[j].split(","));
				if (d <= best) {
					best = d;
					found = new String[] { String.valueOf(road.getLong("arfid")), road.getString("road"),
							String.valueOf(Math.round(d)) };
				}
			}
		}
		return found;
	}

	/** Distance (m) from the point to the segment a-b ("lng","lat"), on a plane tangent at the point. */
	static double toSegment(double lng, double lat, String[] a, String[] b) {
		double kx = Math.toRadians(1) * EARTH_RADIUS * Math.cos(Math.toRadians(lat)), ky = Math.toRadians(1) * EARTH_RADIUS;
		double ax = (Double.parseDouble(a[0]) - lng) * kx, ay = (Double.parseDouble(a[1]) - lat) * ky;
		double bx = (Double.parseDouble(b[0]) - lng) * kx, by = (Double.parseDouble(b[1]) - lat) * ky;
		double dx = bx - ax, dy = by - ay, len = dx * dx + dy * dy;
		double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
		return Math.hypot(ax + t * dx, ay + t * dy);
	}
}
