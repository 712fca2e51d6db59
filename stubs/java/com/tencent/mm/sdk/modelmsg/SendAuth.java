/* Plain stand-in for the WeChat open SDK (sign-in is not rebuilt here), written from this app's
 * calls: com.tencent.mm.sdk.modelmsg.SendAuth, a sign-in request and its answer. The answer gives
 * the WeChat user's open id and deliberately no code or access token: those would only lead to
 * WeChat's public web API, which nothing here may call. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;

		public int errCode;
		public String state;
		public String openId;
	}
}
