/*
 * Singleton that creates the QQ, WeChat and Weibo SDK objects on first use and drives third-party
 * sign-in. checkLogin starts the chosen provider's authorisation. Each success path ends in
 * apiLogin with the account's open id, and each failure or cancel shows a short toast. WeChat
 * answers arrive later through the IWXAPI event handler, so the requesting screen is held in
 * wxActivity between checkLogin and onResp. apiLogin posts the id to the server, then either saves
 * the user and opens MainActivity, or passes the id on to registration.
 */
package com.beldetor.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.beldetor.config.ConfigData;
import com.beldetor.constants.ActionConstants;
import com.beldetor.constants.Constants;
import com.beldetor.entity.User;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.MainActivity;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.user.LoginActivity;
import com.beldetor.ui.user.RegisterApiActivity;
import com.beldetor.ui.user.RegisterLoginActivity;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ / WeChat / Weibo sign-in and the share APIs. A sign-in gives the open id (apiId); then
 * /user/apiLogin.htm logs a known account in, and an unknown one goes to RegisterApiActivity,
 * which reads the profile itself (QQ through getTencentQQ, Weibo through the token bundle).
 */
public class OpenAuthService {
	private static final String QQ_APP_ID = "beldetor-qq";
	private static final String WX_APP_ID = "beldetor-wx";
	private static final String WEIBO_APP_KEY = "beldetor-weibo";

	/**
	 * Created by the first getInstance call; the SDK objects below are cached on it and so live
	 * for the whole process.
	 */
	private static OpenAuthService instance;

	private Tencent tencent;
	private IWXAPI wxApi;
	private IWeiboShareAPI weiboShareApi;
	/** The screen waiting for WeChat's sign-in answer. */
	private Activity wxActivity;

	/**
	 * synchronized so that two threads asking at once cannot create two instances with separate
	 * SDK objects.
	 */
	public static synchronized OpenAuthService getInstance() {
		if (instance == null) {
			instance = new OpenAuthService();
		}
		return instance;
	}

	/** The QQ API; it keeps the QQ session of the last sign-in. */
	public Tencent getTencentQQ(Context ctx) {
		if (tencent == null) {
			// The application context is used so that the cached object does not keep hold of the
			// first screen that asked for it.
			tencent = Tencent.createInstance(QQ_APP_ID, ctx.getApplicationContext());
		}
		return tencent;
	}

