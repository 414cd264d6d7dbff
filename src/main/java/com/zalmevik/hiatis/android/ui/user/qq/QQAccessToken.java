/*
 * Holds a QQ OAuth access token, its open id, and its expiry, stored both as a lifetime in seconds
 * and as an absolute deadline in epoch milliseconds. The constructors and the expiresIn setters
 * turn seconds into a deadline counted from now. isSessionValid checks against that deadline, and
 * zero means no deadline.
 */
package com.zalmevik.hiatis.android.ui.user.qq;

/**
 * QQ Oauth 用户认证信息
 *
 */
public class QQAccessToken {
	static final String TAG = QQAccessToken.class.getSimpleName();
	String mAccessToken;
	String mOpenId;

	long mExpireIn = 0;
	long mExpireTime = 0;

	/**
	 * expires_in must be a decimal seconds string, or parseLong throws NumberFormatException;
	 * "7200" gives a deadline of now plus 7,200,000 ms.
	 */
	public QQAccessToken(String access_token, String openId, String expires_in) {
		mAccessToken = access_token;
		mOpenId = openId;
		if (expires_in != null) {
			mExpireIn = Long.parseLong(expires_in);
			mExpireTime = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;
		}
	}

	public QQAccessToken() {
		this(null, null);
	}

	public QQAccessToken(String access_token, String expires_in) {
		this(access_token, null, expires_in);
	}

	public boolean isSessionValid() {
		// A null or empty token is never valid; a deadline left at 0 counts as never expiring.
		return (mAccessToken != null && !mAccessToken.equals("")
				&& (mExpireTime == 0 || (System.currentTimeMillis() < mExpireTime)));
	}

	public void setToken(String access_token) {
		mAccessToken = access_token;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public void setExpiresIn(String expiresIn) {
		// Null and "0" leave both expiry fields as they were, so an earlier deadline survives.
		if (expiresIn != null && !expiresIn.equals("0")) {
			mExpireIn = Long.parseLong(expiresIn);
			setExpireTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
	}

	public void setExpiresIn(long expiresIn) {
		if (expiresIn != 0) {
			mExpireIn = expiresIn;
			setExpireTime(System.currentTimeMillis() + (expiresIn * 1000));
		}
	}

	public void setExpireTime(long expireTime) {
		mExpireTime = expireTime;
	}

	public String getToken() {
		return mAccessToken;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public long getExpireTime() {
		return mExpireTime;
	}

	public long getExpireIn() {
		return mExpireIn;
	}

}
