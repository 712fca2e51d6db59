/*
 * Shows a pull-to-refresh, load-more list of subjects of one type, fetched page by page from the
 * server, and opens a subject's list screen when a row is tapped. The network callbacks in
 * loadList build the new subjectList and send myHandler a message whose what is the load type (11
 * refresh, 10 load more). The handler gives that list to the adapter and ends the list's loading
 * state 1500 ms later. pageNo counts the pages already fetched; a refresh resets it and a load
 * more continues from it. onCreateView must inject the views before initView and loadList use
 * subjectView.
 */
package com.beldetor.ui.share;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.beldetor.adapter.SubjectAdapter;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.Subject;
import com.beldetor.service.SubjectService;
import com.beldetor.tool.CustomListView;
import com.beldetor.tool.HttpUtil;
import com.beldetor.ui.base.BaseFragment;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubjectFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Root view inflated in onCreateView; the injected fields below are looked up inside it.
	 */
	private View HotView;
	@ViewInject(R.id.subjectView) private CustomListView subjectView;
	@ViewInject(R.id.tv_showmsg) private TextView tv_showmsg;
	private ArrayList<Subject> subjectList = new ArrayList<Subject>();
	private SubjectAdapter subjectdapter;
	/**
	 * Pages fetched since the last refresh; a request asks for pageNo + 1, and only a reply with
	 * ret "1" advances it.
	 */
	private int pageNo=0;
	/**
	 * Read from the arguments in onCreateView and sent as the type parameter of every request.
	 */
	private int seqType;
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Load more: the adapter gets the list with the new page appended, and the footer's
			// loading state ends 1500 ms later rather than at once.
			case 10:
				subjectdapter.setLists(subjectList);
				myHandler.postDelayed(new Runnable() {
					public void run() {
						subjectView.onLoadMoreComplete();
					}
				}, 1500);
				break;
			case 11:
				// After a refresh, an empty list shows the tv_showmsg text instead of rows.
				if (subjectList.size() == 0) {
					tv_showmsg.setVisibility(View.VISIBLE);
				} else {
					tv_showmsg.setVisibility(View.GONE);
				}
				if (subjectdapter != null)
					subjectdapter.setLists(subjectList);
				myHandler.postDelayed(new Runnable() {
					public void run() {
						subjectView.onRefreshComplete();
					}
				}, 1500);
				break;
			}
		}
	};

	public SubjectFragment() {
	}

	/** seqType is kept in the arguments, so a fragment that the system re-creates keeps its type. */
	public SubjectFragment(int seqType) {
		Bundle args = new Bundle();
		args.putInt("seqType", seqType);
		setArguments(args);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires arguments holding seqType, as the int constructor sets them.
		seqType = getArguments().getInt("seqType");
		HotView = inflater.inflate(R.layout.tribe_topic, null);
		ViewUtils.inject(this, HotView);
		// initView runs first so the adapter and listeners exist before the first refresh calls
		// subjectView.onRefreshing.
		initView();
		initData();
		return HotView;
	}

	private void initData() {
		loadList(11);
	}

	private void initView() {
		// The list starts with whatever SubjectService returns, so these items stay on screen
		// until the first successful refresh replaces them.
		subjectList = (ArrayList<Subject>) SubjectService
				.listSubject(getActivity());
		subjectdapter = new SubjectAdapter(getActivity(),
				subjectList);
		subjectView.setAdapter(subjectdapter);
		subjectView.setOnItemClickListener(this);
		subjectView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadList(11);
			}
		});
		subjectView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadList(10);
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Positions are offset by one: position 0 is ignored and position n opens subjectList item
		// n − 1, so position 3 opens the third subject.
		if (subjectList == null || subjectList.size() == 0||position<1) {
			return;
		}
		Subject subject = subjectList.get(position - 1);
		Intent intent = new Intent(getActivity(), ListActivity.class);
		intent.putExtra("subjectName", subject.getSubjectName());
		intent.putExtra("subjectId", subject.getSubjectId());
		intent.putExtra("isSubject", 1);
		startActivity(intent);
	}

	/**
	 * Scrolls back to the top, shows the refresh header and reloads from page one.
	 */
	public void resetList() {
		subjectView.setSelection(0);
		subjectView.onRefreshing();
		loadList(11);
	}

	/**
	 * type 11 refreshes from page one and replaces subjectList, and type 10 appends the next page.
	 * Every path closes the list's loading state, either through myHandler or directly.
	 */
	private void loadList(final int type) {
		HttpUtils httpUtils = HttpUtil.getInstance(getActivity());
		// Without an HttpUtils instance no request is made; the matching message only closes the
		// loading state and redraws the current list.
		if (null == httpUtils) {
			if (type == 11) {
				myHandler.sendEmptyMessage(11);
			} else {
				myHandler.sendEmptyMessage(10);
			}
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", String.valueOf(seqType));
			// A refresh restarts the count, so pageNo 0 sends "1". After that reply and one
			// load-more reply succeed, the next load more sends "3".
			if (type == 11) {
				subjectView.onRefreshing();
				pageNo = 0;
			}
			params.put("pageNo", String.valueOf(pageNo+1));
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST
					+ "/subject/getListByType.htm",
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
								// A missing ret makes code null, and the equals call then throws
								// into the catch below.
								if (code.equals("1")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("subjectList");
									// A refresh builds a new list instead of clearing the old one;
									// the adapter sees it only when the handler calls setLists.
									if (type == 11) {
										subjectList = new ArrayList<Subject>();
									}
									if (jsonArray != null
											&& jsonArray.size() > 0) {
										for (int i = 0; i < jsonArray.size(); i++) {
											Subject subject = JSONObject
													.toJavaObject(
															(JSONObject) jsonArray
																	.get(i),
															Subject.class);
											subjectList.add(subject);
										}
									}
									// Counted even when the page came back empty, so the next load
									// more asks for the page after it.
									pageNo++;
								} else {
									// Any other ret shows the server's msg, and the message is
									// still sent, so the loading state ends with the list
									// unchanged.
									String resultMsg = jsonObject
											.getString("msg");
									Toaster.showShort(getActivity(), resultMsg);
								}
								myHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								// A parse error closes the loading state at once and sends no
								// message, so the adapter is not updated.
								if (type == 11) {
									subjectView.onRefreshComplete();
								} else {
									subjectView.onLoadMoreComplete();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// detect picks the toast: the load-failed text when it returns true,
							// the check-network text otherwise. In both cases the list stays as it
							// was.
							if (HttpUtil.detect(getActivity())) {
								Toaster.showShort(getActivity(), "加载失败");
							} else {
								Toaster.showShort(getActivity(),
										"请检查你的网络");
							}
							myHandler.postDelayed(new Runnable() {
								public void run() {
									if (type == 11) {
										subjectView.onRefreshComplete();
									} else {
										subjectView.onLoadMoreComplete();
									}
								}
							}, 1500);
						}
					});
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
		return "SubjectPage";
	}
}
