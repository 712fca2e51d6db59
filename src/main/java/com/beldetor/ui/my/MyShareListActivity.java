/*
 * Shows a paged list of the shares a user started ("fq") or took part in ("cy"), for the logged-in
 * user or, in view mode, for the user id passed in the intent. onCreate reads the intent and the
 * logged-in user. initView then wires the adapter and the pull-to-refresh and load-more callbacks
 * into getShare, which picks one of two fetchers by type. Each fetcher POSTs to the server, fills
 * the shared shareList in its HTTP callback and sends myHandler a code (10 load more, 11 refresh,
 * 50 plain redraw) that decides how the adapter and list view are updated. Item clicks fetch share
 * details and open ShareInfoActivity for a result; that result, and the public collect and praise
 * methods, edit shareList in place, save the share through ShareNewService and send 50 or 10 to
 * redraw.
 */
package com.beldetor.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.beldetor.adapter.ShareNewAdapter;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.ShareNew;
import com.beldetor.entity.User;
import com.beldetor.service.ShareNewService;
import com.beldetor.service.UserService;
import com.beldetor.tool.CustomListView;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.share.ShareInfoActivity;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;
import com.beldetor.widget.niftydialogeffects.Effectstype;
import com.beldetor.widget.niftydialogeffects.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyShareListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Number of shares asked for in every list request; a load-more request asks for this many
	 * shares after the lastId cursor.
	 */
	private static int pageSize = 10;

	/**
	 * Whose shares are listed: the intent's userId in view mode, otherwise the logged-in user's
	 * id; getShare sends nothing while it is 0.
	 */
	private Long userId;
	/**
	 * "fq" or "cy" picks the title and the endpoint; getShare fetches nothing for any other value,
	 * and deleteCollect also checks for "sc". Calls such as type.equals(...) throw if the intent
	 * carried no "type" extra.
	 */
	private String type;

	private ShareNewAdapter shareAdapter;  
	/**
	 * The list the adapter is given; a successful refresh replaces it with a new ArrayList,
	 * load-more appends to it, and the collect, praise and result handlers edit its items in
	 * place.
	 */
	private List<ShareNew> shareList = new ArrayList<ShareNew>();

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_showmsg)
	private TextView tv_showmsg;

	// 列表控件
	@ViewInject(R.id.shareListView)
	private CustomListView shareListView;
	/**
	 * True when viewing another user's list; it switches both fetchers to the getUser... endpoints
	 * and adds selfId to the request.
	 */
	private boolean isView;
	/**
	 * The logged-in user's id, set and sent only in view mode; null otherwise.
	 */
	private Long selfId;
	@ViewInject(R.id.btn_title_left)
	private ImageView btn_title_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_myshare_list);
		Intent i = getIntent();
		type = i.getStringExtra("type");
		// Defaults to 0 when absent, which in view mode makes getShare return without a request.
		userId = i.getLongExtra("userId", 0);
		isView = i.getBooleanExtra("isView", false);

		// 注解工具初始化
		ViewUtils.inject(this);
		// The result is dereferenced in both branches below, so a logged-in user is assumed.
		User user = UserService.get(this);

		// In view mode, a viewer with id 5 opening user 9's list keeps userId 9 and sends selfId
		// 5; otherwise the intent's userId is overwritten with the viewer's own id.
		if (isView) {
			selfId = user.getUserId();
		} else {
			userId = user.getUserId();
			selfId = null;
		}
		// 初始化布局
		initView();
	}

	//初始化布局
	private void initView() {
		btn_title_left.setOnClickListener(this);
		// The adapter gets the activity's list, context and media player; setMyShareListActivity
		// hands it this activity as well.
		shareAdapter = new ShareNewAdapter(mContext, shareList, getMediaPlayer());
		shareAdapter.setMyShareListActivity(this);
		shareListView.setAdapter(shareAdapter);
		shareListView.setOnItemClickListener(this);
		//下拉刷新
		shareListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 11 is the refresh code: no lastId is sent and the result replaces the list.
				getShare(11);
			}
		});

		//上拉加载
		shareListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// 10 is the load-more code: the last loaded share's id is sent as the cursor and
				// the result is appended.
				getShare(10);
			}
		});

		if (type.equals("fq")) {
			tv_title.setText("发起的弹情");
		}
		if (type.equals("cy")) {
			tv_title.setText("参与的弹情");
		}

		// The first load runs as a refresh so it starts from the first page and can show the empty
		// message.
		getShare(11);
	}

	//停止播放
	@Override
	public void stopMediaPlayer() {
		// Delegates to the adapter, which was given the activity's media player in initView.
		shareAdapter.stopMediaPlayer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List view positions are offset by one from shareList, so position 0 is ignored and
		// position 3 opens shareList index 2.
		if (shareList == null || shareList.size() == 0 || position < 1) return;
		ShareNew share = shareList.get(position - 1);
		getDataShareInfo(share.getShareId());
	}

	/**
	 * 加载弹情的方法
	 * @param getType    10、上拉加载<br/>   11、下拉刷新<br/>
	 */
	private void getShare(int getType) {

		// userId is a Long, so this compares its unboxed value with 0.
		if(userId == 0) return;

		// Only a refresh shows the refreshing state here; both kinds of load end it through
		// myHandler or onFailure.
		if (getType == 11) {
			shareListView.onRefreshing();
		}

		// Two separate checks, so a type other than "fq" or "cy" leads to no request and no
		// handler message.
		if (type.equals("fq")) {
			// 获取我发起的弹情
			getSendShare(getType);
		}
		if (type.equals("cy")) {
			// 获取我参与的弹情
			getParticipationShare(getType);
		}
	}

	/**
	 * 获取用户发起的话题
	 * @param type
	 */
	private void getSendShare(final int type) {
		Map<String, String> params = new HashMap<String, String>();
		if(userId != null){
			params.put("userId", String.valueOf(userId));
		}
		// A refresh sends no lastId, so the server returns the first page; a new list replaces the
		// old one only when that page arrives. The adapter keeps showing the old list until the
		// handler passes it the new one.
		// Paging is by cursor, not by page number. If the last loaded share has id 42, the next
		// request sends lastId=42 and pageSize=10, and the server returns up to 10 shares after
		// it.
		if (type != 11 && shareList.size() > 0) {
			params.put("lastId", String.valueOf(shareList.get(shareList.size() - 1).getShareId()));
		}

		// Sent on both refresh and load-more requests.
		params.put("pageSize", String.valueOf(pageSize));

		String url =  "/share/getSendShareList.htm";

		// In view mode another user's list is requested, and the server is also told who is
		// looking through selfId.
		if (isView) {
			params.put("selfId", String.valueOf(selfId));
			url = "/share/getUserSendShareList.htm";
		}

		// If getInstance returns null, no request goes out and myHandler gets no message for this
		// load.
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST,  ConfigData.HOST + url,
					Util.generateRequestParams(params), new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Any parse error, or a missing "ret", lands in the catch, which still
							// sends the type code so the list view's loading state is ended.
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								if (jsonObject.getString("ret").equals("1")) {
									// A refresh replaces shareList only once a good response has
									// arrived, so a failed refresh keeps the old items and the
									// next load-more cursor.
									if (type == 11) {
										shareList = new ArrayList<ShareNew>();
									}
									// msg.what carries the original code, so the handler knows
									// whether to end a refresh or a load-more.
									Message msg = myHandler.obtainMessage();
									msg.what = type;
									JSONArray jsonArray = jsonObject.getJSONArray("shareList");
									// An empty or missing "shareList" still sends the message;
									// after a refresh that leaves shareList empty and the handler
									// shows tv_showmsg.
									if(jsonArray != null && jsonArray.size() > 0){
										for (int i = 0; i < jsonArray.size(); i++) {
											ShareNew shareNew = JSONObject.toJavaObject((JSONObject) jsonArray.get(i), ShareNew.class);
											shareList.add(shareNew);
										}
									}
									myHandler.sendMessage(msg);
								} else {
									// Server-side failure: its "msg" text is shown, then the same
									// code is sent so the handler redraws the unchanged list and
									// ends the loading state.
									String msg = jsonObject.getString("msg");
									Toaster.showShort(MyShareListActivity.this, msg);
									myHandler.sendEmptyMessage(type);
								}
							} catch (Exception e) {
								e.printStackTrace();
								myHandler.sendEmptyMessage(type);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On a network failure both states are ended here directly, since
							// myHandler gets no message.
							if (type == 11) {
								shareListView.onRefreshComplete();
							} else {
								shareListView.onLoadMoreComplete();
							}
							// HttpUtil.detect picks the toast: "加载失败" when it returns true,
							// "请检查你的网络" otherwise.
							if (HttpUtil.detect(MyShareListActivity.this)) {
								Toaster.showShort(MyShareListActivity.this, "加载失败");
							} else {
								Toaster.showShort(MyShareListActivity.this, "请检查你的网络");
								// Without a network the refresh state is ended a second time after
								// 1500 ms, even when this was a load-more request.
								myHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										shareListView.onRefreshComplete();
									}	
								}, 1500);
							}
						}
					});
		}
	}

	/**
	 * 获取用户参与的话题
	 * @param type
	 */
	private void getParticipationShare(final int type) {
		// Same flow as getSendShare, differing only in the endpoints; both fill and replace the
		// same shareList.
		Map<String, String> params = new HashMap<String, String>();
		if(userId != null){
			params.put("userId", String.valueOf(userId));
		}
		// The same lastId cursor as getSendShare: taken from the last item of shareList, and only
		// for load-more.
		if (type != 11 && shareList.size() > 0) {
			params.put("lastId", String.valueOf(shareList.get(shareList.size() - 1).getShareId()));
		}

		params.put("pageSize", String.valueOf(pageSize));

		String url =  "/share/getParticipationShareList.htm";

		// In view mode the other user's participation list is requested, with the viewer sent as
		// selfId.
		if (isView) {
			params.put("selfId", String.valueOf(selfId));
			url = "/share/getUserParticipationShareList.htm";
		}

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST,  ConfigData.HOST + url,
					Util.generateRequestParams(params), new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// As in getSendShare, every outcome except an HTTP failure ends with a
							// myHandler message carrying the request code.
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								if (jsonObject.getString("ret").equals("1")) {
									// The list is replaced only on a successful refresh; a
									// load-more appends after the current last item.
									if (type == 11) {
										shareList = new ArrayList<ShareNew>();
									}
									Message msg = myHandler.obtainMessage();
									msg.what = type;
									JSONArray jsonArray = jsonObject.getJSONArray("shareList");
									if(jsonArray != null && jsonArray.size() > 0){
										for (int i = 0; i < jsonArray.size(); i++) {
											ShareNew shareNew = JSONObject.toJavaObject((JSONObject) jsonArray.get(i), ShareNew.class);
											shareList.add(shareNew);
										}
									}
									myHandler.sendMessage(msg);
								} else {
									String msg = jsonObject.getString("msg");
									Toaster.showShort(MyShareListActivity.this, msg);
									myHandler.sendEmptyMessage(type);
								}
							} catch (Exception e) {
								e.printStackTrace();
								myHandler.sendEmptyMessage(type);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// HTTP failure ends the matching loading state here, because no
							// handler message follows.
							if (type == 11) {
								shareListView.onRefreshComplete();
							} else {
								shareListView.onLoadMoreComplete();
							}
							if (HttpUtil.detect(MyShareListActivity.this)) {
								Toaster.showShort(MyShareListActivity.this, "加载失败");
							} else {
								Toaster.showShort(MyShareListActivity.this, "请检查你的网络");
								myHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										shareListView.onRefreshComplete();
									}	
								}, 1500);
							}
						}
					});
		}
	}

	/**
	 * Created during field setup with no Looper given, so it runs on the thread that builds the
	 * activity; every list change made in HTTP callbacks reaches the adapter through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 10 redraws and ends load-more; 11 also toggles the empty message and ends refresh;
			// 50 only redraws. Both end calls wait 1500 ms.
			switch (msg.what) {
			case 10:
				//弹情列表设置
				shareAdapter.change(shareList);
				myHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						shareListView.onLoadMoreComplete();
					}	
				}, 1500);
				break;
			case 11:
				// tv_showmsg is shown only when a refresh leaves the list empty, and hidden again
				// once a later refresh finds items.
				if (shareList.size() == 0) {
					tv_showmsg.setVisibility(View.VISIBLE);
				} else {
					tv_showmsg.setVisibility(View.GONE);
				}
				if (shareAdapter != null) {
					shareAdapter.change(shareList);
				}
				myHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						shareListView.onRefreshComplete();
					}	
				}, 1500);
				break;
			case 50:
				// Code 50 is sent after in-place edits or removals, so no loading state needs
				// ending.
				shareAdapter.change(shareList);
				break;
			}
		}
	};

	/**
	 * 进入话题详情跳转
	 * @param shareId
	 */
	public void getDataShareInfo(final long shareId) {
		// Without an HttpUtils instance a toast is shown and nothing is opened.
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// isView is always sent as "1" from this screen.
		params.put("isView", "1");
		User user = getLoginUser();
		// With no logged-in user nothing is sent and no dialog or toast appears.
		if (user != null) {
			params.put("userId", String.valueOf(user.getUserId()));
			params.put("shareId",String.valueOf(shareId));
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/getShareInfo.htm",
					Util.generateRequestParams(params), new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							UIHelper.closeLoadingDialog();

							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								// On success the whole parsed response is handed to
								// ShareInfoActivity as the "shareInfo" extra; its result comes
								// back to onActivityResult, which does not check request code 1.
								if (jsonObject.getString("ret").equals("1")) {
									Intent mIntent = new Intent(MyShareListActivity.this, ShareInfoActivity.class);
									mIntent.putExtra("shareInfo", jsonObject);
									mIntent.putExtra("tagId", "0");
									startActivityForResult(mIntent, 1);
								} else {
									String msg = jsonObject.getString("msg");
									// Only these two server messages lead to the dialog; any other
									// failure text is dropped silently.
									if (("帖子已被屏蔽".equals(msg) || "帖子已被删除".equals(msg))
											&& getLoginUser() != null) {
										final NiftyDialogBuilder dialogBuilder =NiftyDialogBuilder.getInstance(MyShareListActivity.this);
										dialogBuilder.withTitle(null)
										.withMessage("帖子已被删除，是否取消收藏")
										.isCancelableOnTouchOutside(false)
										.withDuration(10)
										.withEffect(Effectstype.Slidetop);
										dialogBuilder.withButton1Text("是").setButton1Click(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Choosing "是" removes the collect on the server,
												// redrawing with code 10 if the share is in
												// shareList, and deletes the share from local
												// storage at once, before the server replies.
												deleteCollect(shareId, getLoginUser().getUserId(), true);
												ShareNewService.deleteById(MyShareListActivity.this, shareId);
												dialogBuilder.dismiss();
											}
										});
										dialogBuilder.withButton2Text("否").setButton2Click(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												dialogBuilder.dismiss();
											}
										});
										dialogBuilder.show();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onStart() {
							UIHelper.showLoadingDialog(MyShareListActivity.this, "请稍候");
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UIHelper.closeLoadingDialog();
							if (HttpUtil.detect(MyShareListActivity.this)) {
								Toast.makeText(MyShareListActivity.this, "加载失败，请重试...", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(MyShareListActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * 收藏弹情
	 */
	public void addCollect(final long shareId, long userId, final boolean isChange) {
		// Marks a share collected on the server, then updates the first matching item in shareList
		// and saves it locally. A non-"1" reply changes nothing and shows nothing.
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/addCollect.htm",
					Util.generateRequestParams(params), new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								if (jsonObject.getString("ret").equals("1")) {
									// For example, a share with 4 collects becomes isCollects 1
									// with 5 collects; a shareId not in shareList still sends the
									// redraw when isChange is set.
									for (int i = 0; i < shareList.size(); i++) {
										ShareNew share = shareList.get(i);
										if (share.getShareId() == shareId) {
											share.setIsCollects(1);
											share.setCollects(share.getCollects() + 1);
											ShareNewService.saveOrUpdateShare(MyShareListActivity.this, share);
											break;
										}
									}
									if (isChange) {
										// Code 10 both redraws and schedules onLoadMoreComplete
										// after 1500 ms.
										myHandler.sendEmptyMessage(10);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (HttpUtil.detect(MyShareListActivity.this)) {
								UIHelper.show(MyShareListActivity.this, "加载失败，请重试！");
							} else {
								UIHelper.show(MyShareListActivity.this, "请检查你的网络");
							}
						}
					});
		}
	}

	/**
	 * 取消收藏弹情
	 */
	public void deleteCollect(final long shareId, long userId, final boolean isChange) {
		// Reverse of addCollect: clears the collect flag, lowers the count by one and saves the
		// share locally.
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", shareId+"");
		params.put("userId", userId+"");
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/deleteCollect.htm",
					Util.generateRequestParams(params), new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// A local copy of the final parameter, so the removal branch below
								// can turn off the later code 10 redraw.
								boolean change = isChange;
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								if (jsonObject.getString("ret").equals("1")) {
									for (int i = 0; i < shareList.size(); i++) {
										ShareNew share = shareList.get(i);
										if (share.getShareId() == shareId) {
											share.setIsCollects(0);
											share.setCollects(share.getCollects() - 1);
											ShareNewService.saveOrUpdateShare(MyShareListActivity.this, share);
											// On a collected-shares list ("sc") the uncollected
											// share is removed and redrawn with code 50; change
											// becomes false so no second redraw with code 10
											// follows.
											if (type.equals("sc")) {
												// 如果是我收藏的弹情，取消收藏后从界面去掉该弹情
												shareList.remove(share);
												myHandler.sendEmptyMessage(50);
												change = false;
											}
											break;
										}
									}
									if (change) {
										myHandler.sendEmptyMessage(10);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (HttpUtil.detect(MyShareListActivity.this)) {
								UIHelper.show(MyShareListActivity.this, "加载失败，请重试！");
							} else {
								UIHelper.show(MyShareListActivity.this, "请检查你的网络");
							}
						}
					});
		}
	}

	/**
	 * 取消点赞
	 */
	public void cancelpraiseShare(final long shareId, long userId, final boolean isChange) {
		// Clears the praise flag of the first matching share and saves it; the praises count
		// itself is left unchanged.
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/cancelPraiseShare.htm",
					Util.generateRequestParams(params), new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								if (jsonObject.getString("ret").equals("1")) {
									for (int i = 0; i < shareList.size(); i++) {
										ShareNew share = shareList.get(i);
										if (share.getShareId() == shareId) {
											share.setIsPraises(0);
											ShareNewService.saveOrUpdateShare(MyShareListActivity.this, share);
											break;
										}
									}
									if (isChange) {
										// Code 50 only redraws; a shareId not in shareList still
										// triggers it when isChange is set.
										myHandler.sendEmptyMessage(50);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (HttpUtil.detect(MyShareListActivity.this)) {
								Toast.makeText(MyShareListActivity.this, "连接中，请稍候",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(MyShareListActivity.this, "请检查您的网络",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * 点赞
	 */
	public void praiseShare(final long shareId, long userId, final boolean isChange) {
		// Sets the praise flag of the first matching share and saves it, again without changing
		// the praises count.
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/praiseShare.htm",
					Util.generateRequestParams(params), new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								if (jsonObject.getString("ret").equals("1")) {
									for (int i = 0; i < shareList.size(); i++) {
										ShareNew share = shareList.get(i);
										if (share.getShareId() == shareId) {
											// An error reply or a parse failure leaves the flag as
											// it was, and no toast is shown.
											share.setIsPraises(1);
											ShareNewService.saveOrUpdateShare(MyShareListActivity.this, share);
											break;
										}
									}
									if (isChange) {
										myHandler.sendEmptyMessage(50);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (HttpUtil.detect(MyShareListActivity.this)) {
								Toast.makeText(MyShareListActivity.this, "连接中，请稍候",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(MyShareListActivity.this, "请检查您的网络",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * Copies new comment and praise counts into the first matching share, saves it and redraws; if
	 * no share matches, nothing is saved or redrawn.
	 */
	public void updateShareInfo(final long shareId, final int comments,
			final int praises) {
		for (int i = 0; i < shareList.size(); i++) {
			ShareNew share = shareList.get(i);
			if (share.getShareId() == shareId) {
				share.setComments(comments);
				share.setPraises(praises);
				ShareNewService.saveOrUpdateShare(MyShareListActivity.this, share);
				myHandler.sendEmptyMessage(50);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Reached only for RESULT_OK, so only the RESULT_OK case runs, and super is called
			// only on that path.
			switch (resultCode) {
			case RESULT_OK:
				// data is dereferenced without a check; missing extras read as 0, so a missing
				// shareId matches only a share whose id is 0.
				long shareId = data.getLongExtra("shareId", 0);
				int comments = data.getIntExtra("comments", 0);
				int isDelete = data.getIntExtra("isDelete", 0);
				int praises = data.getIntExtra("praises", 0);
				int isPraises = data.getIntExtra("isPraises", 0);
				int isCollects = data.getIntExtra("isCollects", 0);
				//刷新列表
				if (isDelete == 1) {
					if (shareList != null && shareList.size() > 0) {
						for (int i = 0; i < shareList.size(); i++) {
							if (shareList.get(i).getShareId() == shareId) {
								shareList.remove(i);
								shareAdapter.change(shareList);
								break;
							}
						}
					}
				} else {
					if (shareList != null && shareList.size() > 0) {
						for (int i = 0; i < shareList.size(); i++) {
							ShareNew share = shareList.get(i);
							// Otherwise all four values returned by the detail screen overwrite
							// the item's own, even when an extra was missing and reads as 0.
							if (share.getShareId() == shareId) {
								share.setComments(comments);
								share.setPraises(praises);
								share.setIsPraises(isPraises);
								share.setIsCollects(isCollects);
								ShareNewService.saveOrUpdateShare(MyShareListActivity.this, share);
								myHandler.sendEmptyMessage(50);
								break;
							}
						}
					}
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 删除话题
	 * @param shareId
	 */
	public void removeShare(long shareId){
		if(shareList != null && shareList.size() > 0){
			for (int i = 0; i < shareList.size(); i++) {
				if(shareList.get(i).getShareId() == shareId){
					shareList.remove(i);
					myHandler.sendEmptyMessage(50);
					break;
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fixed name for this screen, the same on every call.
	 */
	@Override
	public String getPageName() {
		return "MyShareListPage";
	}
}
