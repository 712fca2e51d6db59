/*
 * Final step of a certification application: it collects an introduction text and posts it to the
 * certified apply endpoint, along with the tag id and cover picture passed in by the earlier step.
 * On creation the activity registers itself in UserService.certifiedActivityList. When the server
 * answers ret equal to "1", it opens CertifiedNext4Activity, finishes every activity in that list
 * and then finishes itself. The submit view is enabled only while the introduction field is
 * non-empty, except that a passed-in User pre-fills the field and enables the view up front.
 */
package com.beldetor.ui.certified;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Util;
import com.beldetor.widget.AutoClearEditText;

import java.util.HashMap;
import java.util.Map;

public class CertifiedNext3Activity extends BaseActivity {

	@ViewInject(R.id.submitView)
	private TextView submitView;
	@ViewInject(R.id.introduceDetail)
	private AutoClearEditText introduceDetail;
	@ViewInject(R.id.rootLayout)
	private RelativeLayout rootLayout;
	
	/**
	 * Read from the Intent in initData. coverPic and tagId are forwarded unchanged in the submit
	 * request, and user, when present, supplies the initial introduction.
	 */
	private String coverPic;
	private long tagId;
	private User user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certified_next3);
		ViewUtils.inject(this);
		// Joins the shared list so that a successful submit can close this whole chain of
		// certification screens together.
		UserService.certifiedActivityList.add(this);
		
		initData();
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		// A missing tagId defaults to 0, which is still sent as "0" in the request.
		tagId = getIntent().getLongExtra("tagId", 0);
		coverPic = getIntent().getStringExtra("coverPic");
		user = (User) getIntent().getSerializableExtra("user");
		
		// Tapping anywhere on the root hides the soft keyboard. Returning false leaves the touch
		// unconsumed, so child views still receive it.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});
		
		TextWatcher textWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field itself rather than s, so the button always follows the current
				// text. Whitespace-only text counts as non-empty here, even though submit trims
				// it.
				if(TextUtils.isEmpty(introduceDetail.getText())){
					submitView.setBackgroundResource(R.drawable.btn_unable_selector);
					submitView.setEnabled(false);
				} else {
					submitView.setBackgroundResource(R.drawable.btn_red_select_selector);
					submitView.setEnabled(true);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};
		
		// The initial state is set by hand because the watcher is attached only afterwards, so the
		// setText below does not trigger it.
		if(user != null){
			introduceDetail.setText(user.getIntroduce());
			submitView.setBackgroundResource(R.drawable.btn_red_select_selector);
			submitView.setEnabled(true);
		}else{
			submitView.setBackgroundResource(R.drawable.btn_unable_selector);
			submitView.setEnabled(false);
		}
		
		introduceDetail.addTextChangedListener(textWatcher);
		
	}
	

	@OnClick({ R.id.backImage, R.id.submitView })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backImage:
			clickBack();
			break;
		case R.id.submitView:
			submit();
			break;
		}
	}
	
	/**
	 * 申请提交
	 */
	private void submit() {
		// The introduction is trimmed before sending. The user id comes from getLoginUser(), which
		// is dereferenced without a check, so a logged-in user is a precondition.
		String introduce = introduceDetail.getText().toString().trim();
		Map<String,String> params = new HashMap<>();
		params.put("userId", "" + getLoginUser().getUserId());
		params.put("tagId", "" + tagId);
		params.put("coverPic", coverPic);
		params.put("introduce", introduce);
		
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		// When HttpUtil.getInstance returns null, the tap does nothing: no request, no dialog and
		// no message.
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST,
					ConfigData.HOST + "/certified/apply.htm",Util.generateRequestParams(params),
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							UIHelper.showLoadingDialog(CertifiedNext3Activity.this, "请稍后");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							UIHelper.closeLoadingDialog();
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								// A missing ret makes getString return null, so equals throws. The
								// catch turns that, or an unparsable body, into the generic
								// failure toast.
								if (jsonObject.getString("ret").equals("1")) {
									startActivity(new Intent(
											CertifiedNext3Activity.this,
											CertifiedNext4Activity.class));
									// Finishes every registered certification screen, including
									// earlier steps, so that only the result screen remains from
									// this flow.
									for (BaseActivity activity : UserService.certifiedActivityList) {
										activity.finish();
									}
									CertifiedNext3Activity.this.finish();
								} else {
									String msg = jsonObject.getString("msg");
									// Duration 0 equals Toast.LENGTH_SHORT; the server's msg is
									// shown as is.
									Toast.makeText(
											CertifiedNext3Activity.this, msg,0)
											.show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(CertifiedNext3Activity.this,
										"提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UIHelper.closeLoadingDialog();
							// The dialog is closed before either message. HttpUtil.detect chooses
							// between a please-wait message and a check-your-network message.
							if(HttpUtil.detect(CertifiedNext3Activity.this)){
	                         	Toast.makeText(mContext, "连接中，请稍候", Toast.LENGTH_SHORT).show();
	                         }else{
	                         	Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_SHORT).show();
	                         }
						}
					});
		}
		
	}

	@Override
	public String getPageName() {
		return "certifiedNext3Page";
	}
}
