/*
 * Shows the phone number from step one and checks the six-character verification code the user
 * types with the server before opening RegisterPhoneNext3Activity. A 60-second countdown on
 * againSendView starts when the page opens, and resending is accepted only once it reaches zero.
 * The countdown is a Runnable posted to a Handler created with this activity. A successful resend
 * sends SEND_VERIFY_CODE_OK to that handler, which restarts the countdown. onDestroy removes the
 * pending Runnable so no tick runs after the page is gone.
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
 * <p>Title: RegisterPhoneNext2Activity.java</p>
 * <p>Description: 手机注册第二步</p>
 */
public class RegisterPhoneNext2Activity extends BaseActivity {
    @ViewInject(R.id.phoneView)
    private TextView phoneView;
    
    @ViewInject(R.id.verifyCodeView)
    private ClearEditText verifyCodeView;
    
    @ViewInject(R.id.nextView)
    private TextView nextView;
    
    @ViewInject(R.id.againSendView)
    private TextView againSendView;
    
    @ViewInject(R.id.rootLayout)
    private RelativeLayout rootLayout;
    
    private String phoneNum;
    
    private int sex;
    
    /**
     * Message code that handleMessage answers by restarting the countdown.
     */
    private final int SEND_VERIFY_CODE_OK = 1;
    
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case SEND_VERIFY_CODE_OK:
				againSendTimer();
				break;
				
