/*
 * Shows one user's shares as a paged list, choosing between two server lists by the "type"
 * argument ("fq" or "cy"). getShare posts a request and fills the shared shareList from the JSON
 * reply. It then sends myHandler a message whose code matches the request kind, so the adapter
 * gets the list and the pull-to-refresh or load-more spinner is closed. Tapping a row loads that
 * share's details and opens ShareInfoActivity. The public collect, praise, update and remove
 * methods change the matching entry in shareList, save it through ShareNewService and post a
 * message so the adapter redraws.
 */
package com.beldetor.ui.friend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.beldetor.tool.CustomListView2;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseFragment;
import com.beldetor.ui.share.ShareInfoActivity;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;
import com.beldetor.widget.niftydialogeffects.Effectstype;
import com.beldetor.widget.niftydialogeffects.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handler codes used throughout: 11 is a full refresh that restarts the list, 10 appends a page,
 * and 50 only hands the current list to the adapter again.
 */
public class UserShareListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.shareListView)
	private CustomListView2 shareListView;
	@ViewInject(R.id.tv_showmsg)
	private TextView tv_showmsg;
	@ViewInject(R.id.rl_title_bar)
	private RelativeLayout rl_title_bar;
	@ViewInject(R.id.btn_title_left)
	private ImageView btn_title_left;
	/**
	 * Chooses which list endpoint getShare calls, and deleteCollect also compares it with "sc" to
	 * decide whether an uncollected share leaves the list.
	 */
	private String type;
	private Long userId;
	private Activity mContext;
	/**
	 * Shared by every request callback and the handler; a refresh replaces it with a new list,
	 * which the adapter only sees once the handler calls change(shareList).
	 */
	private List<ShareNew> shareList = new ArrayList<>();
	private ShareNewAdapter shareAdapter;
	/**
	 * Id of the logged-in user, sent as selfId with every list request.
	 */
	private Long selfId;
	/**
	 * Page size sent with every list request; both list endpoints use it.
	 */
	private static int pageSize = 10;

	public UserShareListFragment() {
	}

	/**
	 * type and userId are kept in the arguments, so a fragment that the system re-creates lists
	 * the same shares.
	 */
	public UserShareListFragment(String type, Long userId) {
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putLong("userId", userId);
		setArguments(args);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Bundle.getLong yields 0 when the key is missing, and getShare treats a userId of 0 as
		// nothing to load.
		type = getArguments().getString("type");
		userId = getArguments().getLong("userId");
		View homeView = inflater.inflate(R.layout.user_share_list, null);
		ViewUtils.inject(this, homeView);
		mContext = getActivity();
		// Reads the logged-in user when the view is created, so selfId reflects the user at that
		// moment.
		User user = UserService.get(mContext);
		selfId = user.getUserId();
		initView();
		return homeView;
	}

	private void initView() {
		// The title bar in this layout is hidden.
		rl_title_bar.setVisibility(View.GONE);
		shareAdapter = new ShareNewAdapter(mContext, shareList,getMediaPlayer());
		shareAdapter.setMyShareListFragment(this);
		shareListView.setAdapter(shareAdapter);
		shareListView.setOnItemClickListener(this);
		// Scrolling to the end asks for the next page with code 10, which keeps the loaded rows
		// and appends to them.
		shareListView.setOnLoadListener(new CustomListView2.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getShare(10);
			}
		});
		// The first load uses code 11, so it starts from an empty list and sends no lastId.
		getShare(11);
	}

	@Override
	public void stopMediaPlayer() {
		// The adapter was built with the fragment's getMediaPlayer(), so stopping goes through it.
		shareAdapter.stopMediaPlayer();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表有数据且点击的不是头部
		if (shareList == null || shareList.size() == 0 || position < 1) {
			// Position 0 is the list header, so rows map to shareList shifted by one; for example,
			// position 3 opens shareList.get(2).
			return;
		}else {
			ShareNew share = shareList.get(position - 1);
			getDataShareInfo(share.getShareId());
		}
	}

	// 10: 加载更多完成, 11: 刷新完成, 50: 仅刷新列表
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Codes 10 and 11 close their spinner 1500 ms after updating the adapter; code 50
			// closes nothing.
			switch (msg.what) {
			case 10:
				// 加载更多分享
				shareAdapter.change(shareList);
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						shareListView.onLoadMoreComplete();
					}
				}, 1500);
				break;
			case 11:
				//刷新分享
				if (shareList.size() == 0) {
					// The empty-list message shows only after a refresh, not after a load-more
					// that returns no rows.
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
				//刷新列表显示
				shareAdapter.change(shareList);
				// Used after single-item edits, where no spinner is running.
				break;
			}
		};
	};

	// 获得分享的信息
	private void getShare(int getType) {
		// No request is made for a userId of 0, and a type that is neither "fq" nor "cy" also
		// loads nothing.
		if (userId == 0) {
			return;
		}
		if (type.equals("fq")) {
			// 获得发起
			getSendShare(getType);
		}
		if (type.equals("cy")) {
			// 获得参与
			getParticipationShare(getType);
		}
	}

	/**
	 * 获得发起分享列表
	 * @param type
	 */
	private void getSendShare(final int type) {
		// Builds the form for the sent-shares list; the userId key is only added when userId is
		// non-null.
		Map<String, String> params = new HashMap<String, String>();
		if(userId!=null){
			params.put("userId", String.valueOf(userId));
		}
		// A refresh starts over from an empty list, so the lastId check below finds nothing to
		// send.
		if (type == 11) {
			shareList = new ArrayList<>();
		}
		// For load-more, the id of the last share already held is sent as lastId; if the list
		// holds 10 shares ending with id 57, the request carries lastId=57 and pageSize=10.
		if (shareList.size() > 0) {
			params.put("lastId", String.valueOf(shareList.get(shareList.size() - 1).getShareId()));
		}
		params.put("pageSize", String.valueOf(pageSize));
		params.put("selfId", String.valueOf(selfId));
		String url = "/share/getUserSendShareList.htm";
		//网络请求
		HttpUtils httpUtils = HttpUtil.getInstance(mContext);
		if (httpUtils != null) {
			// When HttpUtil.getInstance returns null, no request is sent and no spinner is closed
			// here.
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+url, Util.generateRequestParams(params),
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}
	
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								// Only a ret of "1" counts as success; the message code is the
								// request kind, so the handler closes the matching spinner.
								if (jsonObject.getString("ret").equals("1")) {
									Message msg = myHandler.obtainMessage();
									msg.what = type;
									JSONArray jsonArray = jsonObject.getJSONArray("shareList");
									if (jsonArray != null && jsonArray.size() > 0) {
										for (int i = 0; i < jsonArray.size(); i++) {
											//将Json串转换为实体
											ShareNew shareNew = JSONObject.toJavaObject((JSONObject)jsonArray.get(i),ShareNew.class);
											// Rows are appended in reply order to the list that
											// was current when the request began.
											shareList.add(shareNew);
										}
									}
									myHandler.sendMessage(msg);
								} else {
									// A server-side failure still sends the request code, so the
									// spinner closes even though no rows were added.
									String msg = jsonObject.getString("msg");
									Toaster.showShort(mContext, msg);
									myHandler.sendEmptyMessage(type);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A parse failure, such as a missing "ret" key, is treated like a
								// server-side failure and still sends the request code.
								myHandler.sendEmptyMessage(type);
							}
						}
	
						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure closes the matching spinner at once, without going
							// through the handler.
							if (type == 11) {
								shareListView.onRefreshComplete();
							} else {
								shareListView.onLoadMoreComplete();
							}
							if (HttpUtil.detect(mContext)) {
								Toaster.showShort(mContext, "加载失败");
							} else {
								Toaster.showShort(mContext, "请检查你的网络");
								// When no network is detected, a refresh close is also posted
								// after 1500 ms, even if the failed request was a load-more.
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
	 * 获得参与的帖子
	 * 
	 * @param type
	 */
	private void getParticipationShare(final int type) {
		// Same flow as getSendShare, including the lastId paging and the replies to each message
		// code, but against the participation-list endpoint.
		Map<String, String> params = new HashMap<String, String>();
		if(userId!=null){
			params.put("userId", String.valueOf(userId));
		}
		// A refresh resets the list before the paging check, exactly as in getSendShare.
		if (type == 11) {
			shareList = new ArrayList<>();
		}
		if (shareList.size() > 0) {
			params.put("lastId", String.valueOf(shareList.get(shareList.size() - 1).getShareId()));
		}
		params.put("pageSize", String.valueOf(pageSize));
		params.put("selfId", String.valueOf(selfId));
		// Only the endpoint path differs from getSendShare.
		String url = "/share/getUserParticipationShareList.htm";
		HttpUtils httpUtils = HttpUtil.getInstance(mContext);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+url, Util.generateRequestParams(params),
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}
	
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								if (jsonObject.getString("ret").equals("1")) {
									Message msg = myHandler.obtainMessage();
									msg.what = type;
									JSONArray jsonArray = jsonObject.getJSONArray("shareList");
									if (jsonArray != null && jsonArray.size() > 0) {
										for (int i = 0; i < jsonArray.size(); i++) {
											ShareNew shareNew = JSONObject.toJavaObject((JSONObject)jsonArray.get(i),ShareNew.class);
											shareList.add(shareNew);
										}
									}
									myHandler.sendMessage(msg);
								} else {
									String msg = jsonObject.getString("msg");
									Toaster.showShort(mContext, msg);
									myHandler.sendEmptyMessage(type);
								}
							} catch (Exception e) {
								e.printStackTrace();
								myHandler.sendEmptyMessage(type);
							}
						}
	
						@Override
						public void onFailure(HttpException error, String msg) {
							if (type == 11) {
								shareListView.onRefreshComplete();
							} else {
								shareListView.onLoadMoreComplete();
							}
							if (HttpUtil.detect(mContext)) {
								Toaster.showShort(mContext, "加载失败");
							} else {
								Toaster.showShort(mContext, "请检查你的网络");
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
	 * 详情
	 */
	public void getDataShareInfo(final long shareId) {
		// 联网请求详情
		HttpUtils httpUtils = HttpUtil.getInstance(mContext);
		// Unlike the list loaders, this method tells the user when no HTTP client is available.
		if (httpUtils == null) {
			Toast.makeText(mContext, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("isView", "1");
			User user = getUser();
			// Without a logged-in user no request is sent, and no loading dialog appears because
			// onStart never runs.
			if (user != null) {
				params.put("userId", String.valueOf(user.getUserId()));
				params.put("shareId", String.valueOf(shareId));
				// isView=1 is sent with every detail request from this list.
				httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+"/share/getShareInfo.htm",
						Util.generateRequestParams(params), new RequestCallBack<String>() {
							@Override
							public void onStart() {
								UIHelper.showLoadingDialog(mContext, "请稍候");
							}
	
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								UIHelper.closeLoadingDialog();
								try {
									JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
									if (jsonObject.getString("ret").equals("1")) {
										// The whole reply object goes to ShareInfoActivity as
										// "shareInfo" with tagId "0", started with request code 1.
										Intent mIntent = new Intent(mContext,ShareInfoActivity.class);
										mIntent.putExtra("shareInfo", jsonObject);
										mIntent.putExtra("tagId", "0");
										startActivityForResult(mIntent, 1);
									} else {
										String msg = jsonObject.getString("msg");
										if ("帖子已被屏蔽".equals(msg)|| 
												"帖子已被删除".equals(msg)) {
											// Only the two listed server messages lead to the
											// dialog; any other failure message is ignored without
											// a toast.
											if (getUser() != null) {
												// 弹出是否取消收藏的对话框
												final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
												dialogBuilder.withTitle(null).withMessage("帖子已被删除，是否取消收藏")
														.isCancelableOnTouchOutside(false).withDuration(10).withEffect(Effectstype.Slidetop);
												dialogBuilder.withButton1Text("是").setButton1Click(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// isChange is true, so a successful uncollect also
														// sends handler code 10.
														deleteCollect(shareId,getUser().getUserId(),true);
														// The local copy is deleted at once, without waiting
														// for the server reply to deleteCollect.
														ShareNewService.deleteById(mContext, shareId);
														dialogBuilder.dismiss();
													}
												});
												dialogBuilder.withButton2Text("否").setButton2Click(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														dialogBuilder.dismiss();
													}
												});
												dialogBuilder.show();
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
	
							@Override
							public void onFailure(HttpException error, String msg) {
								UIHelper.closeLoadingDialog();
								if (HttpUtil.detect(mContext)) {
									Toast.makeText(mContext, "加载失败，请重试...",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, "请检查您的网络",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		}
	}

	/**
	 * 添加收藏
	 * 
	 * @param shareId
	 * @param userId
	 * @param isChange
	 *            是否刷新列表
	 */
	public void addCollect(final long shareId, long userId, final boolean isChange) {
		// Sends no request when HttpUtil.getInstance returns null; on a ret of "1", the first
		// share with this id is marked collected and its count goes up by one.
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));
		HttpUtils httpUtils = HttpUtil.getInstance(mContext);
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
									for (int i = 0; i < shareList.size(); i++) {
										
										ShareNew share = shareList.get(i);
										// Ids are compared as primitive longs; a share not in the
										// list is not stored locally at all.
										if (share.getShareId() == shareId) {
											share.setIsCollects(1);
											share.setCollects(share.getCollects() + 1);
											ShareNewService.saveOrUpdateShare(mContext, share);
											break;
										}
									}
									// Code 10 redraws the list and also closes the load-more
									// spinner after 1500 ms.
									if (isChange) {
										myHandler.sendEmptyMessage(10);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (HttpUtil.detect(mContext)) {
								UIHelper.show(mContext, "加载失败，请重试！");
							} else {
								UIHelper.show(mContext, "请检查你的网络");
							}
						}
					});
		}
	}

	/**
	 * 取消收藏
	 */
	public void deleteCollect(final long shareId, long userId, final boolean isChange) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", shareId + "");
		params.put("userId", userId + "");
		HttpUtils httpUtils = HttpUtil.getInstance(mContext);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+"/share/deleteCollect.htm",
					Util.generateRequestParams(params), new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// A local copy, so the "sc" branch can turn off the code 10 redraw
								// below.
								boolean change = isChange;
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								// 取消收藏成功
								if (jsonObject.getString("ret").equals("1")) {
									// 更新数据库
									for (int i = 0; i < shareList.size(); i++) {
										ShareNew share = shareList.get(i);
										// The first share with this id is marked not collected and
										// its count goes down by one before it is saved.
										if (share.getShareId() == shareId) {
											share.setIsCollects(0);
											share.setCollects(share.getCollects() - 1);
											ShareNewService.saveOrUpdateShare(mContext, share);
											// 刷新列表显示
											if (type.equals("sc")) {
												// When the list's type is "sc", the share is removed
												// and code 50 redraws the list, so code 10 is not
												// sent as well.
												shareList.remove(share);
												myHandler.sendEmptyMessage(50);
												change = false;
											}
											break;
										}
									}
									// Runs even when no share matched, as long as the caller
									// passed isChange.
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
							if (HttpUtil.detect(mContext)) {
								UIHelper.show(mContext, "加载失败，请重试！");
							} else {
								UIHelper.show(mContext, "请检查你的网络");
							}
						}
					});
		}
	}

	/**
	 * 取消点赞
	 */
	public void cancelpraiseShare(final long shareId, long userId, final boolean isChange) {
		// On success, the first matching share is marked not praised and stored locally; the
		// adapter has already lowered its count.
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));
		HttpUtils httpUtils = HttpUtil.getInstance(mContext);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+"/share/cancelPraiseShare.htm",
					Util.generateRequestParams(params), new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								if (jsonObject.getString("ret").equals("1")) {
									// 取消点赞成功
									// 更新数据库
									for (int i = 0; i < shareList.size(); i++) {
										ShareNew share = shareList.get(i);
										if (share.getShareId() == shareId) {
											share.setIsPraises(0);
											ShareNewService.saveOrUpdateShare(mContext, share);
											break;
										}
									}
									// Code 50 only redraws the list; no spinner is affected.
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
							if (HttpUtil.detect(mContext)) {
								Toast.makeText(mContext, "连接中，请稍候",   Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "请检查您的网络",   Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * 点赞
	 */
	public void praiseShare(final long shareId, long userId, final boolean isChange) {
		// On success, the first matching share is marked praised and stored locally; the adapter
		// has already raised its count.
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));
		// 联网
		HttpUtils httpUtils = HttpUtil.getInstance(mContext);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/praiseShare.htm",
					Util.generateRequestParams(params), new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								//返回结果
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								//点赞成功
								if (jsonObject.getString("ret").equals("1")) {
									// 更新数据库
									for (int i = 0; i < shareList.size(); i++) {
										ShareNew share = shareList.get(i);
										if (share.getShareId() == shareId) {
											share.setIsPraises(1);
											ShareNewService.saveOrUpdateShare(mContext, share);
											break;
										}
									}
									// Code 50 only redraws the list; no spinner is affected.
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
							if (HttpUtil.detect(mContext)) {
								Toast.makeText(mContext, "连接中，请稍候",   Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "请检查您的网络",   Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * 更新信息
	 * 
	 * @param shareId
	 *            分享id
	 * @param comments
	 *            评论数
	 * @param praises
	 *            点赞数
	 */
	public void updateShareInfo(long shareId, int comments, int praises) {
		// 更新数据库
		for (int i = 0; i < shareList.size(); i++) {
			// Overwrites the counts with the given values instead of adding to them, then saves
			// and redraws; a shareId not in the list changes nothing.
			ShareNew share = shareList.get(i);
			if (share.getShareId() == shareId) {
				share.setComments(comments);
				share.setPraises(praises);
				ShareNewService.saveOrUpdateShare(mContext, share);
				myHandler.sendEmptyMessage(50);
				break;
			}
		}
	}
	
	/**
	 * 删除分享，更新界面
	 * 
	 * @param shareId
	 */
	public void removeShare(long shareId) {
		// An empty list returns early, so no redraw is sent.
		if (shareList == null || shareList.size() <= 0) {
			return;
		}
		for (int i = 0; i < shareList.size(); i++) {
			if (shareList.get(i).getShareId() == shareId) {
				// Removing by index inside the loop is safe here because the loop stops right
				// after the first removal.
				shareList.remove(i);
				myHandler.sendEmptyMessage(50);
				break;
			}
		}
	}

	@Override
	public String getPageName() {
		// Fixed page name reported by this fragment.
		return "MyShareListPage";
	}

}
