/*
 * Lets the signed-in user change their account email. The back button leaves via clickBack. The
 * submit button runs modifemail, which validates the form, posts the new email with the encoded
 * password and userId, and on success opens ActivateEmailActivity. The User loaded from
 * UserService in onCreate supplies userId, which initView caches before any request is built.
 * Errors appear as setError on the failing field or as toasts. A loading dialog is shown from
 * onStart until either callback closes it.
 */
package com.beldetor.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.beldetor.tool.FormValidation;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.user.ActivateEmailActivity;
import com.beldetor.util.BASE64Util;
import com.beldetor.util.Util;
import com.beldetor.widget.AutoClearEditText;

import java.util.HashMap;

public class ModifyEmailActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_login;
	private User user;
	private AutoClearEditText mEtPassword;
	private AutoClearEditText mEtEmail;
	private ImageView btn_left;
	private TextView tv_title;
	/**
	 * Copied from user in initView and sent as the userId request parameter.
	 */
	private long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyinfoemail);
		user = UserService.get(this);
		initView();

	}

	private void initView() {
		userId = user.getUserId();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改邮箱");
		mEtPassword = (AutoClearEditText) findViewById(R.id.et_password);
		mEtEmail = (AutoClearEditText) findViewById(R.id.et_email);
		btn_left = (ImageView) findViewById(R.id.btn_title_left);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		btn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			pre();
			break;
		case R.id.btn_login:
			modifemail();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order, and the first failure stops the submission: new email equal to
	 * the current one, empty password, password format per FormValidation.isPwd, empty email, then
	 * email format. Only when all of them pass is the POST sent. A null HttpUtils instance is
	 * treated as no network, and nothing is validated in that case.
	 */
	private void modifemail() {
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
		} else {
			final String userEmail = mEtEmail.getText().toString();
			String userPwd = mEtPassword.getText().toString();
			// Skipped when the logged-in user has no email yet, so any valid address is accepted
			// as a first email.
			if (!TextUtils.isEmpty(getLoginUser().getEmail()) && userEmail.equals(getLoginUser().getEmail())) {
				mEtEmail.setError(Html.fromHtml("<font color=red>新邮箱不能和当前邮箱一致</font>"));
        	}else{
        	if (userPwd.equals("")) {
				mEtPassword.setError(Html
						.fromHtml("<font color=red>请输入密码</font>"));
			} else {

			if (userPwd == null || userPwd.equals("")) {
				mEtPassword.setError(Html
						.fromHtml("<font color=red>密码不能为空</font>"));
			}

			if (!FormValidation.isPwd(userPwd)) {
				mEtPassword.setError(Html
						.fromHtml("<font color=red>密码由6-16位数字&字母组成</font>"));
			} else {
				if (userEmail == null || userEmail.equals("")) {
					mEtEmail.setError(Html
							.fromHtml("<font color=red>邮箱不能为空</font>"));
				} else {
					if (!FormValidation.isEmail(userEmail)) {
						mEtEmail.setError(Html
								.fromHtml("<font color=red>请输入正确的邮箱</font>"));
					} else {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("email", userEmail);
						// If encoding throws, the exception is only printed and the request goes
						// out without a password entry.
						try {
							params.put("password",
									BASE64Util.encryptBASE64(userPwd));
						} catch (Exception e1) {

							e1.printStackTrace();
						}
						params.put("userId", "" + userId);
						httpUtils.send(
								HttpRequest.HttpMethod.POST,
								ConfigData.HOST + "/user/modifyEmail.htm",
								Util.generateRequestParams(params),
								new RequestCallBack<String>() {

									@Override
									public void onStart() {
										UIHelper.showLoadingDialog(mContext,
												"正在提交中");
									};

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										UIHelper.closeLoadingDialog();
										try {
											JSONObject jsonObject = JSONObject
													.parseObject(responseInfo.result);
											// A ret of "1" means success; any other value shows
											// the server's msg. A missing ret makes getString
											// return null, so equals throws and the catch shows
											// the generic failure toast.
											if (jsonObject.getString("ret")
													.equals("1")) {
												User user = UserService
														.get(ModifyEmailActivity.this);
												// Hands the activation screen the new address, the
												// stored user's id and saved password, and
												// modifyFlag set to true. Calling finish afterwards
												// removes this screen, so back does not return to
												// the form.
												Intent intent = new Intent(
														ModifyEmailActivity.this,
														ActivateEmailActivity.class);
												intent.putExtra("modifyFlag",
														true);
												intent.putExtra("userId",
														user.getUserId());
												intent.putExtra("account",
														userEmail);
												intent.putExtra("password",
														user.getPassword());
												startActivity(intent);
												showToast("邮箱修改成功，请激活");
												finish();
											} else {
												String msg = jsonObject
														.getString("msg");
												showToast(msg);
											}
										} catch (Exception e) {
											e.printStackTrace();
											showToast("提交失败，请稍后重试");
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// The dialog is closed before the toast is chosen, and
										// HttpUtil.detect decides between the "connecting" and
										// "check your network" messages.
										UIHelper.closeLoadingDialog();
										if (HttpUtil.detect(ModifyEmailActivity.this)) {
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
        	}
		}
	}

	private void pre() {
		clickBack();
	}

	@Override
	public String getPageName() {
		return "ModifyEmailPage";
	}

}