	public IWXAPI getWXAPI(Context ctx) {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(ctx.getApplicationContext(), WX_APP_ID, new IWXAPIEventHandler() {
				@Override
				public void onResp(SendAuth.Resp resp) {
					// wxActivity is read and cleared first, so each answer is handled at most once
					// and any later answer with nothing pending is ignored.
					Activity act = wxActivity;
					wxActivity = null;
					if (act == null) {
						return;
					}
					// Only a success code together with an open id logs in; every other outcome is
					// reported as cancelled.
					if (resp.errCode == SendAuth.Resp.ERR_OK && resp.openId != null) {
						apiLogin(act, Constants.API_TYPE_WEIXIN, resp.openId, null);
					} else {
						Toaster.showShort(act, "微信授权已取消");
					}
				}
			});
		}
		return wxApi;
	}

	/** savedInstanceState is not used: there is no pending Weibo answer to take back. */
	public IWeiboShareAPI getWeiboShareApi(Activity act, Bundle savedInstanceState) {
		if (weiboShareApi == null) {
			weiboShareApi = WeiboShareSDK.createWeiboAPI(act.getApplicationContext(), WEIBO_APP_KEY);
		}
		return weiboShareApi;
	}

	/**
	 * Signs in with QQ, WeChat or Weibo, then logs in or registers. For Weibo a new SsoHandler is
	 * handed to the screen (setmSsoHandler), which forwards its activity results to it.
	 */
	public void checkLogin(final Activity act, int apiType, SsoHandler ssoHandler) {
		if (apiType == Constants.API_TYPE_QQ) {
			getTencentQQ(act).login(act, "all", new IUiListener() {
				@Override
				public void onComplete(Object response) {
					// The QQ response is parsed as JSON for its openid field. A null response or a
					// missing field gives null, which counts as failure.
					String openId = response == null ? null : JSONObject.parseObject(response.toString()).getString("openid");
					if (openId == null) {
						Toaster.showShort(act, "QQ授权失败");
					} else {
						apiLogin(act, Constants.API_TYPE_QQ, openId, null);
					}
				}

				@Override
				public void onError(UiError e) {
					Toaster.showShort(act, "QQ授权失败");
				}

				@Override
				public void onCancel() {
					Toaster.showShort(act, "QQ授权已取消");
				}
			});
		} else if (apiType == Constants.API_TYPE_WEIBO) {
			// A handler passed in by the caller is reused. Otherwise a new one is handed to
			// LoginActivity or RegisterLoginActivity so that their activity results reach it; any
			// other screen type receives none.
			if (ssoHandler == null) {
				ssoHandler = new SsoHandler(act);
				if (act instanceof LoginActivity) {
					((LoginActivity) act).setmSsoHandler(ssoHandler);
				} else if (act instanceof RegisterLoginActivity) {
					((RegisterLoginActivity) act).setmSsoHandler(ssoHandler);
				}
			}
			ssoHandler.authorize(new WeiboAuthListener() {
				@Override
				public void onComplete(Bundle values) {
					Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
					// Only a valid token goes on. Its uid serves as the open id, and the whole
					// bundle is passed along for registration.
					if (token.isSessionValid()) {
						apiLogin(act, Constants.API_TYPE_WEIBO, token.getUid(), values);
					} else {
						Toaster.showShort(act, "微博授权失败");
					}
				}

				@Override
				public void onCancel() {
					Toaster.showShort(act, "微博授权已取消");
				}
			});
		} else if (apiType == Constants.API_TYPE_WEIXIN) {
			// Set before sending so that onResp can find the screen, and cleared again when
			// sendReq returns false so no stale screen is kept.
			wxActivity = act;
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "beldetor_login";
			if (!getWXAPI(act).sendReq(req)) {
				wxActivity = null;
				Toaster.showShort(act, "微信授权失败");
			}
		}
	}

	/**
	 * Logs the third-party account in (same request as UserService.load). An account the server
	 * does not know (ret other than "1") is registered through RegisterApiActivity.
	 */
	private void apiLogin(final Activity act, final int apiType, final String apiId, final Bundle sinawbToken) {
		HttpUtils httpUtils = HttpUtil.getInstance(act);
		if (httpUtils == null) {
			Toaster.showShort(act, "网络不可用，请检查网络");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiId", apiId);
		params.put("apiType", String.valueOf(apiType));
		// isNeedAction and phoneImie, the device's Android ID, are sent with every third-party
		// login.
		params.put("isNeedAction", "1");
		params.put("phoneImie", Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID));
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/apiLogin.htm", Util.generateRequestParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// onStart shows the loading dialog, and onSuccess and onFailure both close
						// it first.
						UIHelper.showLoadingDialog(act, "请稍候...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						JSONObject json = JSONObject.parseObject(responseInfo.result);
						// Any answer other than ret "1" is taken as an unknown account, server
						// errors included. The id, the type and the Weibo bundle (null for QQ and
						// WeChat) go to RegisterApiActivity, and the sign-in screen stays open.
						if (!"1".equals(json.getString("ret"))) {
							Intent intent = new Intent(act, RegisterApiActivity.class);
							intent.putExtra("apiType", apiType);
							intent.putExtra("apiId", apiId);
							intent.putExtra("sinawbToken", sinawbToken);
							act.startActivity(intent);
							return;
						}
						// A user that cannot be built from result stops here with a toast, and
						// nothing is saved.
						User user = BaseActivity.userOf(json.getJSONObject("result"));
						if (user == null) {
							Toaster.showShort(act, "登录失败");
							return;
						}
						UserService.save(act, user);
						// The user is saved before the success broadcast and before MainActivity
						// opens; the sign-in screen is then finished.
						act.sendBroadcast(new Intent(ActionConstants.ACTION_LOGIN_SUCCESS));
						act.startActivity(new Intent(act, MainActivity.class));
						act.finish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIHelper.closeLoadingDialog();
						// The failure text depends on HttpUtil.detect: one message when it returns
						// true, a check-your-network message otherwise.
						Toaster.showShort(act, HttpUtil.detect(act) ? "连接中，请稍后！" : "请检查你的网络");
					}
				});
	}
}
