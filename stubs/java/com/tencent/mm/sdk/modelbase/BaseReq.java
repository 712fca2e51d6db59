/* Plain stand-in for the WeChat open SDK (sign-in and share are not rebuilt here), written from this
 * app's calls: com.tencent.mm.sdk.modelbase.BaseReq, what IWXAPI.sendReq takes. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
