// Stand-in for Sina Weibo's Android SDK (com.weibo.sdk.android): users/show answers with the name system property hiatis.weibo.name gives; other API calls find no network.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

/**
 * Result of a Weibo API request (called on a worker thread).
 */
public interface RequestListener {
	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
