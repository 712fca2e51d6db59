/*
 * Runs the last step of a password reset. The user types a new password twice, and the next button
 * is enabled only while the first entry is non-empty and both entries match. On click, the
 * password must have at least 6 characters; it is then Base64-encoded and posted with the account
 * and code that arrived as intent extras. A reply whose ret is "1" passes the account and plain
 * password to the inherited login method; any other reply, or a failure, closes the loading dialog
 * and shows a message.
 */
package com.beldetor.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.BASE64Util;
import com.beldetor.util.Util;
import com.beldetor.widget.ClearEditText;

import java.util.HashMap;

public class FindPassword3Activity extends BaseActivity {

	@ViewInject(R.id.password1View)
	private ClearEditText password1View;
	@ViewInject(R.id.password2View)
	private ClearEditText password2View;
	@ViewInject(R.id.nextView)
	private TextView nextView;
	@ViewInject(R.id.rootLayout)
	private RelativeLayout rootLayout;

	/**
	 * Both are read from the starting intent in onCreate and sent unchanged with the reset
	 * request; either is null if its extra was absent.
	 */
	private String account;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_find_password3);
		mContext = this;
		Intent intent = getIntent();
		account = intent.getStringExtra("account");
		code = intent.getStringExtra("code");
		// The annotated fields stay null until this injection runs, so initView must come after
		// it.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		// One watcher serves both fields, so typing in either one checks the pair again. For
		// example, "abc123" against "abc12" keeps the button disabled, and it turns on once the
		// second field also reads "abc123".
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if ("".equals(password1View.getText().toString())
						|| !(password1View.getText().toString().equals(password2View.getText().toString()))) {
					nextView.setBackgroundResource(R.drawable.btn_unable_selector);
					nextView.setEnabled(false);
				} else {
					nextView.setBackgroundResource(R.drawable.btn_red_select_selector);
					nextView.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		password1View.addTextChangedListener(textWatcher);
		password2View.addTextChangedListener(textWatcher);

		// Any touch on the background hides the keyboard, and returning true consumes the event.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				hideKeyboard();
				return true;
			}
		});
	}

	@OnClick({ R.id.btn_title_left, R.id.nextView })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			// Back goes to the first step of the reset flow rather than the previous screen, and
			// this screen is finished.
			startActivity(new Intent(mContext, FindPassword1Activity.class));
			finish();
			break;
		case R.id.nextView:
			verifyCode();
			break;
		}
	}

	private void verifyCode() {
		final String password = password1View.getText().toString();
		String url = ConfigData.HOST + "/user/resetPwd.htm";

		HashMap<String, String> params = new HashMap<String, String>();
		// Length is checked only here, on click: a matching 5-character pair still enables the
		// button, but tapping it shows a toast and sends nothing.
		if(password.length()<6){
			showToast("密码长度不能低于6位");
		}else{
		params.put("code", code);
		params.put("account", account);
		try {
			// If encoding throws, the trace is printed and the request is still sent, without a
			// password entry.
			params.put("password", BASE64Util.encryptBASE64(password));
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				UIHelper.showLoadingDialog(mContext, "正在提交中");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
					// On ret "1" the loading dialog is left open and control passes to login with
					// the unencoded password. A missing ret makes equals throw, which lands in the
					// catch below.
					if(jsonObject.getString("ret").equals("1")){
						login(account, password);
					}else{
						UIHelper.closeLoadingDialog();
						String msg = jsonObject.getString("msg");
						showToast(msg);
					}

				} catch (Exception e) {
					UIHelper.closeLoadingDialog();
					showToast("提交失败，请稍后重试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UIHelper.closeLoadingDialog();
				// HttpUtil.detect chooses the message: one when it reports a connection, the other
				// asking the user to check the network.
				if (HttpUtil.detect(FindPassword3Activity.this)) {
					showToast("连接中，请稍后！");
				} else
					showToast("请检查你的网络");
			}
		};
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			// 发送POST请求
			httpUtils.send(HttpRequest.HttpMethod.POST, url, Util.generateRequestParams(params), callBack);
		}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 页面标识
	 */
	@Override
	public String getPageName() {
		return "FindPassword3Page";
	}

}
