/* Plain stand-in for the WeChat open SDK (sign-in is not rebuilt here), written from this app's
 * calls: com.tencent.mm.sdk.openapi.IWXAPIEventHandler, which gets WeChat's answer to a sign-in. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPIEventHandler {
	void onResp(SendAuth.Resp resp);
}
