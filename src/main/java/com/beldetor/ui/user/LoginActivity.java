/*
 * Login screen: the account field is pre-filled from the stored history account and the keyboard
 * opens on it, and the login button is enabled only while both fields are non-empty. Tapping the
 * button checks the input again and passes the account and password to the inherited two-argument
 * login. The WeChat, QQ and Weibo rows hand off to OpenAuthService. Weibo also uses an SsoHandler,
 * which can be set through the public setmSsoHandler and receives this screen's activity results.
 */
package com.beldetor.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.constants.Constants;
import com.beldetor.entity.Config;
import com.beldetor.service.ConfigService;
import com.beldetor.service.OpenAuthService;
import com.beldetor.tool.FormValidation;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Toaster;
import com.beldetor.widget.ClearEditText;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.apache.commons.lang.StringUtils;

/**
 * 登录
 * 
 */
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.rootLayout)
	private RelativeLayout rootLayout;

	@ViewInject(R.id.accountText)
	private ClearEditText accountText;

	@ViewInject(R.id.passwordText)
	private ClearEditText passwordText;

	@ViewInject(R.id.loginButton)
	private TextView loginButton;

	/** 新浪微博 **/
	private SsoHandler mSsoHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mContext = this;
		ViewUtils.inject(this);
		Config config = ConfigService.get(mContext);
		if (!StringUtils.isEmpty(config.getHisotryAccount())) {
			accountText.setText(config.getHisotryAccount());
		}
		accountText.requestFocus();
		// 开启键盘
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboard(accountText);
			}
		}, 100);

		// Shared by both fields; TextUtils.isEmpty treats a null Editable as empty too.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(accountText.getText()) && !TextUtils.isEmpty(passwordText.getText())) {
					loginButton.setBackgroundResource(R.drawable.btn_red_select_selector);
					loginButton.setEnabled(true);
				} else {
					loginButton.setBackgroundResource(R.drawable.btn_unable_selector);
					loginButton.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		accountText.addTextChangedListener(textWatcher);
		passwordText.addTextChangedListener(textWatcher);
		
		// Background touches hide the keyboard and are consumed by returning true.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View view, MotionEvent event) {
				hideKeyboard();
				return true;
			}
		});
		
	}

	@OnClick({ R.id.btn_title_left, R.id.loginButton, R.id.rl_wb, R.id.rl_wx, R.id.rl_qq,R.id.forgotText })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:// 返回
			hideKeyboardForce();
			clickBack();
			break;
		case R.id.forgotText:// 忘记密码
			hideKeyboardForce();
			// This activity is not finished, so it stays below the reset flow on the back stack.
			startActivity(new Intent(this, FindPassword1Activity.class));
			break;
		case R.id.loginButton:// 登录
			login();
			break;
		case R.id.rl_wx:// 微信登录
			// Only the Weibo branch passes an SsoHandler; the WeChat and QQ branches pass null.
			OpenAuthService.getInstance().checkLogin(this, Constants.API_TYPE_WEIXIN, null);
			break;
		case R.id.rl_qq:// QQ登录
			OpenAuthService.getInstance().checkLogin(this, Constants.API_TYPE_QQ, null);
			break;
		case R.id.rl_wb:// 微博登录
			OpenAuthService.getInstance().checkLogin(this, Constants.API_TYPE_WEIBO, mSsoHandler);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			// Forwards the result so the Weibo sign-in can complete; nothing happens if no handler
			// was set.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void setmSsoHandler(SsoHandler mSsoHandler) {
		this.mSsoHandler = mSsoHandler;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected boolean disableSwipeBack() {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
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
		return "LoginPage";
	}

	/**
	 * 登录
	 */
	private void login() {
		String mobileno = accountText.getText().toString();

		// The checks run in order and stop at the first failure, each with its own toast: empty
		// account, empty password, then FormValidation.isPwd. Only when all three pass is the
		// keyboard hidden and the request made.
		if (StringUtils.isEmpty(mobileno)) {
			Toaster.showShort(this, "手机号不能为空");
		} else {

			String password = passwordText.getText().toString();
			if (StringUtils.isEmpty(password)) {
				Toaster.showShort(this, "密码不能为空");
			} else if (!FormValidation.isPwd(password)) {
				Toaster.showShort(this, "密码由6-16位数字&字母组成");
			} else {
				hideKeyboardForce();
				// Calls the inherited overload; the account text is sent exactly as typed, with no
				// trimming.
				login(mobileno, password);
			}
		}

	}

}
