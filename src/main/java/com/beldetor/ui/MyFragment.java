/*
 * Shows the signed-in user's profile summary and opens the personal screens. showUser draws the
 * User from getUser on view creation, on each resume and on each broadcast the receiver gets.
 * Clicks need a user and otherwise ask for login by broadcast. The certification entry goes
 * through request, a POST helper that shows a loading dialog, checks the ret field and passes the
 * JSON to a Reply, whose ok starts the next screen.
 */
package com.beldetor.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.beldetor.constants.ActionConstants;
import com.beldetor.constants.Constants;
import com.beldetor.entity.CertifiedTag;
import com.beldetor.entity.User;
import com.beldetor.service.ConfigService;
import com.beldetor.service.SessionService;
import com.beldetor.service.UserService;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseFragment;
import com.beldetor.ui.certified.CertifiedNext1Activity;
import com.beldetor.ui.certified.CertifiedNext2Activity;
import com.beldetor.ui.friend.MmAttentionActivity;
import com.beldetor.ui.friend.MmFansActivity;
import com.beldetor.ui.friend.MmMsgActivity;
import com.beldetor.ui.friend.SysChatActivity;
import com.beldetor.ui.my.CollectShareActivity;
import com.beldetor.ui.my.MySetActivity;
import com.beldetor.ui.my.MyShareListActivity;
import com.beldetor.ui.my.MySignListActivity;
import com.beldetor.ui.share.ShareMsgListActivity;
import com.beldetor.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Tab 3: the logged-in user's head, nickname, level and counts, and the entries to the my-area
 * screens (settings, messages, signatures, follows, fans, my shares, collections, certification).
 * Refreshes on the score-change and "refurbishmyfragment" broadcasts, and asks for the score
 * again at most every SCORE_INFO_TIMEINTERVAL.
 */
public class MyFragment extends BaseFragment {
	@ViewInject(R.id.headImage)
	private ImageView headImage;
	@ViewInject(R.id.nicknameView)
	private TextView nicknameView;
	@ViewInject(R.id.levelView)
	private TextView levelView;
	@ViewInject(R.id.sexView)
	private TextView sexView;
	@ViewInject(R.id.signDaysView)
	private TextView signDaysView;
	@ViewInject(R.id.homePagesView)
	private TextView homePagesView;
	@ViewInject(R.id.unreadsMsg)
	private TextView unreadsMsg;
	@ViewInject(R.id.mySignView)
	private TextView mySignView;
	@ViewInject(R.id.myAttentionView)
	private TextView myAttentionView;
	@ViewInject(R.id.myFansView)
	private TextView myFansView;
	@ViewInject(R.id.messagesText)
	private TextView messagesText;

	private View view;
	/**
	 * Time of the last score request; it starts at 0, so the first resume always asks.
	 */
	private long lastScoreTime;

	/**
	 * Any of the registered broadcasts only redraws from the stored user; nothing is fetched.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showUser();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ActionConstants.ACTION_USER_SCORE_CHANGE_MESSAGE);
		filter.addAction("refurbishmyfragment");
		filter.addAction(ActionConstants.ACTION_MESSAGE_CHAT);
		// The chat action is registered too, so the message badges refresh on new chat messages.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreation; a View can have only one parent, so it
		// is detached from its old container before being returned again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.my, null);
			// Injection runs once, together with the single inflation, and binds the annotated
			// fields and the OnClick methods.
			ViewUtils.inject(this, view);
		}
		showUser();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showUser();
		// The stamp is set before the request, so even a failing request waits a full interval
		// before the next try.
		if (System.currentTimeMillis() - lastScoreTime > Constants.SCORE_INFO_TIMEINTERVAL) {
			lastScoreTime = System.currentTimeMillis();
			UserService.getScore(getActivity());
		}
	}

	private void showUser() {
		User user = getUser();
		// The receiver can fire before the view exists or when no user is logged in, and both
		// cases return without touching the fields.
		if (view == null || user == null) {
			return;
		}
		// An empty or missing head URL falls back to a built-in head chosen by sex name: exactly
		// "男" (male) gives the man head, and any other value, including null, gives the woman
		// head.
		if (user.getHeadUrl() != null && !user.getHeadUrl().equals("")) {
			ImageLoader.getInstance().displayImage(user.getHeadUrl(), headImage);
		} else {
			headImage.setImageResource("男".equals(user.getSexName()) ? R.drawable.man_head : R.drawable.woman_head);
		}
		nicknameView.setText(user.getNickname());
		// Sex code 0 selects the female title, and any other code the male one.
		levelView.setText("LV" + user.getScoreLevel() + " "
				+ (user.getSex() == 0 ? user.getFemaleTitle() : user.getMaleTitle()));
		sexView.setText(user.getSexName());
		signDaysView.setText("连么" + user.getSigninDays() + "天");
		homePagesView.setText(user.getViewHomepages() + "人看过");
		mySignView.setText(user.getMySign());
		myAttentionView.setText(String.valueOf(user.getAttentionNum()));
		myFansView.setText(String.valueOf(user.getFansNum()));
		// Two separate counters: the session count from SessionService drives messagesText, and
		// the stored config count drives unreadsMsg; each badge is hidden when its count is zero
		// or less.
		int sessionMessages = SessionService.countNewMessages(getActivity());
		messagesText.setText(String.valueOf(sessionMessages));
		messagesText.setVisibility(sessionMessages > 0 ? View.VISIBLE : View.GONE);
		int newMessages = ConfigService.get(getActivity()).getNewMessages();
		unreadsMsg.setText(String.valueOf(newMessages));
		unreadsMsg.setVisibility(newMessages > 0 ? View.VISIBLE : View.GONE);
	}

	@OnClick({ R.id.setView, R.id.unreadsMsg_layout, R.id.officialMmLayout, R.id.mySignLayout,
			R.id.myAttentionLayout, R.id.myFansLayout, R.id.shareListLayout, R.id.myCyShareLayout,
			R.id.myScShareLayout, R.id.expertLayout })
	private void onClick(View v) {
		User user = getUser();
		if (user == null) {
			getActivity().sendBroadcast(new Intent(ActionConstants.ACTION_LOGIN_SHOW));
			return;
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.setView:
			intent = new Intent(getActivity(), MySetActivity.class);
			break;
		case R.id.unreadsMsg_layout:
			intent = new Intent(getActivity(), ShareMsgListActivity.class);
			break;
		case R.id.officialMmLayout:
			intent = new Intent(getActivity(), SysChatActivity.class);
			break;
		case R.id.mySignLayout:
			intent = new Intent(getActivity(), MySignListActivity.class);
			break;
		case R.id.myAttentionLayout:
			intent = new Intent(getActivity(), MmAttentionActivity.class);
			intent.putExtra("userId", user.getUserId());
			break;
		case R.id.myFansLayout:
			intent = new Intent(getActivity(), MmFansActivity.class);
			intent.putExtra("userId", user.getUserId());
			break;
		case R.id.shareListLayout:
		case R.id.myCyShareLayout:
			intent = new Intent(getActivity(), MyShareListActivity.class);
			// Both layouts open the same list and are told apart by type, "fq" for shareListLayout
			// and "cy" for myCyShareLayout, each with isView false.
			intent.putExtra("type", v.getId() == R.id.shareListLayout ? "fq" : "cy");
			intent.putExtra("userId", user.getUserId());
			intent.putExtra("isView", false);
			break;
		case R.id.myScShareLayout:
			intent = new Intent(getActivity(), CollectShareActivity.class);
			break;
		case R.id.expertLayout:
			// Certification starts its screen from the network reply, so intent stays null here
			// and nothing is started directly.
			openCertification(user);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/** 私信: the chat sessions. */
	@OnClick({ R.id.sessionText })
	private void openSessions(View v) {
		// Unlike onClick, this entry does not check for a logged-in user.
		startActivity(new Intent(getActivity(), MmMsgActivity.class));
	}

