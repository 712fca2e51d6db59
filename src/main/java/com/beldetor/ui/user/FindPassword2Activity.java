/*
 * Second recovery step: shows the account passed from step one and waits for the verification
 * code. The next button is enabled only when the field holds exactly six characters. Tapping it
 * posts code and account to verifyCode.htm and, on ret "1", opens FindPassword3Activity with both
 * as extras. A 60-second countdown, driven by a Runnable that the shared handler reposts every
 * second, labels the resend button; resend is refused while timerNum is above zero. onDestroy
 * clears the handler so no tick runs after the screen is gone.
 */
package com.beldetor.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class FindPassword2Activity extends BaseActivity {
	@ViewInject(R.id.rootLayout)
	private RelativeLayout rootLayout;
	@ViewInject(R.id.verifyCodeView)
	private ClearEditText verifyCodeView;
	@ViewInject(R.id.nextView)
	private TextView nextView;
	@ViewInject(R.id.againSendView)
	private TextView againSendView;
	@ViewInject(R.id.phoneView)
	private TextView phoneView;
	private String account;
	// The "what" value that makes the handler restart the countdown.
	private final int SEND_VERIFY_CODE_OK = 1;
	// Seconds left before resend is allowed; sendVerifyCode only proceeds once this reaches 0.
	private int timerNum;
	// Kept in a field so the final tick can name itself in removeCallbacks.
	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_find_password2);
		mContext = this;
		account = getIntent().getStringExtra("account");
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		phoneView.setText(account);
		verifyCodeView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Length counts raw characters without trimming, so "12345 " counts as six, while
				// 5 or 7 characters disable the button.
				if (s.toString().length() != 6) {
					nextView.setBackgroundResource(R.drawable.btn_unable_selector);
					nextView.setEnabled(false);
				} else {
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

		// The countdown starts on entry, matching the forgetPwd request made by step one just
		// before this screen opened.
		againSendTimer();

		// 键盘消失的事件
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return true;
			}
		});
	}

	private void againSendTimer() {
		// Trace: the label shows 60s, and the first tick after 1000 ms drops it to 59. The tick
		// that takes 1 to 0 restores the plain label and darker colour, so resend unlocks about 60
		// seconds after the call.
		timerNum = 60;
		againSendView.setText("重新发送(" + timerNum + "s)");
		againSendView.setTextColor(Color.parseColor("#b7b6bb"));
		runnable = new Runnable() {
			@Override
			public void run() {
				timerNum--;
				if (timerNum > 0) {
					againSendView.setText("重新发送(" + timerNum + "s)");
					handler.postDelayed(this, 1000);
				} else {
					// The tick already stops because it does not repost; removeCallbacks also
					// drops any copy still queued.
					handler.removeCallbacks(runnable);
					againSendView.setText("重新发送");
					againSendView.setTextColor(Color.parseColor("#2a282d"));
				}
			}
		};
		handler.postDelayed(runnable, 1000);
	}

	@OnClick({ R.id.btn_title_left, R.id.nextView, R.id.againSendView })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			// Back goes to a new step-one screen and finishes this one, rather than returning to
			// the instance below.
			startActivity(new Intent(mContext, FindPassword1Activity.class));
			finish();
			break;
		case R.id.nextView:
			verifyCode();
			break;
		case R.id.againSendView:
			sendVerifyCode();
			break;
		}
	}

	private void sendVerifyCode() {
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		// Unlike the other requests, a missing client shows a toast here, and it is checked before
		// the countdown.
		if(httpUtils==null) {
			showToast("网络不可用，请检查网络");
			return;
		}
		
		// Taps during the countdown are ignored. Past this point the countdown restarts before the
		// request is sent, so even a failed request means another 60-second wait.
		if(timerNum>0) return;
		
		againSendTimer();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/forgetPwd.htm",Util.generateRequestParams(params),new RequestCallBack<String>() {

					@Override
					public void onStart() {
						UIHelper.showLoadingDialog(mContext, "请稍后...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						try {
							JSONObject jsd = JSONObject.parseObject(responseInfo.result);
							if (jsd.getString("ret").equals("1")) {
								// On success a fresh instance of this screen replaces this one for
								// the same account, and it starts its own countdown.
								Intent intent = new Intent(mContext, FindPassword2Activity.class);
								intent.putExtra("account", account);
								startActivity(intent);
								// finish closes this instance, and its onDestroy removes the
								// pending countdown tick.
								finish();
							}else{
								String msg = jsd.getString("msg");
								showToast(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIHelper.closeLoadingDialog();
						if (HttpUtil.detect(FindPassword2Activity.this)) {
							showToast("连接中，请稍后！");
						} else {
							showToast("请检查你的网络");
						}
					}
				});
	}

	// Built without an explicit Looper, so it runs on the thread that creates the activity; the
	// countdown Runnable posted here therefore updates views on that thread.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_VERIFY_CODE_OK:
				againSendTimer();
				break;
			}
		}
	};
	
	/**
	 * 校验码验证
	 */
	private void verifyCode() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sent untrimmed and kept final so the callback forwards the exact code to step three.
		final String verifyCode = verifyCodeView.getText().toString();
		params.put("code", verifyCode);
		params.put("account", this.account);
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if(httpUtils==null) return;
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/verifyCode.htm",
				Util.generateRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onStart() {
						UIHelper.showLoadingDialog(mContext, "正在提交中");
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						try {
							JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
							// Any exception from parsing or a missing ret is caught below and only
							// printed; the dialog is already closed.
							if (jsonObject.getString("ret").equals("1")) { // 验证成功
								Intent intent = new Intent(mContext, FindPassword3Activity.class);
								intent.putExtra("account", account);
								intent.putExtra("code", verifyCode);
								startActivity(intent);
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
						// Same still-connecting or check-network choice as the other requests,
						// with the dialog closed after the toast.
						if (HttpUtil.detect(FindPassword2Activity.this)) {
							showToast("连接中，请稍后！");
						} else {
							showToast("请检查你的网络");
						}
						UIHelper.closeLoadingDialog();
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so the Runnable cannot touch this screen's views after it
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "FindPassword2Page";
	}
}
