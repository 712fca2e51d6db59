/*
 * Shows the email address handed over by the launching screen and lets the user either request an
 * activation mail or confirm that the address is activated. onCreate reads userId, account,
 * password and modifyFlag from the intent extras. The login button branches on modifyFlag: when
 * true it asks the server for the activation status and, once activated, writes the email into the
 * locally stored user and closes; otherwise it logs in with the passed credentials. Both server
 * calls post the userId to an endpoint under ConfigData.HOST and show a loading dialog until a
 * reply arrives. A JSON "ret" of "1" counts as success; any other value shows the server's "msg".
 */
package com.beldetor.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.Config;
import com.beldetor.entity.User;
import com.beldetor.service.ConfigService;
import com.beldetor.service.UserService;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Util;

import java.util.HashMap;
import java.util.Map;

public class ActivateEmailActivity extends BaseActivity {
	@ViewInject(R.id.emailText)
	private TextView emailText;
	/**
	 * Filled from the launching intent's extras; userId defaults to 0 and modifyFlag to false when
	 * the extra is absent.
	 */
	private long userId;
	private boolean modifyFlag;
	/**
	 * account is both the address shown on screen and the value later saved as the user's email.
	 */
	private String account;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activate_email);
		ViewUtils.inject(this);
		userId = getIntent().getLongExtra("userId", 0L);
		account = getIntent().getStringExtra("account");
		password = getIntent().getStringExtra("password");
		modifyFlag = getIntent().getBooleanExtra("modifyFlag", false);
		emailText.setText(account);
	}

	@OnClick({ R.id.loginText, R.id.sendEmailText })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loginText:
			// modifyFlag chooses between checking activation status on the server and logging in
			// through the two-argument login overload with the passed credentials.
			if (modifyFlag) {
				checkEmailStatus();
			} else {
				login();
			}
			break;
		case R.id.sendEmailText:
			bindingemail();
			break;
		}
	}

	/**
	 * 使用传入的账号密码登录
	 */
	private void login() {
		// Hands the account and password received in onCreate to the two-argument login overload.
		login(account, password);
	}

	private void bindingemail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		// With no HTTP client from HttpUtil the tap ends here, with no dialog and no toast.
		if(httpUtils==null) return;
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST
				+ "/user/activateEmail.htm", Util.generateRequestParams(params),new RequestCallBack<String>() {

					@Override
					public void onStart() {
						UIHelper.showLoadingDialog(mContext, "正在发送");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						try {
							JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
							// Parse or field errors fall to the catch below, which only prints the
							// stack trace; the loading dialog is already closed by then.
							if (jsonObject.getString("ret").equals("1")) {
								showToast("邮件发送成功，请登录邮箱激活");
							} else {
								String msg = jsonObject.getString("msg");
								showToast(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIHelper.closeLoadingDialog();
						// HttpUtil.detect picks the message: a still-connecting toast when it
						// reports true, otherwise a check-your-network toast.
						if (HttpUtil.detect(ActivateEmailActivity.this)) {
							showToast("连接中，请稍后！");
						} else {
							showToast("请检查你的网络");
						}
					}
				});
	}

	private void checkEmailStatus() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if(httpUtils==null) return;
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST
				+ "/user/checkEmailStatus.htm", Util.generateRequestParams(params),new RequestCallBack<String>() {

					@Override
					public void onStart() {
						UIHelper.showLoadingDialog(mContext, "请稍等。。。");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						try {
							JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
							if (jsonObject.getString("ret").equals("1")) {
								// A result of 1 means activated; a null or any other value shows
								// the not-activated toast and keeps the screen open.
								Integer result = jsonObject.getInteger("result");
								if (result != null && result == 1) {
									User user = UserService.get(ActivateEmailActivity.this);
									user.setEmail(account);
									if(user.getAccount().indexOf("@")>=0){
										user.setAccount(account);
										//自动记录上次登录用户
										Config config = ConfigService.get(mContext);
										config.setHisotryAccount(account);
										ConfigService.save(mContext, config);
									}
									// The user is saved in both branches before finish, so the
									// next screen reads the updated email.
									UserService.save(ActivateEmailActivity.this, user);
									finish();
								} else {
									showToast("邮箱未激活!");
								}
							} else {
								String msg = jsonObject.getString("msg");
								showToast(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIHelper.closeLoadingDialog();
						if (HttpUtil.detect(ActivateEmailActivity.this)) {
							showToast("连接中，请稍后！");
						} else {
							showToast("请检查你的网络");
						}
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public String getPageName() {
		return "ActivateEmailPage";
	}
}
