// Replacement servers (stubs/servers): the common part of the HTTP replacements, a JDK HTTP server on
// loopback whose endpoints answer from the replacement's own state and data files.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpService {

	/** An endpoint's answer: a String (sent as UTF-8 text), a byte[] (sent as is), or null (404). */
	public interface Endpoint {
		Object answer(Request request) throws Exception;
	}

	/** A file sent in a multipart body. */
	public static class Part {
		public final String filename;
		public final String contentType;
		public final byte[] data;

		Part(String filename, String contentType, byte[] data) {
			this.filename = filename;
			this.contentType = contentType;
			this.data = data;
		}
	}

	/** A request: method, path, and the query and form parameters (UTF-8 decoded). */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		/** The body as sent (a form body's parameters are in params too). */
		public byte[] body;
		/** Content-Type of the request. */
		public String contentType;
		/** The Range header ("bytes=N-"): a byte[] answer is then sent from byte N on (206). */
		public String range;
		/** The files of a multipart body by part name (its other parts are in params). */
		public final Map<String, Part> files = new LinkedHashMap<String, Part>();

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public String get(String name) {
			return params.get(name);
		}
	}

	private final HttpServer server;
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();

	public HttpService() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, getClass().getSimpleName());
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	/** http://127.0.0.1:port */
	public String address() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public void route(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Object answer;
		int code = 200;
		try {
			Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
			parse(exchange.getRequestURI().getRawQuery(), request.params);
			request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			request.body = readAll(exchange.getRequestBody());
			request.range = exchange.getRequestHeaders().getFirst("Range");
			if (request.contentType != null && request.contentType.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(request.body, StandardCharsets.UTF_8), request.params);
			} else if (request.contentType != null && request.contentType.startsWith("multipart/form-data")) {
				parseMultipart(request);
			}
			Endpoint endpoint = endpoints.get(request.path);
			answer = endpoint == null ? null : endpoint.answer(request);
			if (answer == null) {
				code = 404;
				answer = "not found: " + request.path;
			} else if (answer instanceof byte[] && request.range != null && request.range.matches("bytes=\\d+-")) {
				byte[] all = (byte[]) answer;
				int from = Math.min(Integer.parseInt(request.range.replaceAll("\\D", "")), all.length);
				code = from < all.length ? 206 : 416;
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
				answer = Arrays.copyOfRange(all, from, all.length);
			}
		} catch (Exception e) {
			code = 500;
			answer = String.valueOf(e);
		}
		byte[] bytes = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				answer instanceof byte[] ? "application/octet-stream" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** The parts of a multipart/form-data body: fields into params, files into files. */
	static void parseMultipart(Request request) {
		String boundary = "--" + request.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		for (int start = body.indexOf(boundary), next; start >= 0
				&& (next = body.indexOf("\r\n" + boundary, start + boundary.length())) >= 0; start = next + 2) {
			int headersEnd = body.indexOf("\r\n\r\n", start);
			if (headersEnd < 0 || headersEnd > next) {
				continue;
			}
			String headers = body.substring(start + boundary.length(), headersEnd);
			byte[] content = Arrays.copyOfRange(request.body, headersEnd + 4, next);
			String name = header(headers, "[;\\s]name=\"([^\"]*)\""), filename = header(headers, "filename=\"([^\"]*)\"");
			if (filename == null) {
				request.params.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				request.files.put(name, new Part(filename, header(headers, "(?i)Content-Type:\\s*([^\r\n]+)"), content));
			}
		}
	}

	static String header(String headers, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(headers);
		return matcher.find() ? matcher.group(1) : null;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** A data file of stubs/servers/data, as text. */
	public static String data(String name) throws IOException {
		return new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8);
	}

	public static File dataFile(String name) {
		return new File(System.getProperty("hiatis.servers.data", "stubs/servers/data"), name);
	}
}
