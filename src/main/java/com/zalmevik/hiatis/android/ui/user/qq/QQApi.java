/*
 * Sends the access token as a query string in a GET to the QQ OAuth "me" endpoint through
 * HttpUtils and returns the raw response body; errors propagate to the caller.
 */
package com.zalmevik.hiatis.android.ui.user.qq;

import com.zalmevik.hiatis.android.utils.HttpUtils;

public class QQApi {
	static final String TAG = QQApi.class.getSimpleName();
	HttpUtils request = new HttpUtils();

	public String getOpenId(String access_token) throws Exception {
		String queryString = "access_token=" + access_token;
		return request.httpGet("https://graph.qq.com/oauth2.0/me", queryString);
	}

}
