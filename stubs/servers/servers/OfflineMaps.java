// Replacement HIATIS server (stubs/servers): the offline map list /resource/app/offline.json and its map
// packages, from data/offline/ (the list, and small package files of its own named by the list's URLs).
// A package is sent whole, or from the byte a Range header asks for (HttpService), so downloads resume.
package servers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineMaps {

	static final String LIST = "offline/offline.json";

	/** The Range header of the last request for each package file ("" when the whole file was asked for). */
	public static final Map<String, String> lastRange = new ConcurrentHashMap<String, String>();

	public void register(HttpService server) throws Exception {
		server.route("/resource/app/offline.json", r -> HttpService.data(LIST));
		JSONArray packages = new JSONObject(HttpService.data(LIST)).getJSONArray("respackages");
		for (int i = 0; i < packages.length(); i++) {
			JSONArray items = packages.getJSONObject(i).getJSONArray("downitems");
			for (int j = 0; j < items.length(); j++) {
				String path = new URL(items.getJSONObject(j).getString("url")).getPath();
				final String name = path.substring(path.lastIndexOf('/') + 1);
				server.route(path, r -> {
					lastRange.put(name, r.range == null ? "" : r.range);
					File file = HttpService.dataFile("offline/" + name);
					return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
				});
			}
		}
	}
}
