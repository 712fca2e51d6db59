/*
 * Lists activity specials in a pull-to-refresh, load-more list and opens a special when a row is
 * tapped. loadThemeList posts the request. Its callback rebuilds or extends themeList and sends
 * myHandler a message whose what is the load type (11 refresh, 10 load more). The handler passes
 * themeList to the adapter and ends the loading state 1500 ms later. Paging uses the specialId of
 * the last loaded item as a cursor instead of a page number, and the title bar's back button calls
 * clickBack.
 */
package com.beldetor.ui.share;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.beldetor.adapter.IntelligentRecomAdapter;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.IntelligentRecom;
import com.beldetor.tool.CustomListView;
import com.beldetor.tool.HttpUtil;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ThemeListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.btn_title_left) private ImageView btn_title_left;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.subjectView) private CustomListView themeView;
	@ViewInject(R.id.tv_showmsg) private TextView tv_showmsg;
	private ArrayList<IntelligentRecom> themeList = new ArrayList<IntelligentRecom>();
	private IntelligentRecomAdapter themedapter;
	/**
	 * Number of items asked for in each call, sent as pageSize with every request.
	 */
	private static int pageSize = 10;
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				themedapter.setLists(themeList);
				myHandler.postDelayed(new Runnable() {
					public void run() {
						themeView.onLoadMoreComplete();
					}
				}, 1500);
				break;
			case 11:
				// After a refresh, an empty list shows tv_showmsg in place of rows.
				if (themeList.size() == 0) {
					tv_showmsg.setVisibility(View.VISIBLE);
				} else {
					tv_showmsg.setVisibility(View.GONE);
				}
				if (themedapter != null)
					themedapter.setLists(themeList);
				myHandler.postDelayed(new Runnable() {
					public void run() {
						themeView.onRefreshComplete();
					}
				}, 1500);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_subject_list);
		// Injection must come before initView, which uses the injected title and list views; it
		// also binds the @OnClick handler below.
		ViewUtils.inject(this);
		initView();
		initData();
	}
	
	/**
	 * Bound by ViewUtils.inject in onCreate; only the title bar's back button is handled.
	 */
	@OnClick({ R.id.btn_title_left})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			clickBack();
			break;
		default:
			break;
		}
	}
	
	private void initData() {
		loadThemeList(11);
	}

	private void initView() {
		tv_title.setText("同城活动列表");
		// The adapter starts with the empty themeList; rows appear once the first refresh reaches
		// the handler.
		themedapter = new IntelligentRecomAdapter(
				this, themeList);
		themeView.setAdapter(themedapter);
		themeView.setOnItemClickListener(this);
		themeView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadThemeList(11);
			}
		});
		themeView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadThemeList(10);
			}
		});
		loadThemeList(11);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Position 0 is ignored, and position n maps to themeList item n − 1.
		if (themeList == null || themeList.size() == 0||position<1) {
			return;
		}
		IntelligentRecom theme = themeList.get(position - 1);
		// Opening the special is left to viewSpecial, inherited from BaseActivity, which gets the
		// item's specialId.
		viewSpecial(theme.getSpecialId());
	}

	/**
	 * type 11 loads the first batch and replaces themeList; type 10 requests the items after the
	 * last loaded one and appends them.
	 */
	private void loadThemeList(final int type) {
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		// With no HttpUtils instance the user gets a toast, and the handler just closes the
		// loading state over the current list.
		if (null == httpUtils) {
			showToast("网络不可用，请检查网络");
			if (type == 11) {
				myHandler.sendEmptyMessage(11);
			} else {
				myHandler.sendEmptyMessage(10);
			}
		} else {
			Map<String, String> params = new HashMap<String, String>();
			if (type==11) {
				themeView.onRefreshing();
			} else {
				// Cursor paging: with 10 items whose last specialId is 57, load more sends lastId
				// "57" and pageSize "10". With an empty list no lastId is sent, so the request
				// carries only pageSize, like a refresh.
				if(themeList.size()>0){
					params.put("lastId", themeList.get(themeList.size()-1).getSpecialId()+"");
				}
			}
			params.put("pageSize", String.valueOf(pageSize));
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/play/special/getList.htm",
					Util.generateRequestParams(params),
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = JSONObject
										.parseObject(responseInfo.result);
								String code = jsonObject.getString("ret");
								Message msg = myHandler.obtainMessage();
								msg.what = type;
								if (code.equals("1")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("specialList");
									// A refresh swaps in a new list; the adapter gets it when the
									// handler calls setLists.
									if (type == 11) {
										themeList = new ArrayList<IntelligentRecom>();
									}
									if (jsonArray != null
											&& jsonArray.size() > 0) {
										for (int i = 0; i < jsonArray.size(); i++) {
											IntelligentRecom theme = JSONObject
													.toJavaObject(
															(JSONObject) jsonArray
																	.get(i),
															IntelligentRecom.class);
											themeList.add(theme);
										}
									}
								} else {
									// Any other ret shows the server's msg, and the message is
									// still sent, which leaves the list unchanged but closes the
									// loading state.
									String resultMsg = jsonObject
											.getString("msg");
									Toaster.showShort(ThemeListActivity.this, resultMsg);
								}
								myHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								// A parse failure, including a missing ret, closes the loading
								// state at once and skips the handler, so the adapter is not
								// updated.
								if (type == 11) {
									themeView.onRefreshComplete();
								} else {
									themeView.onLoadMoreComplete();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// detect picks the toast text: the load-failed message when it returns
							// true, the check-network message otherwise. themeList stays as it
							// was.
							if (HttpUtil.detect(ThemeListActivity.this))
								Toaster.showShort(ThemeListActivity.this, "加载失败");
							else
								Toaster.showShort(ThemeListActivity.this, "请检查你的网络");
							myHandler.postDelayed(new Runnable() {
								public void run() {
									if (type == 11) {
										themeView.onRefreshComplete();
									} else {
										themeView.onLoadMoreComplete();
									}
								}
							}, 1500);
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "ThemePage";
	}
}
