/* Plain stand-in for the WeChat open SDK (sharing is not rebuilt here), written from this app's
 * calls: com.tencent.mm.sdk.modelmsg.WXMediaMessage, the message of a share request. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