	/**
	 * Certified: the current certification (/certified/get.htm) opens step 2 to edit it. Otherwise
	 * the tag list (/user/tag/getAllTags.htm) opens step 1 of the application.
	 */
	private void openCertification(User user) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(user.getUserId()));
		// Only the value 1 counts as certified; any other value leads to the tag list.
		if (user.getIsCertified() == 1) {
			request("/certified/get.htm", params, new Reply() {
				@Override
				void ok(JSONObject json) {
					JSONObject result = json.getJSONObject("result");
					Intent intent = new Intent(getActivity(), CertifiedNext2Activity.class);
					// The result object is converted into a User for step 2 and sent along with
					// its tagId and tagName.
					intent.putExtra("user", JSONObject.toJavaObject(result, User.class));
					intent.putExtra("tagId", result.getLongValue("tagId"));
					intent.putExtra("tagName", result.getString("tagName"));
					startActivity(intent);
				}
			});
		} else {
			request("/user/tag/getAllTags.htm", params, new Reply() {
				@Override
				void ok(JSONObject json) {
					// Copied into an ArrayList so it can go into the intent as a Serializable
					// extra; a missing tagList throws here, which the try in request turns into
					// the load-failed toast.
					ArrayList<CertifiedTag> tagList = new ArrayList<CertifiedTag>(
							json.getJSONArray("tagList").toJavaList(CertifiedTag.class));
					Intent intent = new Intent(getActivity(), CertifiedNext1Activity.class);
					intent.putExtra("tagList", tagList);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * ok runs inside request's try block, so any exception it throws shows the load-failed toast
	 * instead of crashing.
	 */
	private abstract static class Reply {
		abstract void ok(JSONObject json);
	}

	/** POSTs to the server; ret "1" goes to reply, any other ret shows msg. */
	private void request(String path, Map<String, String> params, final Reply reply) {
		HttpUtils httpUtils = HttpUtil.getInstance(getActivity());
		// getInstance returns null when no network is connected; then only a check-network toast
		// appears, with no dialog and no request.
		if (httpUtils == null) {
			UIHelper.show(getActivity(), "请检查你的网络");
			return;
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + path, Util.generateRequestParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// The loading dialog opened here is closed in both onSuccess and
						// onFailure.
						UIHelper.showLoadingDialog(getActivity(), "请稍候");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						try {
							JSONObject json = JSONObject.parseObject(responseInfo.result);
							// ret is read as a string, so both a numeric 1 and a string "1" in the
							// JSON reach the reply.
							if ("1".equals(json.getString("ret"))) {
								reply.ok(json);
							} else {
								UIHelper.show(getActivity(), json.getString("msg"));
							}
						} catch (Exception e) {
							UIHelper.show(getActivity(), "加载失败，请重试！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIHelper.closeLoadingDialog();
						// The message depends on the network state at the moment of failure: a
						// load-failed toast when connected, and the check-network toast otherwise.
						UIHelper.show(getActivity(), HttpUtil.detect(getActivity()) ? "加载失败，请重试！" : "请检查你的网络");
					}
				});
	}

	@Override
	public void onDestroy() {
		// This call must stay paired with the registration in onCreate, since unregistering a
		// receiver that was never registered throws.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "MyPage";
	}
}
