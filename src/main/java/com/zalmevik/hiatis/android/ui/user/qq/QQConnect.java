/*
 * Keeps one shared Tencent SDK instance for the app and restores or clears the QQ session saved
 * through AppConfig. Call createInstance first, then Init to reuse an unexpired login; Logout ends
 * the SDK session and wipes the saved openid, token and expiry.
 */
package com.zalmevik.hiatis.android.ui.user.qq;

import android.content.Context;

import com.tencent.tauth.Tencent;
import com.zalmevik.hiatis.android.config.AppConfig;

/**
 * QQ 互联: 持有 Tencent 实例, 由 AppConfig 中保存的 openid/access_token 恢复会话.
 */
public class QQConnect {
	static final String APP_ID = "YOUR_QQ_APP_ID";

	private static QQConnect mInstance;

	Context mContext;
	Tencent mTencent;

	private QQConnect(Context context) {
		// Only the application context is kept, so the singleton does not hold on to the Activity
		// that first created it.
		mContext = context.getApplicationContext();
		mTencent = Tencent.createInstance(APP_ID, mContext);
	}

	/**
	 * The first caller's context wins; later calls return the same instance and ignore their
	 * argument.
	 */
	public static synchronized QQConnect createInstance(Context context) {
		if (mInstance == null)
			mInstance = new QQConnect(context);
		return mInstance;
	}

	/**
	 * 用保存的认证信息恢复会话 (未过期时)
	 */
	public void Init() {
		String openId = AppConfig.getQQ_OpenId(mContext);
		String accessToken = AppConfig.getQQ_AccessToken(mContext);
		long expires = AppConfig.getQQ_ExpiresIn(mContext); // 过期时间, 毫秒
		// The saved expiry is an absolute time in milliseconds, while the SDK takes the remaining
		// lifetime in seconds; e.g. an expiry 90,000 ms from now gives "90".
		long remaining = (expires - System.currentTimeMillis()) / 1000;
		if (openId != null && accessToken != null && remaining > 0) {
			mTencent.setOpenId(openId);
			mTencent.setAccessToken(accessToken, String.valueOf(remaining));
		}
	}

	public Tencent getTencent() {
		return mTencent;
	}

	/**
	 * 退出 QQ 登录, 清除保存的认证信息
	 */
	public void Logout() {
		mTencent.logout(mContext);
		AppConfig.setQQ_OpenId(mContext, null);
		AppConfig.setQQ_AccessToken(mContext, null);
		// An expiry of 0 makes remaining negative in Init, so the session is not restored even if
		// other values are still present.
		AppConfig.setQQ_ExpiresIn(mContext, 0);
	}
}
