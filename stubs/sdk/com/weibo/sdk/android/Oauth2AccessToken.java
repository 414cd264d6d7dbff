// Stand-in for Sina Weibo's Android SDK (com.weibo.sdk.android): users/show answers with the name system property hiatis.weibo.name gives; other API calls find no network.
package com.weibo.sdk.android;

import android.text.TextUtils;

/**
 * A Weibo OAuth 2 access token and when it expires.
 */
public class Oauth2AccessToken {

	private String mToken = "";
	private long mExpiresTime = 0;

	public Oauth2AccessToken() {
	}

	/** expiresIn: seconds from now, as the authorize redirect gives it. */
	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		if (expiresIn != null && !expiresIn.equals("0")) {
			mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	/** Expiry time in ms since the epoch; 0 means none. */
	public long getExpiresTime() {
		return mExpiresTime;
	}
}
