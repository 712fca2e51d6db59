/*
 * Sends the typed feedback as a text message to the official account. submit checks for a stored
 * user, non-empty trimmed text and an HTTP client, then POSTs to
 * URLConstants.OFFICIAL_MM_SEND_URL. A loading dialog covers the request: it opens in onStart and
 * closes in both result callbacks. Only a reply with ret "1" saves a sent OfficialMm copy through
 * OfficialMmService and closes the screen. Any other reply shows the server's msg and keeps the
 * typed text for another try.
 */
package com.beldetor.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.constants.URLConstants;
import com.beldetor.entity.OfficialMm;
import com.beldetor.entity.User;
import com.beldetor.service.OfficialMmService;
import com.beldetor.service.UserService;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.symeto.ap.entity.MsgType;

import java.util.HashMap;
import java.util.Map;

/**
 * 问题反馈 (from the official chat): the text goes to the official account as a text message
 * (/official/sendMsg.htm, as SysChatActivity sends) and is kept in the local official chat.
 */
public class PsdFeedbackProblem extends BaseActivity implements View.OnClickListener {
	private EditText et_fanku;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_psd_fankui);
		((TextView) findViewById(R.id.tv_title)).setText("问题反馈");
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_title_right).setOnClickListener(this);
		et_fanku = (EditText) findViewById(R.id.et_fanku);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_title_right) {
			submit();
		} else {
			clickBack();
		}
	}

	private void submit() {
		// Trimmed, so input that is only whitespace counts as empty. Final because the success
		// callback stores it.
		final String content = et_fanku.getText().toString().trim();
		// Captured now, so the saved message carries the id of the user who submitted, even if the
		// stored user changes before the reply.
		final User user = UserService.get(this);
		if (user == null) {
			showToast("请先登录");
			return;
		}
		if (content.length() == 0) {
			showToast("请填写反馈内容");
			return;
		}
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", user.getUserId() + "");
		params.put("msgType", "0");
		params.put("msgWords", content);
		params.put("type", "0");
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.OFFICIAL_MM_SEND_URL,
				Util.generateRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onStart() {
						UIHelper.showLoadingDialog(mContext, "正在提交中");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						// A reply that does not parse, or whose ret is not "1", is treated as a
						// failure.
						if (jsonObject != null && "1".equals(jsonObject.getString("ret"))) {
							// The local copy is marked as sent and stamped with the device time at
							// success; MsgType.TEXT supplies its send type.
							OfficialMm message = new OfficialMm();
							message.setSend(true);
							message.setCreateTime(System.currentTimeMillis());
							message.setMsgWords(content);
							message.setSendType(MsgType.TEXT.getValue());
							message.setUserId(user.getUserId());
							OfficialMmService.save(PsdFeedbackProblem.this, message);
							showToast("反馈成功，感谢你的意见");
							// The screen closes only after a confirmed send, so a failure leaves
							// the text in place.
							finish();
						} else {
							showToast(jsonObject == null ? "提交失败" : jsonObject.getString("msg"));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIHelper.closeLoadingDialog();
						// HttpUtil.detect chooses the message: with a network present the failure
						// shows a wait-and-retry hint, otherwise a check-your-network hint.
						showToast(HttpUtil.detect(mContext) ? "连接中，请稍后！" : "请检查你的网络");
					}
				});
	}

	@Override
	public String getPageName() {
		return "PsdFeedbackProblemPage";
	}
}
