/*
 * Second step of binding a phone number: it takes the number passed in the "phoneNum" extra, lets
 * the user type the received code, and submits both to /user/modifyPhoneNum.htm. A 60-second
 * resend countdown starts when the screen opens. againSendTimer, the Handler and the shared fields
 * timerNum and runnable drive it, and sendVerifyCode only resends once timerNum has reached zero.
 * After a successful submit the stored User gets the new phone number before the screen finishes.
 * If its account is set and has no "@", the account and the saved history account are changed to
 * the number as well.
 */
package com.beldetor.ui.my;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.beldetor.entity.Config;
import com.beldetor.entity.User;
import com.beldetor.service.ConfigService;
import com.beldetor.service.UserService;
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
public class BindingPhoneOkActivity extends BaseActivity {
	@ViewInject(R.id.verifyCodeView)
	private ClearEditText verifyCodeView;
	@ViewInject(R.id.phoneView)
	private TextView phoneView;
	@ViewInject(R.id.saveView)
	private TextView saveView;
	@ViewInject(R.id.rootLayout)
	private RelativeLayout rootLayout;
	@ViewInject(R.id.againSendView)
	private TextView againSendView;
	// 发送验证码成功
	private final int SEND_VERIFY_CODE_OK = 1;
	/**
	 * Seconds left before a resend is allowed; each restart sets it to 60, and it counts down to
	 * 0.
	 */
	private int timerNum;
	/**
	 * The currently scheduled countdown tick, kept so a restart or onDestroy can cancel it.
	 */
	private Runnable runnable;
	/**
	 * Number handed over by the previous screen; it is used in the submit request and saved onto
	 * the user.
	 */
	private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_binding_phone_ok);
		ViewUtils.inject(this);
		mContext = this;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (runnable != null) {
			// Without this the tick keeps reposting itself every second and updating againSendView
			// until timerNum reaches 0, even after the activity is gone.
			handler.removeCallbacks(runnable);
		}
		super.onDestroy();
	}

	private void initView() {
		phoneNum = getIntent().getStringExtra("phoneNum");
		phoneView.setText(phoneNum);
		// The countdown starts at once because the previous screen has just sent a code.
		againSendTimer();
		rootLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return true;
			}
		});
	}

	@OnClick(value = { R.id.backImage, R.id.saveView, R.id.againSendView })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImage:
			clickBack();
			break;
		case R.id.saveView:// 提交
			modifyPhoneNum();
			break;
		case R.id.againSendView:// 重新发送
			sendVerifyCode();
			break;
		}
	}

	/**
	 * A tap is ignored while timerNum > 0; for example, with 42 s left nothing happens. Once the
	 * countdown reaches 0, the timer restarts before the request is sent, so quick repeated taps
	 * cannot send two requests.
	 */
	private void sendVerifyCode() {
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
			return;
		}
		if (timerNum <= 0) {
			againSendTimer();
			if (!"".equals(phoneNum)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", getLoginUser().getUserId() + "");
				// Sends the displayed text of phoneView, which initView filled from the same extra
				// as phoneNum.
				map.put("phoneNum", phoneView.getText().toString());

				httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/sendVerifyCode.htm",
						Util.generateRequestParams(map), new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								try {
									try {
										JSONObject js = JSONObject.parseObject(responseInfo.result);

										if (js.getString("ret").equals("1")) {
											// On success the countdown restarts once more, going
											// back to 60 from the moment the reply arrived.
											handler.sendEmptyMessage(SEND_VERIFY_CODE_OK);
										} else {
											String msg = js.getString("msg");
											showToast(msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								error.printStackTrace();
								showToast("发送验证码失败，请稍后重试");
							}
						});
			}
		}
	}

	/**
	 * The Handler is built during instance creation on the main thread, so handleMessage and every
	 * posted tick run on the UI thread, where touching the views is allowed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SEND_VERIFY_CODE_OK:// 发送验证码成功
				againSendTimer();
				break;
			}
		};
	};

	/** 重发验证码计时器 */
	private void againSendTimer() {
		// 停止上一次的计时，避免多个计时同时递减
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
		// Worked trace: it starts at 60 and the first tick after 1 s shows 59. The tick that takes
		// it from 1 to 0 restores the plain label and color and stops reposting, so the wait is
		// about 60 s.
		timerNum = 60;
		againSendView.setText("重新发送(" + timerNum + "s)");
		againSendView.setTextColor(Color.parseColor("#b7b6bb"));
		runnable = new Runnable() {
			@Override
			public void run() {
				timerNum--;
				if (timerNum > 0) {
					againSendView.setText("重新发送(" + timerNum + "s)");
					// The tick reposts itself; the chain ends only in the else branch or through
					// removeCallbacks.
					handler.postDelayed(this, 1000);
				} else {
					handler.removeCallbacks(runnable);
					againSendView.setText("重新发送");
					againSendView.setTextColor(Color.parseColor("#2a282d"));
				}
			}
		};
		handler.postDelayed(runnable, 1000);// 每过1秒执行一次计时
	}

	/**
	 * The code is only checked for emptiness here; whether it is correct is decided by the
	 * server's ret.
	 */
	private void modifyPhoneNum() {
		if (TextUtils.isEmpty(verifyCodeView.getText())) {
			verifyCodeView.setError(Html.fromHtml("<font color=red>验证码不能为空</font>"));
		} else {
			final User user = UserService.get(this);
			// The stored user is read up front because the success callback updates and saves it.
			// Without a logged-in user it shows a login prompt and sends nothing.
			if (user == null) {
				Toaster.showShort(this, "请先登录");
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", getLoginUser().getUserId() + "");
			map.put("phoneNum", phoneNum);
			map.put("verifyCode", verifyCodeView.getText().toString());
			HttpUtils httpUtils = HttpUtil.getInstance(this);
			if (httpUtils == null) {
				// Unlike sendVerifyCode, a missing HTTP client here returns without a toast.
				return;
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/modifyPhoneNum.htm",
					Util.generateRequestParams(map),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							try {
								JSONObject js = JSONObject.parseObject(responseInfo.result);

								String ret = js.getString("ret");
								if ("1".equals(ret)) {
									Toaster.showShort(BindingPhoneOkActivity.this, "手机绑定成功", Toast.LENGTH_SHORT);
									// Accounts containing "@" keep their name. Any other non-null
									// account is replaced by the new number, and the saved history
									// account is changed to match.
									if (user.getAccount() != null && user.getAccount().indexOf("@") < 0) {
										user.setAccount(phoneNum);
										Config config = ConfigService.get(mContext);
										config.setHisotryAccount(phoneNum);
										ConfigService.save(mContext, config);
									}
									user.setPhoneNum(phoneNum);
									// Saved once, after both the account and phone changes, so the
									// stored user holds both.
									UserService.save(BindingPhoneOkActivity.this, user);

									finish();
								} else {
									String msg = js.getString("msg");
									Toaster.showShort(BindingPhoneOkActivity.this, msg, Toast.LENGTH_SHORT);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							error.printStackTrace();
							// A failed submit shows the network-unavailable toast, whatever the
							// cause.
							showToast("网络不可用，请检查网络");
						}
					});
		}
	}

	@Override
	public String getPageName() {
		return "BindingPhoneOkPage";
	}

}