			default:
				break;
			}
    	}
    };
    
    /**
     * Seconds left on the countdown. It is 0 before the first start and again once the countdown
     * ends, which is the value sendVerifyCode tests.
     */
    private int timerNum;
    /**
     * The countdown task currently scheduled, kept so it can be removed before a restart and in
     * onDestroy.
     */
    private Runnable runnable;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_phone2);
        mContext = this;
        
        Intent intent = getIntent();
    	sex = intent.getIntExtra("sex", 0);
    	phoneNum = intent.getStringExtra("phoneNum");
        
        ViewUtils.inject(this);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
	private void initView() {
    	phoneView.setText(phoneNum);
    	verifyCodeView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the length is checked: exactly 6 characters enables Next, so 5 or 7 disable
				// it.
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
    	
    	// The countdown starts on entry, because step one has just sent a code.
    	againSendTimer();
    	
    	rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				hideKeyboard();
				return true;
			}
		});
    }
    
    /**
     * 
     * <p>Title: againSendTimer</p>
     * <p>Description: 重新发送计时器</p>
     */
    private void againSendTimer() {
    	// 停止上一次的计时，避免多个计时同时递减
    	if (runnable != null) {
    		handler.removeCallbacks(runnable);
    	}
    	// Every restart begins at 60, and the first tick comes 1000 ms later.
    	timerNum = 60; 
    	againSendView.setText("重新发送(" + timerNum + "s)");
		againSendView.setTextColor(Color.parseColor("#b7b6bb"));
		runnable = new Runnable() {
			@Override
			public void run() {
				// Trace: after one second 60 becomes 59 and the label shows 59s; at the sixtieth
				// tick it reaches 0, the label reads resend in the darker color, and nothing is
				// posted again.
				timerNum--;
				if (timerNum > 0) {
					againSendView.setText("重新发送(" + timerNum + "s)");
					// This Runnable reposts itself, so each restart keeps a single chain of ticks.
					handler.postDelayed(this, 1000);
				} else {
					// This tick is already running and nothing else is queued, so the call only
					// makes sure no repost remains.
					handler.removeCallbacks(runnable);
					
					againSendView.setText("重新发送");
					againSendView.setTextColor(Color.parseColor("#2a282d"));
				}
			}
		};
		handler.postDelayed(runnable, 1000);
    }
    
    @OnClick({R.id.btn_title_left, R.id.nextView, R.id.againSendView})
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.btn_title_left:
			// Passing sex and phoneNum lets step one prefill the number and re-enable its Next
			// button.
			Intent intent = new Intent(mContext, RegisterPhoneNext1Activity.class);
			intent.putExtra("sex", sex);
			intent.putExtra("phoneNum", phoneNum);
			startActivity(intent);
			finish();
			break;
		
		case R.id.nextView:
			verifyCode();
			break;
			
		case R.id.againSendView:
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
    	HttpUtils httpUtils = HttpUtil.getInstance(this);
    	if (httpUtils == null) {
			showToast("网络不可用，请检查网络");	
    	} else {
    		// Taps during the countdown are ignored without any message.
    		if (timerNum <= 0) {
    			// The countdown restarts before the request is sent, so further taps fail the
    			// timerNum check until it ends. An empty phoneNum still restarts it but sends
    			// nothing.
    			againSendTimer();
    	    	if (!"".equals(phoneNum)) {
    	    		Map<String, String> params = new HashMap<String, String>();
    	    		params.put("phoneNum", phoneNum);
    				httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/sendRegisterVerifyCode.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {
    					@Override
    					public void onStart() {
    						UIHelper.showLoadingDialog(RegisterPhoneNext2Activity.this, "请稍后...");
    					}
    					
    					@Override
    					public void onSuccess(ResponseInfo<String> responseInfo) {
    						UIHelper.closeLoadingDialog();
    						try {
    							JSONObject js = JSONObject.parseObject(responseInfo.result);
    							if (js.getString("ret").equals("1")) {
    								// Restarts the countdown from 60 at the moment the server
    								// confirms, replacing the one begun before sending.
    								handler.sendEmptyMessage(SEND_VERIFY_CODE_OK);
    							} else {
    								String msg = js.getString("msg");
    								showToast(msg);
    							}
    						} catch (JSONException e) {
    							e.printStackTrace();
    						}
    					}
    					
    					@Override
    					public void onFailure(HttpException error, String msg) {
    						UIHelper.closeLoadingDialog();
    						if (HttpUtil.detect(RegisterPhoneNext2Activity.this)) {
        						showToast("连接中，请稍后！");
    						} else {
    							showToast("请检查你的网络");
    						}
    					}
    				});
    	    	}
    		}
    	}
    }
    
    /**
     * 
     * <p>Title: verifyCode</p>
     * <p>Description: 校验验证码</p>
     */
    private void verifyCode() {
    	String verifyCode = verifyCodeView.getText().toString().trim();
    	// An empty code sends nothing; in normal use Next is only enabled at 6 characters anyway.
    	if (!"".equals(verifyCode)) {
    		Map<String, String> params = new HashMap<String, String>();
    		params.put("phoneNum", phoneNum);
    		params.put("verifyCode", verifyCode);
    		HttpUtils httpUtils = HttpUtil.getInstance(this);
    		if (httpUtils != null) {
    			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/checkVerifyCode.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {
    				@Override
    				public void onStart() {
    					UIHelper.showLoadingDialog(RegisterPhoneNext2Activity.this, "请稍后...");
    				}
    				
    				@Override
    				public void onSuccess(ResponseInfo<String> responseInfo) {
    					UIHelper.closeLoadingDialog();
    					try {
    						JSONObject js = JSONObject.parseObject(responseInfo.result);
    						// A ret of 1 means the code matched; sex and the number go on to step
    						// three, and this page finishes.
    						if (js.getString("ret").equals("1")) {
    							Intent intent = new Intent(mContext, RegisterPhoneNext3Activity.class);
    							intent.putExtra("sex", sex);
    							intent.putExtra("phoneNum", phoneNum);
    							startActivity(intent);
    							finish();
    						} else {
    							String msg = js.getString("msg");
    							showToast(msg);
    						}
    					} catch (JSONException e) {
    						// A body that is not valid JSON is only logged; the dialog is already
    						// closed.
    						e.printStackTrace();
    					}
    				}
    				
    				@Override
    				public void onFailure(HttpException error, String msg) {
    					UIHelper.closeLoadingDialog();
    					if (HttpUtil.detect(RegisterPhoneNext2Activity.this)) {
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
        if (runnable != null) {
            // Removing the pending tick stops the chain, so againSendView is not updated and the
            // activity is not held after it is destroyed.
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }
    
    @Override
    public String getPageName() {
        return "RegisterPhoneNext2Page";
    }
}
