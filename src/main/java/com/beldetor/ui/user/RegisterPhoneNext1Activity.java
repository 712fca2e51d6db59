/*
 * Collects a phone number for registration, enables Next only for 11 characters starting with 1,
 * and asks the server to send a register verification code. onCreate reads the intent extras,
 * including the third-party fields used when registerType is 1, before ViewUtils.inject binds the
 * annotated views and onClick. On a ret of 1 the flow moves on with the extras: to
 * RegisterPhoneNext2Activity for code entry, or straight to RegisterPhoneNext3Activity for
 * third-party registration. The title back button returns to RegisterActivity, or to
 * RegisterLoginActivity for third-party registration.
 */
package com.beldetor.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Util;
import com.beldetor.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: RegisterPhoneNext1Activity.java</p>
 * <p>Description: 手机注册第一步</p>
 */
public class RegisterPhoneNext1Activity extends BaseActivity {
    @ViewInject(R.id.phoneView)
    private ClearEditText phoneView;
    
    @ViewInject(R.id.nextView)
    private TextView nextView;
    
    @ViewInject(R.id.rootLayout)
    private RelativeLayout rootLayout;
    
    private String phoneNum;

    /**
     * Passed unchanged to the next step; it defaults to 0 when the extra is missing.
     */
    private int sex;
    /**
     * A value of 1 marks third-party registration and decides both the back target and the next
     * screen.
     */
    private int registerType ;
	private String apiId;
	private int apiType;
	private String sinawbToken ;
	private String wxToken;
	private String nickname ;
	private String headUrl ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_phone1);
        mContext = this;

        Intent intent = getIntent();
        
    	sex = intent.getIntExtra("sex", 0);
    	phoneNum = intent.getStringExtra("phoneNum");
		registerType = intent.getIntExtra("registerType" , 0);
		apiId = intent.getStringExtra("apiId");
		apiType = intent.getIntExtra("apiType" , 0);
		sinawbToken = intent.getStringExtra("sinawbToken");
		wxToken = intent.getStringExtra("wxToken");
		nickname = intent.getStringExtra("nickname");
		headUrl = intent.getStringExtra("headUrl");
        
        // Injection must follow setContentView so the annotated ids are found, and precede
        // initView, which uses the injected fields.
        ViewUtils.inject(this);
        initView();
    }

	private void initView() {
    	phoneView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the length and the first character are checked. For example, 10 characters,
				// or 11 characters starting with 2, disable Next; 11 characters starting with 1
				// enable it.
				if (s.toString().length() == 11 && (s.toString().indexOf("1") == 0)) {
					nextView.setBackgroundResource(R.drawable.btn_red_select_selector);
					nextView.setEnabled(true);
				} else {
					nextView.setBackgroundResource(R.drawable.btn_unable_selector);
					nextView.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    	// The text is set after the listener is added, so the watcher runs and enables Next for a
    	// valid number passed back from step two.
    	if (phoneNum != null) {
    		phoneView.setText(phoneNum);
    	}
    	
    	rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				hideKeyboard();
				// Returning true consumes the touch, so tapping the background only hides the
				// keyboard.
				return true;
			}
		});
    }
    
    @OnClick({R.id.btn_title_left, R.id.nextView})
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.btn_title_left:
			// When registerType is 1, back goes to the entry screen instead of the plain register
			// page.
			if(registerType != 1){
				Intent sectivity = new Intent(mContext, RegisterActivity.class);
				startActivity(sectivity);
			}else{
				Intent sectivity = new Intent(mContext, RegisterLoginActivity.class);
				startActivity(sectivity);
			}
			finish();
			break;
		case R.id.nextView:
			sendVerifyCode();
			break;

		default:
			break;
		}
    }
    
    /**
     * 
     * <p>Title: sendVerifyCode</p>
     * <p>Description: 发送验证码</p>
     */
    private void sendVerifyCode() {
    	// The trimmed field text replaces phoneNum, so this value is both sent and forwarded.
    	phoneNum = phoneView.getText().toString().trim();
    	if (!"".equals(phoneNum)) {
    		Map<String, String> params = new HashMap<String, String>();
    		params.put("phoneNum", phoneNum);
    		HttpUtils httpUtils = HttpUtil.getInstance(this);
    		// When getInstance returns null, nothing is sent and no message is shown.
    		if (httpUtils != null) {
    			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/sendRegisterVerifyCode.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {
    				@Override
    				public void onStart() {
    					UIHelper.showLoadingDialog(RegisterPhoneNext1Activity.this, "请稍后...");
    				}
    				
    				@Override
    				public void onSuccess(ResponseInfo<String> responseInfo) {
    					UIHelper.closeLoadingDialog();
    					try {
    						JSONObject js = JSONObject.parseObject(responseInfo.result);
    						// A ret of 1 means the code was sent; any other value shows the
    						// server's msg and keeps the user on this page.
    						if (js.getString("ret").equals("1")) {
    							Intent intent = new Intent(mContext, RegisterPhoneNext2Activity.class);
    							intent.putExtra("sex", sex);
    							intent.putExtra("phoneNum", phoneNum);
    							// Third-party registration forwards its extra fields and retargets
    							// the intent to step three, skipping the code-entry screen.
    							if (registerType == 1) {
									intent.putExtra("registerType", registerType);
									intent.putExtra("apiId", apiId);
									intent.putExtra("apiType", apiType);
									intent.putExtra("sinawbToken", sinawbToken);
									intent.putExtra("wxToken", wxToken);
									intent.putExtra("nickname", nickname);
									intent.putExtra("headUrl", headUrl);
									// 确定跳转界面
									intent.setClass(mContext, RegisterPhoneNext3Activity.class);
								} 
    							startActivity(intent);
        						// Finishing keeps a single step of the flow in the back stack;
        						// step two's back button starts this page again with sex and
        						// phoneNum.
        						finish();
    						} else {
    							String msg = js.getString("msg");
    							showToast(msg);
    						}
    					} catch (JSONException e) {
    						// A body that is not valid JSON is only logged; the loading dialog has
    						// already been closed.
    						e.printStackTrace();
    					}
    				}
    				
    				@Override
    				public void onFailure(HttpException error, String msg) {
    					UIHelper.closeLoadingDialog();
    					// HttpUtil.detect picks between a please-wait message and a
    					// check-your-network message.
    					if (HttpUtil.detect(RegisterPhoneNext1Activity.this)) {
    						showToast("连接中，请稍后！");
						} else {
							showToast("请检查你的网络");
						}
    				}
    			});
    		}
    	}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public String getPageName() {
        return "RegisterPhoneNext1Page";
    }
}
