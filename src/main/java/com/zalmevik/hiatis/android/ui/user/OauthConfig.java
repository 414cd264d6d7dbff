/*
 * Static store for the logged-in user and third-party tokens, each kept in its own private
 * SharedPreferences file: user fields, Sina Weibo token and QQ token. A stored userid marks a
 * logged-in user. clearUserData wipes all three files at logout. Every writer uses commit, so the
 * data is written before the call returns.
 */
package com.zalmevik.hiatis.android.ui.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevik.hiatis.android.ui.user.qq.QQAccessToken;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 登录用户与第三方(新浪微博, QQ)认证信息的本地保存 (SharedPreferences)
 */
public class OauthConfig {
	/** 新浪微博 OAuth2 授权页 */
	public static final String URL_OAUTH2_ACCESS_AUTHORIZE = "https://api.weibo.com/oauth2/authorize";

	/**
	 * Preference file names; clearUserData clears each of these three.
	 */
	static final String PREFS_USER = "hiatis_user";
	static final String PREFS_SINA = "hiatis_sina_token";
	static final String PREFS_QQ = "hiatis_qq_token";

	private OauthConfig() {
	}

	/**
	 * 当前登录用户, 未登录时为 null
	 */
	public static UserData getUserData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE);
		String userid = sp.getString("userid", null);
		// userid is the login marker; without it, the other keys are not read.
		if (userid == null)
			return null;
		UserData data = new UserData();
		data.userid = userid;
		data.username = sp.getString("username", null);
		data.nickname = sp.getString("nickname", null);
		data.email = sp.getString("email", null);
		data.special = sp.getBoolean("special", false);
		data.login_type = sp.getString("login_type", null);
		data.thirdparty = sp.getString("thirdparty", null);
		data.head = sp.getString("head", null);
		data.json = sp.getString("json", null);
		return data;
	}

	public static void setUserData(Context context, UserData data) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_USER,
				Context.MODE_PRIVATE).edit();
		// The platform treats a null value as a remove, so a null userid leaves getUserData
		// reporting no user.
		editor.putString("userid", data.userid);
		editor.putString("username", data.username);
		editor.putString("nickname", data.nickname);
		editor.putString("email", data.email);
		editor.putBoolean("special", data.special);
		editor.putString("login_type", data.login_type);
		editor.putString("thirdparty", data.thirdparty);
		editor.putString("head", data.head);
		editor.putString("json", data.json);
		// commit writes synchronously on the calling thread; its boolean result is not checked
		// here.
		editor.commit();
	}

	/**
	 * 退出登录: 清除用户及第三方认证信息
	 */
	public static void clearUserData(Context context) {
		context.getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences(PREFS_SINA, Context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences(PREFS_QQ, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * 设置当前用户是否为特殊用户
	 */
	public static void setSpecialUser(Context context, boolean special) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE);
		// Skipped when no user is stored, so the flag is never written without a userid.
		if (sp.getString("userid", null) != null) {
			sp.edit().putBoolean("special", special).commit();
		}
	}

	public static void keepSinaAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_SINA,
				Context.MODE_PRIVATE).edit();
		// Stored as returned by getExpiresTime; readSinaAccessToken treats it as epoch
		// milliseconds.
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		editor.commit();
	}

	/**
	 * 读取保存的新浪微博 token (没有时 token 为空, 会话无效)
	 */
	public static Oauth2AccessToken readSinaAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_SINA, Context.MODE_PRIVATE);
		String token = sp.getString("token", "");
		// Converts the stored expiry into seconds left, clamped at 0; e.g. an expiry 90000 ms
		// after now gives "90". With nothing stored the expiry defaults to 0, so the result is
		// "0".
		long remaining = (sp.getLong("expiresTime", 0) - System.currentTimeMillis()) / 1000;
		return new Oauth2AccessToken(token, String.valueOf(Math.max(0, remaining)));
	}

	public static void keepQQAccessToken(Context context, QQAccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_QQ,
				Context.MODE_PRIVATE).edit();
		editor.putString("token", token.getToken());
		editor.putString("openid", token.getOpenId());
		editor.putLong("expireTime", token.getExpireTime());
		editor.commit();
	}

	/**
	 * 读取保存的 QQ token, 没有时为 null
	 */
	public static QQAccessToken readQQAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_QQ, Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		String openid = sp.getString("openid", null);
		// Returns null only when both token and openid are missing; if one is present, an object
		// is built with the other left null.
		if (token == null && openid == null)
			return null;
		QQAccessToken qqToken = new QQAccessToken();
		qqToken.setToken(token);
		qqToken.setOpenId(openid);
		// The key differs from the Sina file's expiresTime, so reads and writes for each file must
		// use that file's own spelling.
		qqToken.setExpireTime(sp.getLong("expireTime", 0));
		return qqToken;
	}
}
