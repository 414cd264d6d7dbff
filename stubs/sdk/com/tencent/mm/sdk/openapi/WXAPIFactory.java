// Stand-in for Tencent's WeChat SDK (com.tencent.mm.sdk): WeChat is not installed here, so a share request is logged and not sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * Makes IWXAPI instances. Registering succeeds; with no WeChat app here, sendReq logs the
 * message (tag WXAPI) with its text or web page link, and returns false.
 */
public class WXAPIFactory {

	static final String TAG = "WXAPI";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// checkSignature is ignored here; the WeChat SDK uses it to verify the WeChat app's
		// signature.
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Log.i(TAG, "registerApp " + id);
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				String media = msg.mediaObject instanceof WXWebpageObject ? "url=" + ((WXWebpageObject) msg.mediaObject).webpageUrl
						: msg.mediaObject instanceof WXTextObject ? "text=" + ((WXTextObject) msg.mediaObject).text : "";
				Log.i(TAG, "sendReq not sent, WeChat not installed: transaction=" + req.transaction
						+ " scene=" + req.scene + " title=" + msg.title + " description=" + msg.description + " " + media);
				return false;
			}
		};
	}
}
