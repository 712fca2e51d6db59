/*
 * Hub for the account-security screens: each row opens its editing screen, and the state texts are
 * refreshed in onResume so changes show on return. Email and phone come from the stored User. The
 * gesture-lock state depends on whether prefs "lmz" holds a non-empty "mylock_<userId>" value.
 */
package com.beldetor.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.ui.base.BaseActivity;

import org.apache.commons.lang.StringUtils;

/**
 * 账号安全: password, email, phone and gesture-lock entries with their current state.
 */
public class MySafetyActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a stored user the screen closes before any layout is set.
		if (UserService.get(this) == null) {
			showToast("请先登录");
			finish();
			return;
		}
		setContentView(R.layout.my_safety);
		((TextView) findViewById(R.id.tv_title)).setText("账号安全");
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.passwordLayout).setOnClickListener(this);
		findViewById(R.id.emailLayout).setOnClickListener(this);
		findViewById(R.id.phoneLayout).setOnClickListener(this);
		findViewById(R.id.handpwdLayout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		User user = UserService.get(this);
		// Covers a user who is cleared while a child screen is open; the texts then keep their
		// previous values.
		if (user == null) {
			return;
		}
		((TextView) findViewById(R.id.myEmailView)).setText(StringUtils.isBlank(user.getEmail()) ? "未绑定" : user.getEmail());
		((TextView) findViewById(R.id.phoneNumView)).setText(StringUtils.isBlank(user.getPhoneNum()) ? "未绑定" : user.getPhoneNum());
		// Same key that MyLockSetupActivity writes; null when no gesture is set.
		String lock = getSharedPreferences("lmz", MODE_PRIVATE).getString("mylock_" + user.getUserId(), null);
		((TextView) findViewById(R.id.handpwdView)).setText(StringUtils.isEmpty(lock) ? "未开启" : "已开启");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.passwordLayout:
			startActivity(new Intent(this, ModifyPwd.class));
			break;
		case R.id.emailLayout:
			startActivity(new Intent(this, ModifyEmailActivity.class));
			break;
		case R.id.phoneLayout:
			startActivity(new Intent(this, BindingPhoneActivity.class));
			break;
		case R.id.handpwdLayout:
			startActivity(new Intent(this, MyLockSet.class));
			break;
		// Only the title back button is wired besides the four rows, so only it reaches this
		// branch.
		default:
			clickBack();
			break;
		}
	}

	@Override
	public String getPageName() {
		return "MySafetyPage";
	}
}
