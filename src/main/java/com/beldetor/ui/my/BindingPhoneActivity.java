/*
 * First step of binding a phone number: it shows the logged-in user's current number and, on save,
 * asks the server to send a verification code to the entered number. The save click runs
 * sendVerifyCode, which checks for an HTTP client and rejects an empty number or the one already
 * bound. It then posts userId and phoneNum to /user/sendVerifyCode.htm. When the JSON reply has
 * ret "1", it opens BindingPhoneOkActivity with the number in the "phoneNum" extra and finishes
 * itself; any other ret shows the server's msg.
 */
package com.beldetor.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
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
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;
import com.beldetor.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号码
 */
public class BindingPhoneActivity extends BaseActivity {
	@ViewInject(R.id.phoneView)
	private ClearEditText phoneView;
	@ViewInject(R.id.saveView)
	private TextView saveView;
	@ViewInject(R.id.rootLayout)
	private RelativeLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_binding_phone);
		// Injection has to come after setContentView so the @ViewInject fields resolve against
		// this layout; initView uses those fields right away.
		ViewUtils.inject(this);
		mContext = this;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		// The field starts with the bound number, so pressing save without editing lands in the
		// "already bound" branch.
		phoneView.setText(getLoginUser().getPhoneNum());
		// Any touch on the background hides the soft keyboard, and returning true consumes the
		// event.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return true;
			}
		});
	}

	@OnClick(value = { R.id.backImage, R.id.saveView })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImage:
			clickBack();
			break;
		case R.id.saveView:// 发送验证码
			sendVerifyCode();
			break;
		}
	}

	/**
	 * Checks run in a fixed order: HTTP client available, then non-empty input, then a number
	 * different from the bound one. Only a new, non-empty number reaches the network.
	 */
	private void sendVerifyCode() {
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
			return;
		}
		// Kept final so the callback forwards exactly the number that passed validation here, even
		// if the field is edited while the request is pending.
		final String phoneNum = phoneView.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			phoneView.setError(Html.fromHtml("<font color=red>手机号码不能为空</font>"));
		} else if (phoneNum.equals(getLoginUser().getPhoneNum())) {
			phoneView.setError(Html.fromHtml("<font color=red>已绑定</font>"));
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", getLoginUser().getUserId() + "");
			map.put("phoneNum", phoneView.getText().toString());

			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/sendVerifyCode.htm",
					Util.generateRequestParams(map), new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							try {
								JSONObject js = JSONObject.parseObject(responseInfo.result);

								String ret = js.getString("ret");
								// Writing "1".equals(ret) means a reply without ret gives null and
								// falls into the else branch instead of throwing.
								if ("1".equals(ret)) {// 发送验证码成功
									Intent intent = new Intent(BindingPhoneActivity.this, BindingPhoneOkActivity.class);
									intent.putExtra("phoneNum", phoneNum);
									startActivity(intent);
									// Finishing here takes this screen off the back stack, so
									// backing out of the code-entry screen does not return to it.
									finish();
								} else {
									String msg = js.getString("msg");
									Toaster.showShort(BindingPhoneActivity.this, msg, Toast.LENGTH_SHORT);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							error.printStackTrace();
							// Transport-level failures get a generic retry toast, not the server's
							// message.
							showToast("发送验证码失败，请稍后重试");
						}
					});
		}
	}

	@Override
	public String getPageName() {
		return "BindingPhonePage";
	}

}
