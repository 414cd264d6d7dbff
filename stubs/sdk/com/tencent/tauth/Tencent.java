// Stand-in for Tencent's QQ Connect SDK (com.tencent.tauth / com.tencent.open): sign-in answers with the openid system property hiatis.qq.openid gives (or cancels); user info with hiatis.qq.nickname and the avatar URL hiatis.qq.figureurl.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.open.NetworkUnavailableException;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * QQ Connect entry point. login() signs in as the QQ user whose openid the system property
 * hiatis.qq.openid gives (the listener's onComplete gets ret 0, openid, an access token derived
 * from the openid and expires_in 7776000 s); with the property unset the user cancels.
 * requestAsync("user/get_simple_userinfo") answers with the nickname of hiatis.qq.nickname
 * (default "QQ用户") and the avatar URL of hiatis.qq.figureurl (default none); any other API finds no network.
 */
public class Tencent {

	static final String PROP_OPENID = "hiatis.qq.openid";
	static final String PROP_NICKNAME = "hiatis.qq.nickname";
	static final String PROP_FIGUREURL = "hiatis.qq.figureurl";
	static final String DEFAULT_NICKNAME = "QQ用户";
	static final long EXPIRES_IN = 7776000L;
	static final String API_SIMPLE_USERINFO = "user/get_simple_userinfo";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mOpenId;
	private String mAccessToken;
	private long mExpiresTime;

	private static Tencent sInstance;
	private static String sAppId;

	private Tencent() {
	}

	/** One instance per app id, so the session is shared by all who ask. */
	public static synchronized Tencent createInstance(String appId, Context context) {
		if (sInstance == null || !appId.equals(sAppId)) {
			sInstance = new Tencent();
			sAppId = appId;
		}
		return sInstance;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		// scope is ignored in this stub; the QQ SDK asks the user for those permissions.
		final String openId = System.getProperty(PROP_OPENID);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (openId == null) {
					listener.onCancel();
					return;
				}
				JSONObject response = new JSONObject();
				try {
					String token = tokenFor(openId);
					response.put("ret", 0);
					response.put("openid", openId);
					response.put("access_token", token);
					response.put("expires_in", EXPIRES_IN);
					setOpenId(openId);
					setAccessToken(token, String.valueOf(EXPIRES_IN));
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
					return;
				}
				listener.onComplete(response);
			}
		});
	}

	public void requestAsync(final String graphPath, Bundle params, String httpMethod,
			final IRequestListener listener, final Object state) {
		// params and httpMethod are ignored in this stub; the QQ SDK sends them with the request.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!API_SIMPLE_USERINFO.equals(graphPath)) {
					listener.onNetworkUnavailableException(new NetworkUnavailableException("no network"), state);
					return;
				}
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("nickname", System.getProperty(PROP_NICKNAME, DEFAULT_NICKNAME));
					response.put("figureurl_qq_2", System.getProperty(PROP_FIGUREURL, ""));
				} catch (JSONException e) {
					listener.onJSONException(e, state);
					return;
				}
				listener.onComplete(response, state);
			}
		}).start();
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public String getOpenId() {
		return mOpenId;
	}

	/** expiresIn: seconds from now. */
	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
		mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpiresTime;
	}

	public void logout(Context context) {
		mOpenId = null;
		mAccessToken = null;
		mExpiresTime = 0;
	}

	/** The access token QQ hands to the user of this openid: the MD5 of it, in upper-case hex. */
	static String tokenFor(String openId) {
		// This stub computes the token locally; the QQ SDK receives it from the QQ server at
		// sign-in.
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(openId.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
