/*
 * Shows the fans of a user page by page. loadList posts a request and, from the second page on,
 * sends the createTime of the last loaded entry. Results are appended to friendList, which the
 * FansAdapter shares, and message 10 then refreshes the adapter and ends load-more. Scrolling
 * triggers another loadList through the load-more listener. The adapter can send 202 to toggle
 * following a fan. Opening the screen resets the new-fans count in Config, and slide-delete is
 * registered but refused for every row.
 */
package com.beldetor.ui.friend;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.adapter.FansAdapter;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.Config;
import com.beldetor.entity.User;
import com.beldetor.service.AttentionUserService;
import com.beldetor.service.ConfigService;
import com.beldetor.tool.CustomListView;
import com.beldetor.tool.HttpUtil;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Util;
import com.beldetor.widget.delslidelistview.DelSlideListView;
import com.beldetor.widget.delslidelistview.OnDeleteListioner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 粉丝列表
 */
@SuppressLint("HandlerLeak")
public class MmFansActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnDeleteListioner {

	// 列表显示标签
	@ViewInject(R.id.titleView)
	private TextView titleView;

	/**
	 * The adapter receives this same list object, and loadList appends to it, so earlier pages
	 * stay in place.
	 */
	private List<User> friendList = new ArrayList<User>();
	@ViewInject(R.id.mmText)
	private TextView mmText;
	@ViewInject(R.id.mmList)
	private DelSlideListView firendListView;
	private FansAdapter friendAdapter;
	/**
	 * Whose fans are listed; it falls back to the signed-in user in onCreate.
	 */
	private long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mm_attention_list);
		ViewUtils.inject(this);
		// Falls back to the signed-in user's id. getLoginUser() must be non-null here.
		userId = getIntent().getLongExtra("userId", getLoginUser().getUserId());
		titleView.setText("粉丝");
		initList();
		// clear the new-fans marker once the list has been opened
		Config config = ConfigService.get(MmFansActivity.this);
		config.setNewFans(0);
		ConfigService.save(MmFansActivity.this, config);
	}

	@SuppressLint("InflateParams")
	private void initList() {
		friendAdapter = new FansAdapter(this, friendList, myHandler);
		LinearLayout head = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.default_head, null);
		firendListView.addHeaderView(head, null, true);
		firendListView.setAdapter(friendAdapter);
		firendListView.setOnItemClickListener(this);
		// Registered, but isCandelete returns false, so no row can be slide-deleted.
		firendListView.setDeleteListioner(this);
		// Each load-more calls loadList again, which continues after the last loaded entry.
		firendListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadList();
			}
		});
		// First page: the list is empty, so no lastCreateTime is sent.
		loadList();
	}

	@OnClick({ R.id.backImage })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImage:
			clickBack();
			break;
		default:
			break;
		}
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Hands the grown list to the adapter and ends the load-more state.
			case 10:
				friendAdapter.setFriends(friendList);
				firendListView.onLoadMoreComplete();
				break;
			case 202:
				// toggle the attention state of the user at the given index
				int index = (Integer) msg.obj;
				User fc = friendList.get(index);
				// Only 0 counts as not followed. Any other value is unfollowed and set to 0.
				if (fc.getIsAttention() == 0) {
					AttentionUserService.save(MmFansActivity.this, fc.getFriendId());
					fc.setIsAttention(1);
				} else {
					AttentionUserService.delete(MmFansActivity.this, fc.getFriendId());
					fc.setIsAttention(0);
				}
				friendAdapter.setFriends(friendList);
				break;
			default:
				break;
			}
		};
	};

	private void loadList() {
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			// Still sends message 10 so the load-more state ends even though no request is made.
			showToast("网络不可用，请检查网络");
			myHandler.sendEmptyMessage(10);
		} else {
			final User user = getLoginUser();
			// With no signed-in user neither a request nor message 10 is sent.
			if (user != null) {
				String url = "/user/getFansList.htm";
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", String.valueOf(userId));
				params.put("selfId", String.valueOf(user.getUserId()));
				// page on from the creation time of the last loaded entry
				if (friendList.size() > 0) {
					// For example, if the last entry's createTime is 5, the request carries
					// lastCreateTime "5", and the server returns the next page from there.
					params.put("lastCreateTime", "" + friendList.get(friendList.size() - 1).getCreateTime());
				}
				httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + url, Util.generateRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException exception, String msg) {
								LogUtils.e("启动获取关注用户信息异常");
								// A failure still sends message 10 so the load-more state ends.
								myHandler.sendEmptyMessage(10);
							}

							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// Parsing is not guarded. Once parsed, every reply sends message
								// 10, so onLoadMoreComplete is always called.
								JSONObject jo = JSONObject.parseObject(responseInfo.result);
								String ret = jo.getString("ret");
								if (ret != null && ret.equals("1")) {
									JSONArray ja = jo.getJSONArray("friendList");
									// A missing array appends nothing but still completes the
									// load.
									if (ja == null) {
										myHandler.sendEmptyMessage(10);
										return;
									}
									if (!ja.isEmpty()) {
										for (int i = 0; i < ja.size(); i++) {
											// Rows are appended with no duplicate check, so an
											// entry that is returned twice appears twice.
											friendList.add(JSONObject.toJavaObject(ja.getJSONObject(i), User.class));
										}
									}
									myHandler.sendEmptyMessage(10);
								} else {
									LogUtils.e("启动获取关注用户信息失败" + ret);
									myHandler.sendEmptyMessage(10);
								}
							}
						});
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 2 maps to index 0; the header rows and positions past the end are ignored.
		if (position - 2 >= 0 && position - 2 < friendList.size()) {
			User fc = friendList.get(position - 2);
			viewFriendUser(this, fc.getFriendId(), true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		// Fixed name reported for this page.
		return "MmSpecialAttentionUserPage";
	}

	@Override
	public void onBack() {
	}

	@Override
	public boolean isCandelete(int position) {
		// False for every row, so slide-delete never removes a fan.
		return false;
	}

	@Override
	public void onDelete(int position) {
	}

}
