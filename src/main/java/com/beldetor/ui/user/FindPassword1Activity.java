/*
 * First step of password recovery: the user types an account, and the next button is enabled only
 * while the trimmed text is non-empty. Tapping next posts the trimmed account to forgetPwd.htm.
 * When the JSON reply's ret is "1", it opens FindPassword2Activity with the account in the
 * "account" extra and stays on the back stack beneath it; any other ret shows the server's msg.
 * Touching the root layout hides the keyboard.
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
import com.beldetor.util.Util;
import com.beldetor.widget.ClearEditText;

import java.util.HashMap;

public class FindPassword1Activity extends BaseActivity {
	@ViewInject(R.id.rootLayout)
	private RelativeLayout rootLayout;
	@ViewInject(R.id.phoneView)
	private ClearEditText phoneView;
	@ViewInject(R.id.nextView)
	private TextView nextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_find_password1);
		// mContext is set to this activity so the loading-dialog calls in the request callbacks
		// get this screen.
		mContext = this;
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		phoneView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimming means whitespace-only input such as "   " still disables the button,
				// matching the trim done in next().
				if (s.toString().trim().length() == 0) {
					nextView.setBackgroundResource(R.drawable.btn_unable_selector);
					nextView.setEnabled(false);
				}else{
					nextView.setBackgroundResource(R.drawable.btn_red_select_selector);
					nextView.setEnabled(true);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 键盘消失的事件
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				// Returning true consumes the touch on the background after the keyboard is
				// hidden.
				return true;
			}
		});
	}

	@OnClick({ R.id.btn_title_left, R.id.nextView })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			// The keyboard is forced down before leaving so it does not linger over the previous
			// screen.
			hideKeyboardForce();
			clickBack();
			break;
		case R.id.nextView:
			next();
			break;
		}
	}

	private void next() {
		// Final, so the callback passes the same trimmed value to step two even if the field
		// changes while the request runs.
		final String account = phoneView.getText().toString().trim();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account", account);

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		// Without an HTTP client the tap sends nothing and shows no feedback.
		if(httpUtils==null) return;
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/forgetPwd.htm",Util.generateRequestParams(params),new RequestCallBack<String>() {

					@Override
					public void onStart() {
						UIHelper.showLoadingDialog(mContext, "请稍后...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						JSONObject jsd;
						try {
							jsd = JSONObject.parseObject(responseInfo.result);
						} catch (Exception e) {
							// An unparsable reply is dropped silently after the dialog is closed;
							// a null parse result is also ignored just below.
							return;
						}
						if (jsd == null) return;
						// Comparing from the literal side means a reply without ret falls to the
						// msg branch instead of throwing.
						if ("1".equals(jsd.getString("ret"))) {
							Intent intent = new Intent(mContext, FindPassword2Activity.class);
							intent.putExtra("account", account);
							startActivity(intent);
						}else{
							String msg = jsd.getString("msg");
							showToast(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIHelper.closeLoadingDialog();
						// HttpUtil.detect picks the toast: still-connecting when it reports true,
						// otherwise check-your-network.
						if (HttpUtil.detect(FindPassword1Activity.this)) {
							showToast("连接中，请稍后！");
						} else {
							showToast("请检查你的网络");
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "FindPassword1Page";
	}

}
