/*
 * Shows a paged list of shares for one subject, fetched by POST and shown in a pull-to-refresh
 * list. loadList sends the page request. Its callbacks fill the shared shareList and then post
 * message 10 (load more) or 11 (refresh) to myHandler. The handler gives the list to the adapter
 * and closes the matching list indicator 1.5 seconds later. The adapter receives a reference to
 * this fragment. The public praiseShare, cancelpraiseShare and deleteCollect methods post a change
 * to the server and, on ret "1", update the first matching entry in shareList and save it through
 * ShareNewService.
 */
package com.beldetor.ui.activity.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.base.BaseFragment;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityShareFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * This field is bound by ViewUtils.inject in onCreateView, so it stays null until that call
	 * and initView must run after it.
	 */
	@ViewInject(R.id.localContentShareView)
	private CustomListView2 localContentShareView;
	ShareNewAdapter adapter;

	private View view;
	private Context mContext;

	/**
	 * Counts the pages loaded so far; each request asks for pageNo+1, and a refresh resets it to
	 * 0, so the first request is page 1, the next load-more page 2, and so on.
	 */
	private int pageNo = 0;
	/**
	 * Shared by the loadList callbacks, the handler, item clicks and the praise and collect
	 * methods; a refresh swaps in a new list object rather than clearing this one.
	 */
	private List<ShareNew> shareList = new ArrayList<ShareNew>();
	ShareNew shareNew;
	private View headView;

	/**
	 * subjectId and seqType are sent as the subjectId and type request parameters; the no-argument
	 * constructor leaves both at 0.
	 */
	private long subjectId;

	int seqType;

	public ActivityShareFragment() {
	}

	public ActivityShareFragment(int seqType, long subjectId) {
		this.seqType = seqType;
		this.subjectId = subjectId;
	}


	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls. When it already exists, it is detached from its
		// previous parent, since a view can have only one parent, and the one-time setup and first
		// load are not repeated.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.activity_info_share_fragment, null);
			ViewUtils.inject(this, view);
			// onItemClick later casts mContext to BaseActivity, so the host activity must extend
			// it.
			mContext = getActivity();
			initView();
		}
		return view;
	}
	private void initView(){
		adapter = new ShareNewAdapter(getActivity(), shareList,getMediaPlayer());
		adapter.setActivityShareFragment(this);
		localContentShareView.setAdapter(adapter);
		localContentShareView.setOnItemClickListener(this);
		// Reaching the end of the list requests the next page; initView itself starts with a
		// refresh, which resets paging.
		localContentShareView.setOnLoadListener(new CustomListView2.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadList(10);
			}
		});
		loadList(11);
	}
	// type 10: 加载更多, type 11: 刷新
	public void loadList(final int type){
		User user = UserService.get(getActivity());
		Map<String, String> params = new HashMap<String, String>();
		HttpUtils httpUtils = HttpUtil.getInstance(getActivity());
		// Returning here sends no request and posts no handler message, and the refresh indicator
		// below is never started.
		if(httpUtils == null){
			return;
		}
		if(type == 11){
			localContentShareView.onRefreshing();
			pageNo = 0;
		}
		params.put("userId", user.getUserId()+"");
		params.put("subjectId", subjectId+"");
		params.put("type", seqType+"");
		// Example: after two successful pages pageNo is 2, so this sends "3".
		params.put("pageNo", String.valueOf(pageNo+1));
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+"/share/getSubjectShareList.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            	 // A failure still posts the type message, so the handler closes whichever
            	 // indicator this load opened.
            	 myHandler.sendEmptyMessage(type);
                 if(HttpUtil.detect(getActivity())){
                     Toaster.showShort( getActivity(), "加载失败");
                 } else {
                     Toaster.showShort( getActivity(), "请检查你的网络");
                 }
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)  {
	            try {
	               JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                   // Only ret "1" adds entries, yet any parsed response still advances pageNo
                   // below.
                   if(jsonObject.getString("ret").equals("1")) {
	                   if(type == 11){
	            		   // On a refresh, a fresh list replaces the old one; the handler's case
	            		   // 11 then hands this new object to the adapter with setList.
	            		   shareList = new ArrayList<ShareNew>();
	            	   }
                       JSONArray array = jsonObject.getJSONArray("shareList");
					   if(array!=null&&array.size()>0){
						   for (int i = 0; i < array.size(); i++) {
							   shareNew = JSONObject.toJavaObject((JSONObject) array.get(i), ShareNew.class);
							   shareList.add(shareNew);
						   }
					   }
                   }
                   // A parse exception jumps past this increment and leaves pageNo unchanged, but
                   // the handler message after the catch is still sent.
                   pageNo++;
	           } catch (Exception e) {}
                myHandler.sendEmptyMessage(type);
            }
        });
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An empty list and position 0 are ignored; other positions are shifted by one, so tapping
		// position 3 opens shareList entry 2.
		if(shareList== null || shareList.size() == 0||position<1){
			return ;
		}
		ShareNew share = shareList.get(position-1);
		((BaseActivity)mContext).viewShare(share.getShareId());
	}


	@Override
	public String getPageName() {
		return "activitySharePage";
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		// The message codes match the type argument of loadList.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10:
					// Load-more passes the current list with change, while case 11 uses setList,
					// which receives the list object that a refresh has just replaced.
					adapter.change(shareList);
					// The indicator is closed 1.5 seconds after the adapter update rather than at
					// once.
					myHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							localContentShareView.onLoadMoreComplete();
						}
					}, 1500);
					break;
				case 11:
					if (adapter != null) {
						adapter.setList(shareList);
					}
					myHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							localContentShareView.onRefreshComplete();
						}
					}, 1500);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Sends an unpraise request. The local list changes only after the server answers ret "1"; on
	 * failure, only a toast is shown.
	 */
	public void cancelpraiseShare(final long shareId,long userId,final boolean isChange) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));
		HttpUtils httpUtils = HttpUtil.getInstance(mContext);
		if(httpUtils != null){
			httpUtils.send(HttpRequest.HttpMethod.POST,ConfigData.HOST+"/share/cancelPraiseShare.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {
				public void onStart() {

				};
				;

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						// On success, only the first share with a matching id in the local list is
						// updated and saved; the adapter has already changed the count on the same object.
						if (jsonObject.getString("ret").equals("1")) {
							ShareNew share;
							for (int i = 0; i <shareList.size(); i++) {
								share =  shareList.get(i);
								if(share.getShareId() == shareId){
									share.setIsPraises(0);
									ShareNewService.saveOrUpdateShare(mContext,share);
									break;
								}
							}
							// isChange decides whether the handler is messaged after the local
							// update.
							if(isChange) {
								myHandler.sendEmptyMessage(50);
							}
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if(HttpUtil.detect(mContext)){
						Toast.makeText(mContext, "连接中，请稍候", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	public void praiseShare(final long shareId,long userId,final boolean isChange) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));
		HttpUtils httpUtils = HttpUtil.getInstance(mContext);
		if(httpUtils != null){
			httpUtils.send(HttpRequest.HttpMethod.POST,ConfigData.HOST+"/share/praiseShare.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {
				public void onStart() {

				};
				;

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						// This mirrors cancelpraiseShare: it sets the praised flag of the first
						// matching share; the adapter has already counted the like.
						if (jsonObject.getString("ret").equals("1")) {
							ShareNew share;
							for (int i = 0; i <shareList.size(); i++) {
								share =  shareList.get(i);
								if(share.getShareId() == shareId){
									share.setIsPraises(1);
									ShareNewService.saveOrUpdateShare(mContext,share);
									break;
								}
							}
							if(isChange) {
								myHandler.sendEmptyMessage(50);
							}
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if(HttpUtil.detect(mContext)){
						Toast.makeText(mContext, "连接中，请稍候", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Removes a collect on the server. On ret "1" it clears the collected flag on the first
	 * matching share and decrements its collects count itself, for example from 5 to 4, then saves
	 * it.
	 */
	public void deleteCollect(final long shareId,long userId,final boolean isChange){
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", ""+shareId);
		params.put("userId", ""+userId);
		HttpUtils httpUtils = HttpUtil.getInstance(mContext);
		if(httpUtils != null){
			httpUtils.send(HttpRequest.HttpMethod.POST,ConfigData.HOST+"/share/deleteCollect.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {
				public void onStart() {

				};

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						if (jsonObject.getString("ret").equals("1")) {
							ShareNew share;
							for (int i = 0; i <shareList.size(); i++) {
								share =  shareList.get(i);
								if(share.getShareId() == shareId){
									share.setIsCollects(0);
									share.setCollects(share.getCollects() - 1);
									ShareNewService.saveOrUpdateShare(mContext,share);
									break;
								}
							}
							if(isChange) {
								// Message 10 runs the load-more branch: the adapter receives the
								// list through change, and the load-more indicator is closed 1.5
								// seconds later.
								myHandler.sendEmptyMessage(10);
							}
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if(HttpUtil.detect(mContext)){
						Toast.makeText(mContext, "加载失败，请重试！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "请检查你的网络", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
}
