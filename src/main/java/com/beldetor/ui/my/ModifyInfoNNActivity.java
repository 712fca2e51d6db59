/*
 * Edits the user's nickname. The field is prefilled from the cached User, and save() posts it to
 * the generic modifyInfo endpoint as a key/keyValue pair. On a reply with ret "1", the nickname is
 * copied into the cached User and persisted with UserService so other screens read the new value,
 * then clickBack leaves. The back key instead reopens ModifyInfo before leaving.
 */
package com.beldetor.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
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
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Util;
import com.beldetor.widget.AutoClearEditText;

import java.util.HashMap;
import java.util.Map;

public class ModifyInfoNNActivity extends BaseActivity implements
		View.OnClickListener {

	private User user;
	private AutoClearEditText et_nick_name;
	private ImageView btn_title_left;
	private Button btn_login;
	private TextView title;
	private String nickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyinfonickname);
		user = UserService.get(this);
		initView();
	}

	private void initView() {
		// Reloads the User from UserService over the one fetched in onCreate; this instance is the
		// one later updated and saved.
		user = UserService.get(mContext);
		btn_title_left = (ImageView) findViewById(R.id.btn_title_left);
		btn_login = (Button) findViewById(R.id.btn_login);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("昵称");
		et_nick_name = (AutoClearEditText) findViewById(R.id.et_nick_name);
		et_nick_name.setText(user.getNickname());
		btn_title_left.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			pre();
			break;
		case R.id.btn_login:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		// A null client is treated as no network, so the empty-name check never runs in that case.
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
		} else {
			nickName = et_nick_name.getText().toString();
			// An empty name is flagged on the field itself; a name of only spaces passes this
			// check.
			if (nickName == null || nickName.equals("")) {
				et_nick_name.setError(Html
						.fromHtml("<font color=red>昵称不为空</font>"));
			} else {
				long userId = user.getUserId();

				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", "" + userId);
				// key names the profile field that keyValue belongs to.
				params.put("key", "nickname");
				params.put("keyValue", nickName);
				httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST
						+ "/user/modifyInfo.htm",
						Util.generateRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								UIHelper.showLoadingDialog(mContext, "正在提交中");
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								UIHelper.closeLoadingDialog();
								try {
									JSONObject jsonObject = JSONObject
											.parseObject(responseInfo.result);
									// A ret of "1" means success; otherwise the server's msg is
									// shown. A missing ret or a bad body falls into the catch and
									// shows a generic toast.
									if (jsonObject.getString("ret").equals("1")) {
										showToast("昵称修改成功");
										// The local copy is updated only after the server accepts,
										// so a failed request leaves the cached nickname
										// unchanged.
										user.setNickname(nickName);
										UserService.save(
												ModifyInfoNNActivity.this, user);
										clickBack();
									} else {
										String msg = jsonObject
												.getString("msg");
										showToast(msg);
									}
								} catch (Exception e) {
									showToast("提交失败，请稍后重试");

									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// After the dialog closes, HttpUtil.detect picks between the
								// "connecting" and "check your network" toasts.
								UIHelper.closeLoadingDialog();
								if (HttpUtil.detect(ModifyInfoNNActivity.this)) {
									showToast("连接中，请稍后！");
								} else {
									showToast("请检查你的网络");
								}
							}
						});

			}
		}
	}

	private void pre() {
		clickBack();
	}

	@Override
	public String getPageName() {
		return "ModifyInfoNNPage";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens ModifyInfo, then runs clickBack and returns false; other keys go to the
		// default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(mContext, ModifyInfo.class));
			clickBack();
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
	}
}
