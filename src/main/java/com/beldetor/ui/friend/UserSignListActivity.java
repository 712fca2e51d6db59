/*
 * Pages through one user's signatures. Each POST to /user/getMySign.htm sends the user id, lastId
 * and a page size of 10, and the reply's mySignList is appended to signList. lastId then becomes
 * the log id of the last item received, so the next load-more request continues after it.
 * loadSigns runs once from onCreate and again on each CustomListView load-more event.
 */
package com.beldetor.ui.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beldetor.R;
import com.beldetor.adapter.UserSignAdapter;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.MySign;
import com.beldetor.tool.CustomListView;
import com.beldetor.tool.HttpUtil;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A user's signature history (extra "friendId"), read only, newest first, 10 per page. */
public class UserSignListActivity extends BaseActivity {

	private long friendId;
	/**
	 * Start value sent with the first request; it is overwritten by the log id of each sign
	 * received.
	 */
	private long lastId = 999999999999999999L;
	/**
	 * One list grows across pages and is never cleared; the adapter shows this same instance.
	 */
	private List<MySign> signList = new ArrayList<MySign>();
	private UserSignAdapter adapter;
	private CustomListView listView;
	private TextView showMsgView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_mysign_list);
		// Defaults to 0 when the extra is missing, and 0 is then sent as userId.
		friendId = getIntent().getLongExtra("friendId", 0);
		((TextView) findViewById(R.id.tv_title)).setText("签名");
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBack();
			}
		});
		showMsgView = (TextView) findViewById(R.id.tv_showmsg);
		listView = (CustomListView) findViewById(android.R.id.list);
		adapter = new UserSignAdapter(this, signList);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadSigns();
			}
		});
		loadSigns();
	}

	private void loadSigns() {
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		// A null client is taken as no network. onLoadMoreComplete still runs, so the list leaves
		// its loading state and can try again.
		if (httpUtils == null) {
			listView.onLoadMoreComplete();
			showToast("网络不可用，请检查网络");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(friendId));
		params.put("lastId", String.valueOf(lastId));
		params.put("pageSize", "10");
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/getMySign.htm",
				Util.generateRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Runs first on every reply, including error replies, so the list never
						// stays in its loading state.
						listView.onLoadMoreComplete();
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						// Only ret "1" is success; otherwise the server's msg is shown and the
						// list is left unchanged.
						if (!"1".equals(jsonObject.getString("ret"))) {
							showToast(jsonObject.getString("msg"));
							return;
						}
						JSONArray jsonArray = jsonObject.getJSONArray("mySignList");
						// A reply without mySignList counts as an empty page.
						for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
							MySign sign = jsonArray.getJSONObject(i).toJavaObject(MySign.class);
							// Overwritten on each item, so it ends at the last one. Example: a
							// page with log ids 50, 48, 45 makes the next request send lastId 45.
							lastId = sign.getLogId();
							signList.add(sign);
						}
						adapter.change(signList);
						// The empty-state text shows only while no sign has been loaded at all,
						// not when a later page comes back empty.
						showMsgView.setVisibility(signList.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						listView.onLoadMoreComplete();
						showToast("请检查您的网络");
					}
				});
	}

	@Override
	public String getPageName() {
		return "UserSignListPage";
	}
}
