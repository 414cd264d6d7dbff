// Stand-in for Tencent's WeChat SDK (com.tencent.mm.sdk): WeChat is not installed here, so a share request is logged and not sent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Talks to the WeChat app.
 */
public interface IWXAPI {
	/** @return whether the app is registered with WeChat */
	boolean registerApp(String appId);

	/** @return whether the request was handed to WeChat */
	boolean sendReq(SendMessageToWX.Req req);
}
