/* Plain stand-in for the WeChat open SDK (sign-in and share are not rebuilt here), written from this
 * app's calls: com.tencent.mm.sdk.openapi.IWXAPI; WXAPIFactory makes one. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	/** Sends a share or sign-in request to WeChat; true when it was taken. */
	boolean sendReq(BaseReq req);
}
