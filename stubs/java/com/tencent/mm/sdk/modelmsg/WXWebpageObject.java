/* Plain stand-in for the WeChat open SDK (sharing is not rebuilt here), written from this app's
 * calls: com.tencent.mm.sdk.modelmsg.WXWebpageObject, a web page to share. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
