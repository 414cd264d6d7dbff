// Stand-in for Sina Weibo's Android SDK (com.weibo.sdk.android): users/show answers with the name system property hiatis.weibo.name gives; other API calls find no network.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.RequestListener;

/**
 * Weibo users API.
 */
public class UsersAPI extends WeiboAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** A user's profile, by user id. */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", String.valueOf(uid));
		request(URL_USERS_SHOW, params, "GET", listener);
	}

	/** A user's profile, by screen name. */
	public void show(String screenName, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("screen_name", screenName);
		request(URL_USERS_SHOW, params, "GET", listener);
	}
}
