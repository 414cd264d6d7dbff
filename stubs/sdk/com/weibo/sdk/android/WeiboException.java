// Stand-in for Sina Weibo's Android SDK (com.weibo.sdk.android): users/show answers with the name system property hiatis.weibo.name gives; other API calls find no network.
package com.weibo.sdk.android;

/**
 * An error answer from the Weibo API.
 */
public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
