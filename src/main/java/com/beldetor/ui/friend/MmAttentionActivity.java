/*
 * Shows the list of users that a given user follows, loaded once from the server with no paging.
 * onCreate picks whose list to show, and initList wires the adapter, header and listeners before
 * calling getList. On success, getList's callback swaps in a new friendList and sends message 10,
 * so myHandler hands that list to the adapter and ends the list view's loading state. The adapter
 * shares myHandler, which it can send a 202 message to toggle one entry's follow state. When the
 * viewer owns the list, a slide-delete removes the entry and unfollows that user.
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
import com.beldetor.adapter.AttentionAdapter;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.User;
import com.beldetor.service.AttentionUserService;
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
 * 关注用户列表
 */
public class MmAttentionActivity extends BaseActivity implements OnDeleteListioner, AdapterView.OnItemClickListener {

	// 列表显示标签
	@ViewInject(R.id.titleView)
	private TextView titleView;

	/**
	 * Holds the rows that the handler, item clicks and deletes index into. getList replaces it
	 * with a new list, so the adapter sees new data only after setFriends runs on message 10.
	 */
	private List<User> friendList = new ArrayList<User>();
	@ViewInject(R.id.mmText)
	private TextView mmText;
	@ViewInject(R.id.mmList)
	private DelSlideListView firendListView;
	private AttentionAdapter friendAdapter;
	/**
	 * Names whose follows are listed. It is compared with the signed-in id to decide whether
	 * deletion is offered.
	 */
	private long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mm_attention_list);
		ViewUtils.inject(this);
		// Without a "userId" extra the list shows the signed-in user's own follows. getLoginUser()
		// must be non-null here because it is dereferenced.
		userId = getIntent().getLongExtra("userId", getLoginUser().getUserId());
		titleView.setText("关注");
		initList();
	}

	@SuppressLint("InflateParams")
	private void initList() {
		// Re-created so that the adapter and this field start out holding the same empty list.
		friendList = new ArrayList<User>();
		// myHandler is shared with the adapter; case 202 below expects msg.obj to be an Integer
		// index into friendList.
		friendAdapter = new AttentionAdapter(this, friendList, myHandler);
		friendAdapter.setOnDeleteListioner(this);
		LinearLayout head = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.default_head, null);
		// With this header in place, onItemClick treats positions from 2 upward as list entries.
		firendListView.addHeaderView(head, null, true);
		firendListView.setAdapter(friendAdapter);
		// only the owner of the list may slide-delete entries
		if (userId == getLoginUser().getUserId()) {
			firendListView.setDeleteListioner(this);
		}
		firendListView.setOnItemClickListener(this);
		getList();
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Hands the loaded list to the adapter and stops the list view's loading state.
			case 10:
				friendAdapter.setFriends(friendList);
				firendListView.onLoadMoreComplete();
				break;
			case 202:
				// toggle the attention state of the user at the given index
				int index = (Integer) msg.obj;
				// The index must lie inside friendList, or get throws IndexOutOfBoundsException.
				User fc = friendList.get(index);
				// Only 0 counts as not followed. Any other value is unfollowed and reset to 0:
				// isAttention 1 calls delete and becomes 0.
				if (fc.getIsAttention() == 0) {
					AttentionUserService.save(MmAttentionActivity.this, fc.getFriendId());
					fc.setIsAttention(1);
				} else {
					AttentionUserService.delete(MmAttentionActivity.this, fc.getFriendId());
					fc.setIsAttention(0);
				}
				// Passes the changed list back so the adapter reflects the new state.
				friendAdapter.setFriends(friendList);
				break;
			default:
				break;
			}
		}
	};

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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 2 maps to index 0. Positions 0 and 1, and any past the last entry, are ignored.
		if (position - 2 >= 0 && position - 2 < friendList.size()) {
			User fc = friendList.get(position - 2);
			viewFriendUser(this, fc.getFriendId(), true);
		}

	}

	@Override
	public boolean isCandelete(int position) {
		return true;
	}

	@Override
	public void onDelete(int position) {
		// The position is used directly as the friendList index, with no header offset as in
		// onItemClick. The entry is removed and unfollowed before the view drops the row and the
		// adapter is told the data changed.
		User fc = friendList.remove(position);
		AttentionUserService.delete(this, fc.getFriendId());
		firendListView.deleteItem();
		friendAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取列表
	 */
	private void getList() {
		// With no signed-in user no request is made, and the list stays empty.
		final User user = getLoginUser();
		if (user != null) {
			String url = "/user/getAttentionUserList.htm";
			Map<String, String> params = new HashMap<String, String>();
			// userId names the listed user and selfId the signed-in one.
			params.put("userId", String.valueOf(userId));
			params.put("selfId", String.valueOf(user.getUserId()));
			HttpUtils httpUtils = HttpUtil.getInstance(this);
			// Without an HttpUtils instance it returns with no request and no message, so the
			// loading state is not ended.
			if (httpUtils == null) {
				return;
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + url, Util.generateRequestParams(params),
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String msg) {
							// A failure is only logged; the list and the loading state are left
							// unchanged.
							LogUtils.e("启动获取关注用户信息异常");
						}

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jo = JSONObject.parseObject(responseInfo.result);
								String ret = jo.getString("ret");
								// Only a ret of "1" is success. A null or other value is logged
								// and the method returns before message 10.
								if (ret != null && ret.equals("1")) {
									JSONArray ja = jo.getJSONArray("friendList");
									// The field is cleared before the array is checked. A missing
									// "friendList" therefore empties the field but sends no
									// message 10, so the adapter keeps its old rows.
									friendList = new ArrayList<User>();
									if (ja == null)
										return;
									if (!ja.isEmpty()) {
										for (int i = 0; i < ja.size(); i++) {
											// Each element is mapped onto User by fastjson field
											// names.
											friendList.add(JSONObject.toJavaObject(ja.getJSONObject(i), User.class));
										}
									}
								} else {
									LogUtils.e("启动获取关注用户信息失败" + ret);
									return;
								}
							} catch (Exception e) {
								LogUtils.e("启动获取关注用户信息异常", e);
								// The toast appears only when parsing or mapping throws.
								showToast("加载失败，请重试！");
								return;
							}
							// This is not reached after a parse exception, when ret is not "1" or
							// the array is missing.
							myHandler.sendEmptyMessage(10);
						}
					});
		}
	}

	@Override
	public void onBack() {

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
		return "MmAttentionUserPage";
	}

}
