/*
 * Edits the user's personal signature with a live length counter and saves it to the server.
 * count() weighs the text and stores the result in the shared count field. The TextWatcher
 * recomputes it on every edit, and save() reads it to refuse anything over 30. On a reply with ret
 * "1", the signature is written into the cached User and persisted through UserService before
 * leaving. Tapping the rly1 area or swiping vertically focuses the field and toggles the soft
 * keyboard.
 */
package com.beldetor.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Util;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceAsColor") public class ModifyInfoMySignActivity extends BaseActivity implements View.OnClickListener {

	private User user;
	private EditText et_mysign;
	private ImageView btn_title_left;
	private TextView btn_newsign;	
	private String mySign;
	private RelativeLayout rly1;
	private TextView tv_surplus;
	
	/**
	 * Weighted length written only by count(). save() trusts whatever value the last call left, so
	 * it stays 0 when the stored signature was null and nothing has been typed.
	 */
	private int count = 0;
	/**
	 * Y position of the last ACTION_DOWN, compared with ACTION_UP to detect a swipe.
	 */
	private int y0 = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyinfomysign);
		user = UserService.get(this);
		initView();
	}
	private void initView() {
		rly1 = (RelativeLayout)findViewById(R.id.rly1);
		btn_title_left = (ImageView) findViewById(R.id.btn_title_left);
		btn_newsign = (TextView) findViewById(R.id.btn_newsign);
		tv_surplus = (TextView) findViewById(R.id.tv_surplus);
		// Seeds the counter label and the count field from the stored signature. The watcher is
		// attached after the setText below, so that first setText does not fire it.
		if(user.getMySign()!=null){
			tv_surplus.setText(""+count(user.getMySign()));
		}
		et_mysign = (EditText)findViewById(R.id.et_mysign);
        et_mysign.setText(user.getMySign());
		rly1.setOnClickListener(this);
		btn_title_left.setOnClickListener(this);
        btn_newsign.setOnClickListener(this);
        et_mysign.addTextChangedListener(new TextWatcher() {

			@Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
				count(arg0.toString());
				// 30 is the same limit save() enforces; above it the number turns red instead of
				// grey.
				if(count<=30){
					tv_surplus.setTextColor(Color.rgb(153, 153,153));
					tv_surplus.setText(""+count);
				}else{
					tv_surplus.setTextColor(Color.rgb(255, 13,98));
					tv_surplus.setText(""+count);
				}
            }
			@Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {
				
            }
			
            @Override
            public void afterTextChanged(Editable arg0) {
				
            }

        });
	}
	// Letters and digits count as half a character, everything else as one.
	public int count(String str){
		int count_num = 0;
		int count_abc = 0;
		int count_oth = 0;
		// Reset first because this method both returns the weight and overwrites the shared count
		// as a side effect.
		count = 0;
		 char[] chars = str.toCharArray();
			for(int i=0;i<chars.length;i++){
				if((chars[i] >= 'A' && chars[i] <= 'Z') || (chars[i] >= 'a' && chars[i] <= 'z'))
	        	{
					count_abc++;
				}else if(chars[i] >= '0' && chars[i] <= '9'){
					count_num++;
				}
	       		else
	        	{
					count_oth++;
				}
			}
			System.out.println("字母有："+count_abc+"个");
			System.out.println("数字有："+count_num+"个");
			System.out.println("汉字or符号："+count_oth+"个");
			// Integer division rounds the half-weight part down. For "ab1" plus one Chinese
			// character there are 2 letters, 1 digit and 1 other, so the weight is (2+1)/2+1 = 2;
			// a single "a" weighs 0.
			count = (count_abc+count_num)/2+count_oth;
			return count;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			clickBack();
			break;
		case R.id.rly1:
			// Focus must be enabled before requestFocus can take it. toggleSoftInput then flips
			// the keyboard's visibility, so tapping again while it is open can close it.
			et_mysign.setFocusable(true);  
			et_mysign.setFocusableInTouchMode(true);  
			et_mysign.requestFocus();   		
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.btn_newsign:
			save();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		clickBack();
	}
	private void save() {
		
		// Uses the count left by the last text change rather than recounting the current text.
		if(count>30){
			Toast.makeText(this, "超出字数限制", Toast.LENGTH_SHORT).show();
		}else{
		mySign = et_mysign.getText().toString();
		long userId = user.getUserId();

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(userId));
		// mySign is kept in a field so that onSuccess can copy the exact text that was sent into
		// the cached User.
		params.put("mySign", mySign);

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		// When getInstance returns null, nothing is sent and no message is shown.
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST,
					ConfigData.HOST + "/user/modifyMySign.htm",
					Util.generateRequestParams(params),
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							UIHelper.showLoadingDialog(mContext, "请稍候...");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							UIHelper.closeLoadingDialog();
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								// Any reply other than ret "1" shows the server's msg. A missing
								// ret or an unparsable body lands in the catch and shows the
								// generic failure toast.
								if (jsonObject.getString("ret").equals("1")) {
									showToast("个性签名保存完毕");
									user.setMySign(mySign);
									UserService.save(ModifyInfoMySignActivity.this,
											user);
										clickBack();
								} else {
									String msg = jsonObject.getString("msg");
									showToast(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast("提交失败，请稍后重试");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UIHelper.closeLoadingDialog();
							if (HttpUtil.detect(ModifyInfoMySignActivity.this)) {
								showToast("连接中，请稍候");
							} else {
								showToast("请检查您的网络");
							}
						}
					});
		}
	}
	}

	@Override
	public String getPageName() {
		return "ModifyInfoMySignPage";
	}

	@SuppressLint("NewApi") @Override
	public boolean onTouchEvent(MotionEvent event) {
		int y=0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			y0 = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			y = (int) event.getY();
			// A vertical swipe of more than 200px opens the keyboard
			if(Math.abs(y-y0)>200){
				et_mysign.setFocusable(true);  
				et_mysign.setFocusableInTouchMode(true);  
				et_mysign.requestFocus();   		
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;

		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens ModifyInfo, then runs clickBack and returns false; other keys keep their
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(mContext, ModifyInfo.class));
			clickBack();
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
	} 
}
