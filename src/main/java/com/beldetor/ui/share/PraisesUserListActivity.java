/*
 * Shows the users who praised one share, as a paged list. onCreate reads the share id and initList
 * wires the adapter, header and load-more listener before the first loadList call. Each loadList
 * posts the share id, the login user's id and, after the first page, the create time of the last
 * user held as a cursor; parsed users are appended to friendList. Every way out of loadList,
 * including the error paths, posts message 10 to myHandler, which hands the list to the adapter
 * and ends the load-more state. Tapping a row opens that user's profile.
 */
package com.beldetor.ui.share;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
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
import com.beldetor.adapter.FansAdapter;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.User;
import com.beldetor.tool.CustomListView;
import com.beldetor.tool.HttpUtil;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Util;
import com.beldetor.widget.delslidelistview.DelSlideListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class PraisesUserListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.titleView)
    private TextView titleView;

    @ViewInject(R.id.mmList)
    private DelSlideListView firendListView;

    private FansAdapter friendAdapter;
    /**
     * One list is shared by reference with the adapter from construction on. Pages are only
     * appended and never cleared, so its last element always supplies the next paging cursor.
     */
    private List<User> friendList = new ArrayList<User>();
    /**
     * Comes from the "shareId" intent extra; 0 means it is absent and onCreate closes the screen.
     */
    private long shareId;

	/**
	 * Created while the activity is built, so it is bound to the main looper. Network callbacks
	 * can then report back through it and update the list view on the UI thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		   switch (msg.what) {
		   case 10:
		      // Passes the whole accumulated list again, not just the new page.
		      friendAdapter.setFriends(friendList);				    
              // Clears the list view's loading state whether or not anything was added, so another
              // load-more can start.
              firendListView.onLoadMoreComplete();				
			  break;
		   }
		}
    };
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mm_attention_list);
        ViewUtils.inject(this);
        
        // A missing extra yields the default 0, which counts as "no share" and ends the activity
        // before any views are set up or requests are sent.
        this.shareId = getIntent().getLongExtra("shareId", 0);
        if (this.shareId == 0) {
        	finish();
        	return;
        }
        
        this.titleView.setText("点赞列表");
        initList();
    }

    @SuppressLint("InflateParams")
	private void initList(){
        friendAdapter = new FansAdapter(this, friendList, myHandler);
        // Inflated with no parent. It is added as a selectable header, so it occupies a position
        // ahead of the users in onItemClick.
        LinearLayout default_head = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.default_head, null);
        firendListView.addHeaderView(default_head, null, true);
        firendListView.setAdapter(friendAdapter);
        firendListView.setOnItemClickListener(this);
        
        // Scrolling to the end calls loadList again, and the current last item becomes the cursor.
        firendListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {	
			@Override
			public void onLoadMore() {
				loadList();
			}
		});

        // Loads the first page; friendList is empty at this point, so no lastCreateTime is sent.
        loadList();
    }

    @OnClick({R.id.backImage})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backImage:
            clickBack();
            break;
        }
    }

    private void loadList(){
    	HttpUtils httpUtils = HttpUtil.getInstance(this);
    	// Without an HTTP client there is no request, but message 10 is still sent so the loading
    	// state ends.
    	if(httpUtils == null){
    		showToast("网络不可用，请检查网络");
    		myHandler.sendEmptyMessage(10);
    	} else {
    		User user = getLoginUser();
    		if(user == null){
    			// With no logged-in user nothing is requested, and the handler still closes the
    			// load.
    			myHandler.sendEmptyMessage(10);
    		}
    		if(user != null){
        		Map<String,String> params = new HashMap<String,String>();
        		params.put("shareId", String.valueOf(shareId));
    			params.put("userId", String.valueOf(user.getUserId()));
    			// Example: after a first page of 20 users, the next call sends the create time of
    			// friendList element 19, so the server can continue after it.
    			if(friendList.size()>0){
    				params.put("lastCreateTime",""+friendList.get(friendList.size()-1).getCreateTime());
    			}	
    			// The callback runs after the request completes. Both of its branches finish by
    			// messaging myHandler, so the adapter update always happens on the handler's
    			// thread.
    			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+ "/share/getPraiseList.htm",Util.generateRequestParams(params), new RequestCallBack<String>() {
    				@Override
    				public void onFailure(HttpException exception, String msg) {
    					LogUtils.e("启动获取关注用户信息异常");
    					myHandler.sendEmptyMessage(10);
    				}
    				@Override
    				public void onSuccess(ResponseInfo<String> responseInfo) {
    					JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
    					String code = jsonObject.getString("ret"); 
    					// Users are appended only when ret is "1" and praiseList is present and
    					// non-empty. Any other ret is logged, and the list stays as it was.
    					if (code != null && code.equals("1")) {
    						JSONArray list = jsonObject.getJSONArray("praiseList");
    						if (list != null) {								
    							if (!list.isEmpty()) {									
    								for (int i = 0; i < list.size(); i++) {
    									friendList.add(JSONObject.toJavaObject(list.getJSONObject(i), User.class));
    								}
    							}
    						}
    					} else {
    						LogUtils.e("启动获取关注用户信息失败" + code);
    					}
    					// Sent after success and after a rejected response, so a failed page still
    					// ends the loading state.
    					myHandler.sendEmptyMessage(10);
    				}
    			});
    		}						
    	}
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Position 2 maps to friendList index 0. Taps on positions 0 and 1, or beyond the list, do
    	// nothing.
    	if(position-2>=0 && position-2<friendList.size()){
    		User friend = friendList.get(position-2);
    		// Opens the profile by the entry's friendId, not its userId.
    		viewFriendUser(this, friend.getFriendId(), true);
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
		return "PraisesUserListPage";
	}

}
