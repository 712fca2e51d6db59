/*
 * Shows the signed-out entry screen: its buttons open the register and login pages, and three
 * third-party rows pass this activity and a platform constant to OpenAuthService.checkLogin.
 * onCreate wires the views and registers a receiver that finishes the page on the login-success
 * action. It also opens any pending ad URL once. The Weibo row passes mSsoHandler, which stays
 * null until setmSsoHandler is called, and onActivityResult forwards results to it only when it is
 * set. A bottom popup switches the run environment through selectRunCondition, which updates the
 * label, saves the choice through ConfigService when asked, then calls initRunCondition.
 */
package com.beldetor.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.config.ConfigApplication;
import com.beldetor.constants.Constants;
import com.beldetor.entity.Config;
import com.beldetor.service.ConfigService;
import com.beldetor.service.OpenAuthService;
import com.beldetor.tool.SelectPicPopupWindow;
import com.beldetor.ui.LmzUrlActivity;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.ImageUtils;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Entry page with register, login and third-party login. It closes itself when a
 * com.beldetor.ACTION_LOGIN_SUCCESS broadcast arrives, so any later login screen can dismiss it.
 */
public class RegisterLoginActivity extends BaseActivity implements View.OnClickListener{
	private TextView registerButton;
	private TextView loginButton;
	private ImageView backgroupImage;
	private RelativeLayout rl_wb;
	private RelativeLayout rl_wx;
	private RelativeLayout rl_qq;
	private TextView runCondition;
	/**
	 * Popup with three environment choices, created in initRunConditionView; it must exist before
	 * onClick handles R.id.runCondition.
	 */
	SelectPicPopupWindow runConditionPopupWindow;
	
