// Stand-in for Tencent's WeChat SDK (com.tencent.mm.sdk): WeChat is not installed here, so a share request is logged and not sent.
package com.tencent.mm.sdk.modelmsg;

/**
 * Plain text to share.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
