/*
 * Shows the users filed under one certified tag, loaded page by page from the server by POST.
 * getList sends the tag id, plus the last loaded user's createTime when loading more. It parses
 * the JSON reply into userList and, on every callback path, posts message 11 (refresh) or 10 (load
 * more) to myHandler. The handler hands userList to the adapter and ends the list's refresh or
 * load-more state. The tag must arrive as the "certifiedTag" intent extra, because initView and
 * getList read it without a null check.
 */
package com.beldetor.ui.certified;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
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
import com.beldetor.adapter.CertifiedTagUserAdapter;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.CertifiedTag;
import com.beldetor.entity.User;
import com.beldetor.tool.CustomListView;
import com.beldetor.tool.HttpUtil;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertifiedListActivity extends BaseActivity {

	@ViewInject(R.id.listView)
	private CustomListView listView;

	/**
	 * Refresh replaces this list with a new object, so the adapter only sees the new contents when
	 * the handler calls setList.
	 */
	private List<User> userList;
	private CertifiedTagUserAdapter certifiedTagUserAdapter;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_showmsg)
	private TextView tv_showmsg;

	private CertifiedTag certifiedTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certified_tag_user);
		ViewUtils.inject(this);
		// Read before initView and initListView, both of which dereference it.
		certifiedTag = (CertifiedTag) getIntent().getSerializableExtra(
				"certifiedTag");
		initView();
		initListView();
	}

	private void initView() {
		tv_title.setText(certifiedTag.getTagName());
	}

	private void initListView() {
		userList = new ArrayList<User>();
		certifiedTagUserAdapter = new CertifiedTagUserAdapter(this, userList,
				myHandler);
		listView.setAdapter(certifiedTagUserAdapter);
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getList(11);
			}
		});
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getList(10);
			}
		});
		// The first load is a refresh (type 11), so the header shows its refreshing state until
		// the handler completes it.
		listView.onRefreshing();
		getList(11);
	}

	/**
	 * @param type
	 *            类型 11 刷新 10 加载
	 */
	private void getList(final int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tagId", String.valueOf(certifiedTag.getTagId()));
		// Only a load-more on a non-empty list sends lastTime, the createTime of the last user
		// shown, as a cursor. A refresh, or a load-more on an empty list, sends just tagId and so
		// asks for the first page.
		if (type == 10 && userList.size() > 0) {
			params.put("lastTime",
					String.valueOf(userList.get(userList.size() - 1)
							.getCreateTime()));
		}

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		// Returning here posts no message, so the list stays in whatever refreshing or loading
		// state it was in.
		if (httpUtils == null) {
			return;
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				ConfigData.HOST + "/certified/getListByTagId.htm",
				Util.generateRequestParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = JSONObject
									.parseObject(responseInfo.result);
							// A "ret" other than "1" shows the server's "msg" as a toast and
							// leaves userList unchanged. A missing "ret" throws, and the catch
							// below handles that.
							if (jsonObject.getString("ret").equals("1")) {
								// On refresh the old users are dropped by starting a new list. On
								// load more, the parsed users are appended after the existing
								// ones.
								if (type == 11) {
									userList = new ArrayList<User>();
								}
								JSONArray jsonArray = jsonObject
										.getJSONArray("userList");
								if (jsonArray != null && jsonArray.size() > 0) {
									for (int i = 0; i < jsonArray.size(); i++) {
										User user = JSONObject
												.toJavaObject(
														(JSONObject) jsonArray
																.get(i),
														User.class);
										userList.add(user);
									}
								}
							} else {
								String msg = jsonObject.getString("msg");
								Toaster.showShort(CertifiedListActivity.this,
										msg);
							}

							// Sent even when "ret" was not "1", so the handler always ends the
							// list animation once a reply has been handled.
							if (type == 11) {
								myHandler.sendEmptyMessage(11);
							} else {
								myHandler.sendEmptyMessage(10);
							}

						} catch (Exception e) {
							e.printStackTrace();
							// Parse failures still post the matching message, so the list does not
							// stay spinning.
							if (type == 11) {
								myHandler.sendEmptyMessage(11);
							} else {
								myHandler.sendEmptyMessage(10);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (type == 11) {
							myHandler.sendEmptyMessage(11);
						} else {
							myHandler.sendEmptyMessage(10);
						}
						// The toast wording depends on HttpUtil.detect: true gives "load failed",
						// otherwise it asks the user to check the network.
						if (HttpUtil.detect(CertifiedListActivity.this)) {
							Toaster.showShort(CertifiedListActivity.this, "加载失败");
						} else {
							Toaster.showShort(CertifiedListActivity.this,
									"请检查你的网络");
						}
					}
				});
	}

	/**
	 * Created as a field initializer, so it already exists when initListView passes it to the
	 * adapter inside onCreate.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// Message 200 must carry the user's id as a Long in obj.
				viewFriendUser(CertifiedListActivity.this, (Long) msg.obj, true);
				break;
			case 10:
				if (certifiedTagUserAdapter != null) {
					certifiedTagUserAdapter.setList(userList);
				}
				listView.onLoadMoreComplete();
				break;
			case 11:
				// The empty-state message is toggled only after a refresh; load-more leaves it as
				// it was.
				if (userList.size() == 0) {
					tv_showmsg.setVisibility(View.VISIBLE);
				} else {
					tv_showmsg.setVisibility(View.GONE);
				}
				if (certifiedTagUserAdapter != null) {
					certifiedTagUserAdapter.setList(userList);
				}
				// The refresh header closes 500 ms after the data is set, not immediately.
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 500);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public String getPageName() {
		return "certifiedListPage";
	}

	@OnClick({ R.id.backImage })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImage: // 返回
			clickBack();
			break;
		default:
			break;
		}
	}

}
