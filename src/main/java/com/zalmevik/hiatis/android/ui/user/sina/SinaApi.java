/*
 * Adds a token-revoke call to the Weibo SDK's WeiboAPI. The constructor only hands the access
 * token to the base class.
 */
package com.zalmevik.hiatis.android.ui.user.sina;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.net.RequestListener;

public class SinaApi extends WeiboAPI {

	static final String SERVER_URL = "https://api.weibo.com/oauth2";
	static final String TAG = SinaApi.class.getSimpleName();

	public SinaApi(Oauth2AccessToken oauth2AccessToken) {
		super(oauth2AccessToken);
	}
	
	/**
     * 退出登录 API
     */
    public void  revokeoauth2(final RequestListener listener) {
    	String url = SERVER_URL+ "/revokeoauth2";
    	WeiboParameters parms = new WeiboParameters();
        // Sends a GET with no extra parameters through the base request method; the result is
        // delivered to the listener, not returned.
        request(url, parms, "GET", listener);
    }

}
