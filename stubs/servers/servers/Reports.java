// Replacement HIATIS server (stubs/servers): incident reports to the police (/mobile/fast110) and the files
// attached to them (/mobile/fast110AttachFile, multipart part filedata), each report kept in memory under its uuid
// with its files. Refused attachments are written to the server's log (logger servers.Reports).
package servers;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

public class Reports {

	static final Logger LOG = Logger.getLogger("servers.Reports");
	static final String[] FIELDS = { "police_type", "detail", "name", "lat", "lng", "location", "telphone", "creator" };

	final Map<String, Map<String, String>> reports = new LinkedHashMap<String, Map<String, String>>();
	final Map<String, List<HttpService.Part>> files = new LinkedHashMap<String, List<HttpService.Part>>();

	public void register(HttpService server) {
		server.route("/mobile/fast110", this::report);
		server.route("/mobile/fast110AttachFile", this::attach);
	}

	/** A report needs its type, its text and who made it. */
	synchronized Object report(HttpService.Request r) throws Exception {
		Map<String, String> report = new LinkedHashMap<String, String>();
		for (String field : FIELDS) {
			report.put(field, r.get(field) == null ? "" : r.get(field));
		}
		if (report.get("police_type").isEmpty() || report.get("detail").trim().isEmpty() || report.get("creator").isEmpty()) {
			return new JSONObject().put("msg", "police_type, detail and creator are required").toString();
		}
		String uuid = UUID.randomUUID().toString();
		reports.put(uuid, report);
		files.put(uuid, new ArrayList<HttpService.Part>());
		return new JSONObject().put("msg", "ok").put("uuid", uuid).toString();
	}

	/** A non-empty file (part filedata) for a known report. */
	synchronized Object attach(HttpService.Request r) throws Exception {
		String uuid = r.get("uuid");
		HttpService.Part file = r.files.get("filedata");
		String refused = !files.containsKey(uuid) ? "no such report" : file == null || file.data.length == 0 ? "no file" : null;
		if (refused != null) {
			LOG.info("attachment refused for report " + uuid + ": " + refused);
			return new JSONObject().put("msg", refused).toString();
		}
		files.get(uuid).add(file);
		return new JSONObject().put("msg", "ok").toString();
	}

	/** The uuids of the reports, oldest first. */
	public synchronized List<String> uuids() {
		return new ArrayList<String>(reports.keySet());
	}

	public synchronized Map<String, String> report(String uuid) {
		return reports.get(uuid);
	}

	public synchronized List<HttpService.Part> files(String uuid) {
		return new ArrayList<HttpService.Part>(files.get(uuid));
	}
}
