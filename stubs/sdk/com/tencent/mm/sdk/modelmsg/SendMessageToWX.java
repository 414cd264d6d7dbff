// Stand-in for Tencent's WeChat SDK (com.tencent.mm.sdk): WeChat is not installed here, so a share request is logged and not sent.
package com.tencent.mm.sdk.modelmsg;

/**
 * Sending a message to a WeChat chat or to the friends' timeline.
 */
public class SendMessageToWX {

	public static class Req {
		/** Share to the timeline ("friends circle"); the default, 0, is a chat. */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