	/**
	 * 微博 SSO 授权处理器。
	 * SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack}。
	 */
	private SsoHandler mSsoHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_login);

		registerButton = (TextView) findViewById(R.id.registerButton);
		registerButton.setOnClickListener(this);
		loginButton = (TextView) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(this);
		backgroupImage = (ImageView)findViewById(R.id.backgroupImage);
		
		rl_wb = (RelativeLayout) findViewById(R.id.rl_wb);
		rl_wb.setOnClickListener(this);
		rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
		rl_wx.setOnClickListener(this);
		rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
		rl_qq.setOnClickListener(this);
		
		// Must run before the popup can be shown, since it creates runConditionPopupWindow and
		// sets the label from the saved Config.
		initRunConditionView();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.beldetor.ACTION_LOGIN_SUCCESS");
		// Paired with unregisterReceiver in onDestroy. The receiver field is initialized when the
		// object is constructed, so it is already non-null here.
		registerReceiver(receiver, intentFilter);
		
		// The ad URL is cleared before the page starts, so recreating this activity does not open
		// the same ad again; a null URL skips the launch.
		String adUrl = ConfigApplication.getInstance().getAdUrl();
		if (adUrl != null) {
			ConfigApplication.getInstance().setAdUrl(null);
			Intent intent = new Intent(this, LmzUrlActivity.class);
			intent.putExtra("url", adUrl);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException, so the two calls must stay paired.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * 处理点击事件
	 * 
	 * @param paramView 被点击的控件
	 */
	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.loginButton:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_wx:
				OpenAuthService.getInstance().checkLogin(RegisterLoginActivity.this, Constants.API_TYPE_WEIXIN, null);
			break;
		case R.id.rl_qq:
				OpenAuthService.getInstance().checkLogin(RegisterLoginActivity.this, Constants.API_TYPE_QQ, null);
			break;
		case R.id.rl_wb:
				// Weibo is the only login that is given mSsoHandler; if setmSsoHandler was never
				// called, null is passed.
				OpenAuthService.getInstance().checkLogin(RegisterLoginActivity.this, Constants.API_TYPE_WEIBO, mSsoHandler);
			break;
		case R.id.registerButton:
			Intent regIntent = new Intent(this, RegisterActivity.class);
			startActivity(regIntent);
			break;
		case R.id.runCondition:
			// Anchored to the loginLayout view, at the bottom centre with no offset.
			runConditionPopupWindow.showAtLocation((View) findViewById(R.id.loginLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

	@Override
	protected boolean disableSwipeBack() {
		// Returns true on every call, so this page always reports swipe-back as disabled.
		return true;
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			String action = paramIntent.getAction();
			if ("com.beldetor.ACTION_LOGIN_SUCCESS".equals(action)) {
				// The background view is handed to ImageUtils.releaseImageViewResouce while it
				// still exists, just before the page finishes.
				ImageUtils.releaseImageViewResouce(backgroupImage);
				finish();
			}
		}

	};
	
	private void initRunConditionView() {
		runCondition = (TextView) findViewById(R.id.runCondition);
		runCondition.setOnClickListener(this);
		// The label starts hidden (GONE) but still gets text and a click listener, so it works as
		// soon as it is made visible.
		runCondition.setVisibility(View.GONE);
		Config config = ConfigService.get(this);
		// Shows the saved environment without writing it back, because isChange is false.
		selectRunCondition(config.getRunCondition(), false);
		
		//按钮监听    
        View.OnClickListener itemsOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_one:
					selectRunCondition(1, true);
					break;
				case R.id.btn_two:
					selectRunCondition(2, true);
					break;
				case R.id.btn_three:
					// The button order differs from the numeric codes: the third button maps to 0,
					// which selectRunCondition treats as production.
					selectRunCondition(0, true);
					break;
				}
				
				// Dismisses after any click routed here, including ids not matched above.
				runConditionPopupWindow.dismiss();			
			}    	  
        };
        
        //实例化SelectPicPopupWindow    
        runConditionPopupWindow = new SelectPicPopupWindow(RegisterLoginActivity.this, itemsOnClick);
        runConditionPopupWindow.btn_one.setText("测试");
        runConditionPopupWindow.btn_one.setVisibility(View.VISIBLE);
        runConditionPopupWindow.v1.setVisibility(View.VISIBLE);
        runConditionPopupWindow.btn_two.setText("预发布");
        runConditionPopupWindow.btn_two.setVisibility(View.VISIBLE);
        runConditionPopupWindow.v2.setVisibility(View.VISIBLE);
        runConditionPopupWindow.btn_three.setText("正式 ");
        runConditionPopupWindow.btn_three.setVisibility(View.VISIBLE);
        // The three _s buttons are hidden, so only three choices and two dividers remain visible.
        runConditionPopupWindow.btn_one_s.setVisibility(View.GONE);
        runConditionPopupWindow.btn_two_s.setVisibility(View.GONE);
        runConditionPopupWindow.btn_three_s.setVisibility(View.GONE);
	}
	
	/**
	 * 
	 * <p>Title: selectRunCondition</p>
	 * <p>Description: 设置项目所使用的环境</p>
	 * @param condition 0表示正式环境，1表示测试环境，2表示预发布环境
	 * @param isChange 是否改变项目环境
	 */
	private void selectRunCondition(int condition, boolean isChange) {
		if (condition == 1) {
			runCondition.setText("当前：测试环境");
		} else if (condition == 2) {
			runCondition.setText("当前：预发布环境");
		} else {
			// Any value other than 1 or 2, such as 0 or an unexpected 5, falls through to the
			// production label.
			runCondition.setText("当前：正式 环境");
		}
		
		if (isChange) {
			Config config = ConfigService.get(this);
			config.setRunCondition(condition);
			// Only explicit picks from the popup are saved; the call from initRunConditionView
			// passes false, so opening the screen never writes Config.
			ConfigService.save(this, config);
		}
		
		// Called on both the display-only path and the saving path, after any save has finished.
		initRunCondition();
	}
	
	@Override
	public String getPageName() {
		return "RegisterLoginPage";
	}
	

	@Override  
	public void onBackPressed() {
		// 返回桌面而不是关闭页面
		Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    // super.onBackPressed is not called, so the page is not finished; the home screen is
	    // brought forward and this activity stays in the back stack.
	    startActivity(intent);
	}
	
	public void setmSsoHandler(SsoHandler mSsoHandler) {
		// Must be called before the Weibo row is tapped, or checkLogin and onActivityResult see
		// null.
		this.mSsoHandler = mSsoHandler;
	}
}
