/*
 * Opens with an age warning: its first button leaves the screen and its second only closes the
 * dialog. Tapping a sex option asks for confirmation, then passes sex 0 or 1 to the next
 * registration step and finishes this screen.
 */
package com.beldetor.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.widget.niftydialogeffects.Effectstype;
import com.beldetor.widget.niftydialogeffects.NiftyDialogBuilder;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// ViewUtils.inject wires the ids in the @OnClick annotation below to onClick, so no
		// listeners are set by hand.
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * Runs on every onCreate, so the warning appears each time the screen is created.
	 */
	private void initView() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		dialogBuilder.withTitle(null).withMessage("禁止18周岁以下未成年人使用")
				.isCancelableOnTouchOutside(false).withDuration(10)
				.withEffect(Effectstype.Slidetop);

		dialogBuilder.withButton1Text("知道了").setButton1Click(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						dialogBuilder.dismiss();
						clickBack();
					}
				});
		dialogBuilder.withButton2Text("我是18+").setButton2Click(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialogBuilder.dismiss();
					}
				});
		dialogBuilder.show();
	}

	@Override
	@OnClick({ R.id.sex_woman, R.id.sex_man, R.id.btn_title_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			super.clickBack();
			break;
		case R.id.sex_woman:
			showselectsex(0);
			break;
		case R.id.sex_man:
			showselectsex(1);
			break;

		default:
			break;
		}
	}

	/**
	 * sex is 0 for the woman option and 1 for the man option; the second button only closes the
	 * dialog, so the user can tap the other option.
	 */
	private void showselectsex(final int sex) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		dialogBuilder.withTitle(null).withMessage("性别选定后不能更改\n确认是否继续")
				.isCancelableOnTouchOutside(false).withDuration(10)
				.withEffect(Effectstype.Slidetop);

		dialogBuilder.withButton1Text("确定").setButton1Click(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialogBuilder.dismiss();
						Intent intent = new Intent(mContext,
								RegisterPhoneNext1Activity.class);
						intent.putExtra("sex", sex);
						startActivity(intent);
						// Finishing here removes this screen from the back stack once the sex is
						// confirmed.
						RegisterActivity.this.finish();

					}
				});
		dialogBuilder.withButton2Text("重选").setButton2Click(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialogBuilder.dismiss();
					}
				});

		dialogBuilder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key asks for the login screen to be shown. Only back is consumed; other keys get
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendBroadcast(new Intent("com.beldetor.ACTION_LOGIN_SHOW"));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getPageName() {
		return "RegisterPage";
	}
}
