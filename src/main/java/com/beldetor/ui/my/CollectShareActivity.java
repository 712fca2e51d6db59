/*
 * Shows the logged-in user's collected posts in a pull-to-refresh list and lets the user open,
 * praise, vote on or un-collect them. Every list change goes through shareList: network callbacks
 * rebuild or edit it, then post a code to myHandler. The Handler then pushes the list into
 * ShareNewAdapter and closes the refresh or load-more indicator. A refresh (type 11) sends no page
 * number and replaces the list, while a load-more (type 10) asks for pageNo plus one and appends.
 * Praise, vote and un-collect replies update the matching entry in place and save it through
 * ShareNewService.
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
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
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

/**
 * The activity is its own row-click listener, so a tap first fetches the post's details from the
 * server before ShareInfoActivity is started.
 */
public class CollectShareActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Number of posts asked for per request, sent as pageSize with both refresh and load-more.
	 */
	private static int pageSize = 10;
	/**
	 * Backing data for the adapter; it is null until the first request or a logout sets it, and it
	 * is replaced with a new list on each successful refresh.
	 */
	private List<ShareNew> shareList;
	@ViewInject(R.id.shareListView) private CustomListView shareListView;
	private ShareNewAdapter shareAdapter;
	/**
	 * Last page number reported by the server; a load-more requests the page after it, and it is
	 * reset to 0 when no user is logged in.
	 */
	private int pageNo=0;
	@ViewInject(R.id.tv_showmsg) private TextView tv_showmsg;
	@ViewInject(R.id.btn_title_left) private ImageView btn_title_left;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collects);
		// Injection must run before tv_title and the other ViewInject fields are used, since they
		// stay null until then.
		ViewUtils.inject(this);
		tv_title.setText("帖子收藏");
		initView();
	}

	private void initView() {
		// The adapter is built with the current, still null, list and receives real data later
		// through change().
		shareAdapter=new ShareNewAdapter(this, shareList, getMediaPlayer());
		shareListView.setAdapter(shareAdapter);
		shareListView.setOnItemClickListener(this);
		// Pull-to-refresh and load-more both route into getShare, with 11 for a full reload and 10
		// for the next page; the same numbers come back as Handler message codes.
		shareListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getShare(11);
			}
		});
		shareListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getShare(10);
			}
		});
		// The first load is run as a refresh, so the list opens scrolled to the top with the
		// refresh header showing.
		getShare(11);
	}

	@Override
	public void stopMediaPlayer() {
		shareAdapter.stopMediaPlayer();
	}

	/**
	 * Stops playback held by the adapter first, then the activity's shared player if it is
	 * playing; any exception from the player is swallowed, so this call never throws.
	 */
	public void stopMediaPlayerInfo(){
		stopMediaPlayer();
		try {
			if(getMediaPlayer().isPlaying()){
				getMediaPlayer().stop();
			}
		} catch (Exception e) {}
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	/**
	 * Removes only the first entry with the given id and redraws; an absent id, an empty list or a
	 * null list leaves everything unchanged.
	 */
	public void removeShare(long shareId){
		if(shareList!=null&&shareList.size()>0){
			for(int i=0;i<shareList.size();i++){
				if(shareList.get(i).getShareId()==shareId){
					shareList.remove(i);
					myHandler.sendEmptyMessage(50);
					break;
				}
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is ignored and rows are offset by one, so a tap at position 3 opens
		// shareList.get(2); a tap before any data has arrived does nothing.
		if(shareList==null||shareList.size()==0||position<1){
			return;
		}
		ShareNew share=shareList.get(position-1);
		getDataShareInfo(share.getShareId());
	}
	
	private void getShare(int type) {
		// With no stored user the old entries are cleared at once, so stale rows are not left on
		// screen while getCollectShare runs.
		if (UserService.get(this) == null) {
			shareList = new ArrayList<ShareNew>();
			shareAdapter.change(shareList);
		}
		// A refresh scrolls to the top and shows the refresh header before the request starts.
		if (type == 11) {
			shareListView.setSelection(0);
			shareListView.onRefreshing();
		}
		getCollectShare(type);
	}
	private void getCollectShare(final int type) {
		Map<String, String> params = new HashMap<String, String>();
		// Without a logged-in user no request is sent; the else branch below empties the list
		// instead.
		if(getLoginUser()!=null){
			params.put("userId", String.valueOf(getLoginUser().getUserId()));
			// A refresh sends no pageNo; a load-more asks for pageNo plus one, for example page 2
			// after the server last reported 1.
			if (type == 11) {
				if (shareList == null) {
					shareList = new ArrayList<ShareNew>();
				}
			}else{
				params.put("pageNo",String.valueOf(pageNo + 1));
			}
			params.put("pageSize",String.valueOf(pageSize));
			HttpUtils httpUtils = HttpUtil.getInstance(this);
			if (null != httpUtils) {
				httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+ "/share/getCollectShareList.htm",Util.generateRequestParams(params),
						new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
							// Only ret "1" counts as success; anything else shows the server's msg
							// and closes whichever indicator this type opened, without redrawing
							// the list.
							if (jsonObject.getString("ret").equals("1")) {
								// The list is replaced on a refresh reply, so entries
								// appended by a load-more that finished in between are dropped.
								if (type == 11) {
									shareList = new ArrayList<ShareNew>();
								}
								// The message code equals the request type, so the Handler knows
								// whether to finish a refresh or a load-more.
								Message msg = myHandler.obtainMessage();
								msg.what = type;
								JSONArray jsonArray=jsonObject.getJSONArray("shareList");
								// The page number is taken from the reply rather than incremented
								// locally, so the next load-more follows the server's count.
								pageNo=jsonObject.getInteger("pageNo");
								if(jsonArray!=null&&jsonArray.size()>0){
									for(int i=0;i<jsonArray.size();i++){
										ShareNew shareNew=JSONObject.toJavaObject((JSONObject) jsonArray.get(i),ShareNew.class);
										// Every entry on this screen is a collected post, so the
										// flag is forced to 1 whatever the reply holds.
										shareNew.setIsCollects(1);
										shareList.add(shareNew);
									}
								}
								myHandler.sendMessage(msg);
							} else {
								String msg = jsonObject.getString("msg");
								Toaster.showShort(CollectShareActivity.this, msg);
								if (type == 11) {
									shareListView.onRefreshComplete();
								}else{
									shareListView.onLoadMoreComplete();
								}
							}
						} catch (Exception e) {
							// A malformed reply lands here; the indicator is closed but no Handler
							// message is sent, so the adapter is not redrawn.
							e.printStackTrace();
							if (type == 11) {
								shareListView.onRefreshComplete();
							}else{
								shareListView.onLoadMoreComplete();
							}
						}
					}
					@Override
					public void onFailure(HttpException error,String msg) {
						if (type == 11) {
							shareListView.onRefreshComplete();
						}else{
							shareListView.onLoadMoreComplete();
						}
						// HttpUtil.detect separates a failed request from having no connection; in
						// the offline case the refresh header is also closed again after 1500 ms.
						if (HttpUtil.detect(CollectShareActivity.this)){
							Toaster.showShort(CollectShareActivity.this, "加载失败");
						}else{
							Toaster.showShort(CollectShareActivity.this, "请检查你的网络");
							myHandler.postDelayed(new Runnable() {
								public void run() {
									shareListView.onRefreshComplete();
								}
							}, 1500);
						}
					}
				});
			}
		}else{
			// Logged out: the list and paging reset, the indicator closes, and message 50 redraws
			// the adapter with the empty list.
			shareList = new ArrayList<ShareNew>();
			pageNo=0;
			if (type == 11) {
				shareListView.onRefreshComplete();
			}else{
				shareListView.onLoadMoreComplete();
			}
			myHandler.sendEmptyMessage(50);
		}
	}

	/**
	 * Withdraws a praise on the server and, on ret "1", clears the entry's praised flag, lowers
	 * its count by one and saves it; isChange decides whether the list is redrawn now. Failures
	 * only show a toast.
	 */
	public void cancelpraiseShare(final long shareId,final long userId,final boolean isChange) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (null != httpUtils) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+ "/share/cancelPraiseShare.htm", Util.generateRequestParams(params),
					new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						if (jsonObject.getString("ret").equals("1")) {
							// Only the first entry with a matching id is changed; an id that is
							// not in the list leaves local data untouched.
							for (int i = 0; i < shareList.size(); i++) {
								ShareNew share = shareList.get(i);
								if (share.getShareId() == shareId) {
									share.setIsPraises(0);
									share.setPraises(share.getPraises() - 1);
									ShareNewService.saveOrUpdateShare(CollectShareActivity.this,
											share);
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
				public void onFailure(HttpException error,String msg) {
					if (HttpUtil.detect(CollectShareActivity.this)){
						Toast.makeText(CollectShareActivity.this,"连接中，请稍候", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(CollectShareActivity.this,"请检查您的网络", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	// what: 10 = more loaded, 11 = list refreshed, 50 = redraw the list
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler was created on the activity's thread, so adapter and view updates from
			// every network callback run there.
			switch (msg.what) {
			case 10:
				shareAdapter.change(shareList);
				// The load-more footer is closed 1500 ms after the new rows are handed to the
				// adapter, not at once.
				myHandler.postDelayed(new Runnable() {
					public void run() {
						shareListView.onLoadMoreComplete();
					}
				}, 1500);
				break;
			case 11:
				// Only a refresh shows or hides the empty-list notice; a load-more never changes
				// it.
				if (shareList.size() == 0) {
					tv_showmsg.setVisibility(View.VISIBLE);
					tv_showmsg.setText("还没有收藏任何帖子檽~");
				} else {
					tv_showmsg.setVisibility(View.GONE);
				}
				if (shareAdapter != null) {
					shareAdapter.change(shareList);
				}
				myHandler.postDelayed(new Runnable() {
					public void run() {
						shareListView.onRefreshComplete();
					}
				}, 1500);
				break;
			case 50:
				shareAdapter.change(shareList);
				break;
			}
		}
	};

	/**
	 * Counterpart of cancelpraiseShare: on ret "1" it marks the entry praised, raises its count by
	 * one and saves it, redrawing only when isChange is true.
	 */
	public void praiseShare(final long shareId,final long userId,final boolean isChange) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (null != httpUtils) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+ "/share/praiseShare.htm", Util.generateRequestParams(params),
					new RequestCallBack<String>() {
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
									share.setIsPraises(1);
									share.setPraises(share.getPraises() + 1);
									ShareNewService.saveOrUpdateShare(CollectShareActivity.this,share);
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
				public void onFailure(HttpException error,String msg) {
					if (HttpUtil.detect(CollectShareActivity.this)){
						Toast.makeText(CollectShareActivity.this,"连接中，请稍候", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(CollectShareActivity.this,"请检查您的网络", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	/**
	 * Overwrites the comment and praise counts of the matching entry with the given values, saves
	 * it and redraws; an unknown id changes nothing, and shareList must not be null here.
	 */
	public void updateShareInfo(long shareId, int comments, int praises) {
		for (int i = 0; i < shareList.size(); i++) {
			ShareNew share = shareList.get(i);
			if (share.getShareId() == shareId) {
				share.setComments(comments);
				share.setPraises(praises);
				ShareNewService.saveOrUpdateShare(CollectShareActivity.this, share);
				myHandler.sendEmptyMessage(50);
				break;
			}
		}
	}
	@OnClick({ R.id.btn_title_left})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		}
	}
	/**
	 * Removes a collect on the server; on success the entry stays in shareList, but its collected
	 * flag drops to 0 and its collect count by one, then it is saved and, if isChange, redrawn.
	 */
	public void deleteCollect(final long shareId,final long userId,final boolean isChange){
		final Map<String,String> params = new HashMap<String, String>();
		params.put("shareId", ""+shareId);
		params.put("userId", ""+userId);
		HttpUtils httpUtils =  HttpUtil.getInstance(CollectShareActivity.this);
		if(null != httpUtils){
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+"/share/deleteCollect.htm", Util.generateRequestParams(params), 
				new RequestCallBack<String>() {
					@Override
					public void onStart() {}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try{
							if (JSONObject.parseObject(responseInfo.result).getString("ret").equals("1")) {
								for(int i=0;i<shareList.size();i++){
									ShareNew share =shareList.get(i);
									if(share.getShareId() == shareId){
										share.setIsCollects(0);
										share.setCollects(share.getCollects() - 1);
										ShareNewService.saveOrUpdateShare(CollectShareActivity.this, share);
										break;
									}
								}
								if (isChange) {
									myHandler.sendEmptyMessage(50);
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error,String msg) {
						if (HttpUtil.detect(CollectShareActivity.this)){
							UIHelper.show(CollectShareActivity.this,"加载失败，请重试！");
						}else{
							UIHelper.show(CollectShareActivity.this,"请检查你的网络");
							}
						}
				});
			}
		}
	@Override
	public String getPageName() {
		return "collectShareListPage";
	}

	/**
	 * Fetches one post with isView set, adding userId only when a user is stored, and opens
	 * ShareInfoActivity with the whole reply as the shareInfo extra. A loading dialog covers the
	 * request and is closed on both success and failure.
	 */
	public void getDataShareInfo(final long shareId){
		HttpUtils httpUtils =  HttpUtil.getInstance(this);
		if(null == httpUtils){
			Toast.makeText(this, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
		}else{
			Map<String,String> params = new HashMap<String, String>();
			params.put("isView", "1");
			User user = UserService.get(this);
			if(user!=null){
				params.put("userId", String.valueOf(user.getUserId()));
			}
			params.put("shareId", String.valueOf(shareId));
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+"/share/getShareInfo.htm",Util.generateRequestParams(params),new RequestCallBack<String>() {
				@Override
				public void onStart() {
					UIHelper.showLoadingDialog(CollectShareActivity.this,"请稍候");
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					UIHelper.closeLoadingDialog();
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						if (jsonObject.getString("ret").equals("1")) {
							Intent mIntent=new Intent(CollectShareActivity.this, ShareInfoActivity.class);
							mIntent.putExtra("shareInfo", jsonObject);
							mIntent.putExtra("tagId", "0");
							startActivity(mIntent);
						}else{
							String msg=jsonObject.getString("msg");
							// Only these two server messages lead to the un-collect prompt, and
							// only for a logged-in user; other error replies show nothing.
							if("帖子已被屏蔽".equals(msg) || "帖子已被删除".equals(msg)){
								if(null != getLoginUser()){
									final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(CollectShareActivity.this);
									dialogBuilder.withTitle(null).withMessage("帖子已被删除，是否取消收藏").isCancelableOnTouchOutside(false).withDuration(10).withEffect(Effectstype.Slidetop);
									dialogBuilder.withButton1Text("是").setButton1Click(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											// Choosing yes removes the collect on the server with
											// a redraw, and deletes the locally saved copy at once
											// without waiting for that reply.
											deleteCollect(shareId,getLoginUser().getUserId(),true);
											ShareNewService.deleteById(CollectShareActivity.this, shareId);
											dialogBuilder.dismiss();
										}
									});
									dialogBuilder.withButton2Text("否").setButton2Click(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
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
				public void onFailure(HttpException error,String msg) {
					UIHelper.closeLoadingDialog();
					if (HttpUtil.detect(CollectShareActivity.this)){
						Toast.makeText(CollectShareActivity.this, "加载失败，请重试...", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(CollectShareActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	/**
	 * Records a vote and, on ret "1", stores the chosen option on the matching entry, saves it and
	 * redraws; failures are only logged.
	 */
	public void voteShare(final long shareId,final long userId, final int voteOption){
		Map<String,String> params = new HashMap<String, String>();
		params.put("shareId", ""+shareId);
		params.put("voteOption", ""+voteOption);
		params.put("userId", ""+userId);
		HttpUtils httpUtils =  HttpUtil.getInstance(CollectShareActivity.this);
		if(null != httpUtils){
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+"/share/voteShare.htm",Util.generateRequestParams(params),new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					JSONObject jsonObject;
					try{
						jsonObject=JSONObject.parseObject(responseInfo.result);
						LogUtils.e(responseInfo.result);
						String code = jsonObject.getString("ret");
						if(code != null && code.equals("1")){
							for (int i = 0; i < shareList.size(); i++) {
								ShareNew share =shareList.get(i);
								if (share.getShareId() == shareId) {
									share.setIsVote(voteOption);
									// Options 1 to 4 map to votesA to votesD, so voteOption 3 adds
									// one to votesC, while any other value sets isVote without
									// changing a count.
									if(voteOption==1){
										share.setVotesA(share.getVotesA()+1);
									}else if(voteOption==2){
										share.setVotesB(share.getVotesB()+1);
									}else if(voteOption==3){
										share.setVotesC(share.getVotesC()+1);
									}else if(voteOption==4){
										share.setVotesD(share.getVotesD()+1);
									}	
									ShareNewService.saveOrUpdateShare(CollectShareActivity.this,share);
									myHandler.sendEmptyMessage(50);
									break;
								}
							}
						}else{
							LogUtils.e("投票失败"+code);
						}
					}catch(Exception ex){
						LogUtils.e("投票失败",ex);
					}
				}

				@Override
				public void onFailure(HttpException exception, String msg) {
					LogUtils.e("投票异常,"+msg,exception);
				}
			});
		}
	}
}
