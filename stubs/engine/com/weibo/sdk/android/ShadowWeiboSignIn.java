// Stand-in for Sina Weibo's OAuth 2 sign-in page (api.weibo.com/oauth2/authorize), which the app opens in a
// WebView: a Robolectric shadow of WebView (otherwise Robolectric's own) that, when the authorize page is loaded,
// signs in as the Weibo user whose uid the system property hiatis.weibo.uid gives and goes on to the app's
// redirect_uri with access_token, expires_in and uid in its fragment; with the property unset the user declines
// (error=access_denied). Nothing is fetched or shown.
package com.weibo.sdk.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.weibo.sdk.android.util.Utility;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowWeiboSignIn extends ShadowWebView {

	static final String AUTHORIZE = "https://api.weibo.com/oauth2/authorize?";
	static final String PROP_UID = "hiatis.weibo.uid";
	static final long EXPIRES_IN = 157680000L;

	@RealObject
	WebView webView;

	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		if (url.startsWith(AUTHORIZE)) {
			Bundle query = Utility.parseUrl(url);
			String uid = System.getProperty(PROP_UID);
			// The access token is built from the uid's hash code and the expiry is fixed, whereas
			// Weibo issues its own token and expiry.
			final String redirect = query.getString("redirect_uri") + (uid == null
					? "?error=access_denied&error_code=21330"
					: "#access_token=2.00" + Integer.toHexString(uid.hashCode()) + "&expires_in=" + EXPIRES_IN + "&uid=" + uid);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					getWebViewClient().onPageStarted(webView, redirect, null);
				}
			});
		}
	}
}
