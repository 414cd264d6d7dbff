// Stand-in for Tencent's WeChat SDK (com.tencent.mm.sdk): WeChat is not installed here, so a share request is logged and not sent.
package com.tencent.mm.sdk.modelmsg;

/**
 * A message to share: a media object (text, web page) with title and description.
 */
public class WXMediaMessage {

	/** What a message carries. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
