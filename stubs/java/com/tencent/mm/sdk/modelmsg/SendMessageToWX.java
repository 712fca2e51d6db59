/* Plain stand-in for the WeChat open SDK (sharing is not rebuilt here), written from this app's
 * calls: com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req, a share to a chat or to the timeline. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
