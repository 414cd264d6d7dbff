// Stand-in for Sina Weibo's Android SDK (com.weibo.sdk.android): users/show answers with the name system property hiatis.weibo.name gives; other API calls find no network.
package com.weibo.sdk.android.util;

import android.os.Bundle;

import com.weibo.sdk.android.WeiboParameters;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL query helpers.
 */
public class Utility {

	/** The parameters as a URL query: key=value pairs, URL-encoded, joined by '&'. */
	public static String encodeUrl(WeiboParameters parameters) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parameters.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(encode(parameters.getKey(i))).append('=').append(encode(parameters.getValue(i)));
		}
		return sb.toString();
	}

	/** The parameters of a URL's query and fragment (the fragment's win on a clash). */
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		int hash = url.indexOf('#');
		String beforeHash = hash >= 0 ? url.substring(0, hash) : url;
		int question = beforeHash.indexOf('?');
		if (question >= 0) {
			decodeUrl(beforeHash.substring(question + 1), values);
		}
		if (hash >= 0) {
			decodeUrl(url.substring(hash + 1), values);
		}
		return values;
	}

	private static void decodeUrl(String query, Bundle values) {
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq >= 0) {
				values.putString(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			} else {
				values.putString(decode(pair), "");
			}
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
