/*
 * A fragment that lists tribe activities page by page from the server's activity list endpoint.
 * Its type picks extra filters, while city (first read from the "activityPositionCity"
 * preferences) and beginTime, both settable from outside, narrow the query. intentLocalList sends
 * what-code 11 for a fresh load, which resets paging and replaces the list, or 10 to append the
 * next page. Every path, including a failed request, a parse error and a missing client, ends by
 * sending that code to myHandler. The handler pushes list into the adapter and ends the refresh or
 * load-more indicator after 1.5 seconds.
 */
package com.beldetor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.beldetor.R;
import com.beldetor.adapter.ActivityAdapter;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.TribeActivity;
import com.beldetor.tool.CustomListView;
import com.beldetor.tool.HttpUtil;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.base.BaseFragment;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  ActivityTypeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.listView)
	private CustomListView listView;
	@ViewInject(R.id.showMsgView)
	private TextView showMsgView;
	private View view;
	ActivityAdapter adapter;
	/**
	 * Holds the id of the last tapped item.
	 */
	long activityId;
	TribeActivity tribeActivity;
	private String city;
	private long beginTime;
	
	/**
	 * A fresh load replaces this reference instead of clearing it, so the handler has to hand the
	 * new list to the adapter.
	 */
	List<TribeActivity> list = new ArrayList<TribeActivity>();
	private int activityType;
	/**
	 * Count of pages loaded; requests ask for pageNo + 1. After a refresh, page 1 is requested and
	 * pageNo becomes 1; the next load-more asks for page 2.
	 */
	private int pageNo = 0;
	public ActivityTypeFragment() {
		super();
	}

	/**
	 * activityType 2 sends status 4, and 3 sends the current user's id. Type 1, or 0 from the
	 * empty constructor, sends neither filter. The type is kept in the arguments, so a fragment
	 * that the system re-creates lists the same events.
	 */
	public ActivityTypeFragment(int activityType) {
		super();
		this.activityType = activityType;
		Bundle args = new Bundle();
		args.putInt("activityType", activityType);
		setArguments(args);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			activityType = getArguments().getInt("activityType");
		}
		view = inflater.inflate(R.layout.activity_list, null);
		ViewUtils.inject(this, view);
		// Defaults to an empty string, which leaves out the city filter.
		city = getActivity().getSharedPreferences("activityPositionCity", Context.MODE_PRIVATE).getString("positionCity", "");
		initView();
		return view;
	}

	public void initView() {
		int pwidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		getActivity().getWindowManager().getDefaultDisplay().getHeight();
		adapter = new ActivityAdapter(list, getActivity(),pwidth);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				intentLocalList(11);
			}

		});

		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				intentLocalList(10);
			}

		});
		// Shows the refresh header and requests the first page as soon as the view is built.
		listView.onRefreshing();
		intentLocalList(11);
	}

	/**
	 * Scrolls to the top and reloads page one, so values given to setCity or setBeginTime take
	 * effect.
	 */
	public void refreshData() {
		listView.setSelection(0);
		listView.onRefreshing();
		intentLocalList(11);

	}
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public void intentLocalList(int whatId) {
		Map<String, String> map = new HashMap<String, String>();
		if(activityType == 1){
			
		}else if(activityType == 2){
			map.put("status", "4");
		}else if(activityType == 3){
			map.put("userId", ""+getUser().getUserId());
		}
		if(!"".equals(city)){
			map.put("city", city);
		}
		// The default of 0 leaves out the beginTime filter.
		if(beginTime>0){
			map.put("beginTime", String.valueOf(beginTime));
		}
		HttpUtils httpUtils = HttpUtil.getInstance(getActivity());
		// With no client the handler is still notified, so the spinner stops and the list stays as
		// it was.
		if (null == httpUtils) {
			myHandler.sendEmptyMessage(whatId);
		} else {
			if (whatId == 11) {
				pageNo = 0;
			}
			map.put("pageNo", String.valueOf(pageNo + 1));
			httpUtils.send(HttpRequest.HttpMethod.POST,
					ConfigData.HOST + "/tribe/activity/list.htm",
					Util.generateRequestParams(map),
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							// Shown even if items exist; a code-11 message recomputes this from
							// list.size(), a code-10 message leaves it visible.
							showMsgView.setVisibility(View.VISIBLE);
							if (HttpUtil.detect(getActivity())) {
								Toaster.showShort(getActivity(), "加载失败");
							} else {
								Toaster.showShort(getActivity(), "请检查你的网络");
							}
							myHandler.sendEmptyMessage(whatId);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = JSONObject
										.parseObject(responseInfo.result);
								if (jsonObject.getString("ret").equals("1")) {
									// The list is replaced only after a successful refresh, so a
									// failed refresh keeps the old items.
									if (whatId == 11) {
										list = new ArrayList<TribeActivity>();
									}
									JSONArray jsonArray = jsonObject
											.getJSONArray("list");

									if (null != jsonArray
											&& jsonArray.size() > 0) {
										for (int i = 0; i < jsonArray.size(); i++) {
											tribeActivity = JSONObject
													.toJavaObject(
															(JSONObject) jsonArray
																	.get(i),
															TribeActivity.class);
											list.add(tribeActivity);
										}
									}
								} else {
									Toaster.showShort(getActivity(), "登录失败");
								}
								// The page counter advances after any response that parses,
								// whatever its ret value.
								pageNo++;
								myHandler.sendEmptyMessage(whatId);
							} catch (Exception e) {
								e.printStackTrace();
								myHandler.sendEmptyMessage(whatId);
							}
						}

						@Override
						public void onStart() {
							super.onStart();
						}
					});
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Code 11 ends a pull-to-refresh and code 10 ends a load-more; each updates the
			// adapter through a different method.
			switch (msg.what) {
			case 11:
				if (list.size() == 0) {
					showMsgView.setVisibility(View.VISIBLE);
				} else {
					showMsgView.setVisibility(View.GONE);
				}
				if (null != adapter) {
					adapter.setLists(list);
				}

				// The indicator is closed 1500 ms after the data is set, not immediately.
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 1500);
				break;

			case 10:
				adapter.setList(list);
				myHandler.postDelayed(new Runnable() {
					public void run() {
						listView.onLoadMoreComplete();
					}
				}, 1500);
				break;

			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is reduced by one before indexing list, so the first item row maps to index 0;
		// the id is then passed to the host activity's viewActivity.
		activityId = list.get(position - 1).getActivityId();
		((BaseActivity)getActivity()).viewActivity(activityId);
	}

	@Override
	public String getPageName() {
		return "activityTypePage";
	}

	
}
