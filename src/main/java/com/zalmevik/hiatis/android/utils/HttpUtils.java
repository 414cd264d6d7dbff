/*
 * Sends form POSTs, GETs and multipart uploads over HttpURLConnection and returns the response
 * body as a string. Every request opens its connection through open, which passes the URL through
 * Constants.serverUrl and sets timeouts, and reads the result through readResponse, which throws
 * on any status outside 200 to 299. Each public request method disconnects in finally, whether it
 * succeeds or throws.
 */
package com.zalmevik.hiatis.android.utils;

import com.zalmevik.hiatis.android.config.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * HTTP 请求 (HttpURLConnection); 每个 URL 都经 Constants.serverUrl 换成所配置的服务器.
 */
public class HttpUtils {
	static final String CHARSET = "UTF-8";
	/**
	 * Timeouts are in milliseconds: 10 s to connect, 20 s between reads.
	 */
	static final int CONNECT_TIMEOUT = 10000;
	static final int READ_TIMEOUT = 20000;
	/**
	 * Marks part boundaries in multipart bodies, so part content must not contain it.
	 */
	static final String BOUNDARY = "----HiatisFormBoundary7MA4YWxkTrZu0gW";

	/**
	 * POST 表单 (application/x-www-form-urlencoded, UTF-8)
	 */
	public String httpPost(String url, List<QParameter> parms) throws Exception {
		// Parameters are URL-encoded into one body string and sent through the String overload.
		return httpPost(url, encodeParameters(parms));
	}

	/**
	 * POST 请求体
	 */
	public String httpPost(String url, String body) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			// A null body is sent as an empty one; the byte length is known up front, so
			// fixed-length streaming avoids buffering the whole body.
			byte[] data = (body == null ? "" : body).getBytes(CHARSET);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * GET url?query (query 由调用者编码, 可为 null)
	 */
	public String httpGet(String url, String query) throws Exception {
		String target = url;
		if (query != null && query.length() > 0) {
			// Joins with & when the URL already has a query. Example: "list?page=1" with "size=20"
			// becomes "list?page=1&size=20".
			target = url + (url.indexOf('?') == -1 ? "?" : "&") + query;
		}
		HttpURLConnection conn = open(target);
		try {
			conn.setRequestMethod("GET");
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * POST multipart/form-data: 参数 + 文件 (QParameter 的值为本地文件路径)
	 */
	public String httpPostWithFile(String url, List<QParameter> parms,
			List<QParameter> files) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Chunked mode is used because the total size of the files is not computed beforehand.
			conn.setChunkedStreamingMode(8192);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream os = conn.getOutputStream();
			if (parms != null) {
				for (QParameter p : parms) {
					StringBuilder sb = new StringBuilder();
					// Each part is "--boundary", headers, a blank line, the content, then CRLF;
					// names and file names are written unescaped.
					sb.append("--").append(BOUNDARY).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"").append(p.getName()).append("\"\r\n");
					sb.append("Content-Type: text/plain; charset=").append(CHARSET).append("\r\n\r\n");
					sb.append(p.getValue() == null ? "" : p.getValue()).append("\r\n");
					os.write(sb.toString().getBytes(CHARSET));
				}
			}
			if (files != null) {
				for (QParameter f : files) {
					// The parameter value is a local path; a missing file makes FileInputStream
					// throw, which ends the request.
					File file = new File(f.getValue());
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"").append(f.getName())
							.append("\"; filename=\"").append(file.getName()).append("\"\r\n");
					sb.append("Content-Type: ").append(contentType(file.getName())).append("\r\n\r\n");
					os.write(sb.toString().getBytes(CHARSET));
					InputStream is = new FileInputStream(file);
					try {
						FileUtils.copy(is, os);
					} finally {
						is.close();
					}
					os.write("\r\n".getBytes(CHARSET));
				}
			}
			// The final boundary with a trailing "--" closes the body; it is written even when
			// both lists are null.
			os.write(("--" + BOUNDARY + "--\r\n").getBytes(CHARSET));
			os.close();
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	protected HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(Constants.serverUrl(url)).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	protected String readResponse(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		// Any non-2xx status becomes an Exception carrying the code and URL, so callers never get
		// the error body.
		if (code < 200 || code >= 300) {
			throw new Exception("HTTP " + code + " " + conn.getURL());
		}
		InputStream is = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			FileUtils.copy(is, bos);
			// The body is decoded with the charset named in Content-Type, or UTF-8 when none is
			// given.
			return new String(bos.toByteArray(), charsetOf(conn.getContentType()));
		} finally {
			is.close();
		}
	}

	static String encodeParameters(List<QParameter> parms) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (parms != null) {
			for (QParameter p : parms) {
				if (sb.length() > 0)
					sb.append('&');
				// A null value gives "name=" with nothing after it. Example: a="x y" and b=null
				// give "a=x+y&b=".
				sb.append(URLEncoder.encode(p.getName(), CHARSET)).append('=');
				if (p.getValue() != null)
					sb.append(URLEncoder.encode(p.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}

	static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					// Example: text/html; charset="ISO-8859-1" gives ISO-8859-1; quotes are
					// stripped and the prefix match ignores case.
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return CHARSET;
	}

	/**
	 * The type comes from the file extension alone, ignoring case; unknown extensions are sent as
	 * binary.
	 */
	static String contentType(String fileName) {
		String name = fileName.toLowerCase();
		if (name.endsWith(".png"))
			return "image/png";
		if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
			return "image/jpeg";
		if (name.endsWith(".mp3"))
			return "audio/mpeg";
		return "application/octet-stream";
	}
}
