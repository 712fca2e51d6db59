/* Plain stand-in for the WeChat open SDK (sign-in and share are not rebuilt here), written from this
 * app's calls: com.tencent.mm.sdk.openapi.WXAPIFactory. Its IWXAPI takes a share request
 * (SendMessageToWX.Req with a message) as shared and keeps it in lastReq. A sign-in request
 * (SendAuth.Req) is answered on the main looper to the handler: the open id is the setting
 * standin.wx.openid (a fixed id by default; empty means the user cancels), and no code or token. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	public static final String DEFAULT_OPEN_ID = "oStandInWeixinUser0000000001";

	/** The last share request taken (for tests). */
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, final IWXAPIEventHandler handler) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(BaseReq req) {
				if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null) {
					lastReq = req;
					return true;
				}
				if (!(req instanceof SendAuth.Req) || handler == null) {
					return false;
				}
				final SendAuth.Resp resp = new SendAuth.Resp();
				resp.state = ((SendAuth.Req) req).state;
				resp.openId = System.getProperty("standin.wx.openid", DEFAULT_OPEN_ID);
				if (resp.openId.length() == 0) {
					resp.openId = null;
					resp.errCode = SendAuth.Resp.ERR_USER_CANCEL;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.onResp(resp);
					}
				});
				return true;
			}
		};
	}
}
