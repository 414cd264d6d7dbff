// Stand-in for Sina Weibo's Android SDK (com.weibo.sdk.android): users/show answers with the name and avatar URL system properties hiatis.weibo.name and hiatis.weibo.avatar give; revokeoauth2 succeeds; other API calls find no network.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Base of the Weibo API classes: request() runs a call on a worker thread. users/show answers
 * with the user whose name the system property hiatis.weibo.name gives (default "微博用户"),
 * and the profile image URL of hiatis.weibo.avatar (default none); revoking the token succeeds; every other
 * call ends in onIOException("no network").
 */
public abstract class WeiboAPI {

	protected static final String API_SERVER = "https://api.weibo.com/2";
	static final String URL_USERS_SHOW = API_SERVER + "/users/show.json";
	static final String PROP_NAME = "hiatis.weibo.name";
	static final String DEFAULT_NAME = "微博用户";
	static final String PROP_AVATAR = "hiatis.weibo.avatar";

	protected Oauth2AccessToken mAccessToken;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	protected void request(final String url, WeiboParameters params, String httpMethod,
			final RequestListener listener) {
		// params, httpMethod and the access token are ignored here; the Weibo SDK sends them with
		// the request.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (url.endsWith("/oauth2/revokeoauth2")) {
					listener.onComplete("{\"result\":\"true\"}");
					return;
				}
				if (!URL_USERS_SHOW.equals(url)) {
					listener.onIOException(new IOException("no network"));
					return;
				}
				JSONObject user = new JSONObject();
				try {
					user.put("name", System.getProperty(PROP_NAME, DEFAULT_NAME));
					user.put("profile_image_url", System.getProperty(PROP_AVATAR, ""));
				} catch (JSONException e) {
					listener.onIOException(new IOException(e.toString()));
					return;
				}
				listener.onComplete(user.toString());
			}
		}).start();
	}
}
