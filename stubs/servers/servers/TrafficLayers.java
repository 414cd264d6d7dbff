// Replacement HIATIS server (stubs/servers): the traffic layers (/travel/*, one-way roads and their update
// stamp, item photos) from its data file data/traffic.json and the photos under data/images.
package servers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.text.SimpleDateFormat;

public class TrafficLayers {

	static final String FILE = "traffic.json";

	public void register(HttpService server) {
		server.route("/travel/park", r -> layer("park"));
		server.route("/travel/trafficEvent", r -> layer("trafficEvent"));
		server.route("/travel/trafficControl", r -> layer("trafficControl"));
		server.route("/travel/roadConstruct", r -> layer("roadConstruct"));
		server.route("/travel/travelTime", r -> layer("travelTime"));
		server.route("/mobile/onewayTraffic", r -> layer("oneway"));
		server.route("/mobile/checkOWTChange", r -> new JSONObject().put("time_stamp", onewayStamp()).toString());
		server.route("/mobile/getZoom", r -> photo(r.get("path")));
	}

	/** The items of one layer, read from the data file at each call. */
	static String layer(String name) throws Exception {
		JSONObject data = new JSONObject(HttpService.data(FILE));
		return data.optJSONArray(name) == null ? "[]" : data.getJSONArray(name).toString();
	}

	/** The latest modification time of the one-way roads (ms), 0 when there are none. */
	static long onewayStamp() throws Exception {
		JSONArray oneway = new JSONArray(layer("oneway"));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long stamp = 0;
		for (int i = 0; i < oneway.length(); i++) {
			String time = oneway.getJSONObject(i).optString("modificationTime", null);
			if (time != null) {
				stamp = Math.max(stamp, format.parse(time).getTime());
			}
		}
		return stamp;
	}

	/** The photo an item's pictureUrl names (its file name under data/images), null when there is none. */
	static byte[] photo(String path) throws Exception {
		if (path == null) {
			return null;
		}
		java.io.File file = HttpService.dataFile("images/" + path.substring(path.lastIndexOf('/') + 1));
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}
}
