// Replacement servers (stubs/servers): starts each replacement once on this machine's loopback and points the
// app's settings (system properties read in config.Constants) at them, unless a setting is already given.
package servers;

import java.util.LinkedHashMap;
import java.util.Map;

public class Servers {

	private static HiatisServer hiatis;
	private static BaiduServer baidu;
	private static PushRelay push;
	private static RoadMatch roadMatch;

	/** Starts the replacements (once) and sets the app's settings; returns setting -> address. */
	public static synchronized Map<String, String> start() {
		try {
			if (hiatis == null) {
				hiatis = new HiatisServer();
				hiatis.start();
				baidu = new BaiduServer();
				baidu.start();
				push = new PushRelay();
				push.start();
				roadMatch = new RoadMatch();
				roadMatch.start();
			}
		} catch (Exception e) {
			throw new IllegalStateException("replacement servers did not start", e);
		}
		Map<String, String> settings = new LinkedHashMap<String, String>();
		settings.put("hiatis.server", hiatis.address());
		settings.put("hiatis.server2", hiatis.address());
		settings.put("hiatis.baidu", baidu.address());
		for (String setting : new String[] { "hiatis.push1", "hiatis.push2", "hiatis.sender" }) {
			settings.put(setting + ".host", push.host());
			settings.put(setting + ".port", String.valueOf(push.port()));
		}
		settings.put("hiatis.roadmatch", roadMatch.address());
		for (Map.Entry<String, String> setting : settings.entrySet()) {
			if (System.getProperty(setting.getKey()) == null) {
				System.setProperty(setting.getKey(), setting.getValue());
			}
			setting.setValue(System.getProperty(setting.getKey()));
		}
		return settings;
	}

	public static HiatisServer hiatis() {
		start();
		return hiatis;
	}

	public static PushRelay push() {
		start();
		return push;
	}
}
