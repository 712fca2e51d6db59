/*
 * Shows a pull-to-refresh list of certified tags. It first draws the copy cached by
 * CertifiedTagService, then posts to the server's getLatelyList endpoint. A successful reply
 * replaces the list, saves it back to the cache and sends message 11 to the handler, which updates
 * the adapter and the empty-list notice. The adapter is given the same handler and uses messages
 * 200 and 201 to open a user view or a tag's list screen. context is set in onAttach, which
 * Android calls before onCreateView, so the list setup and the requests can use it.
 */
package com.beldetor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.beldetor.adapter.CertifiedAdapter;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.CertifiedTag;
import com.beldetor.service.CertifiedTagService;
import com.beldetor.tool.CustomListView;
import com.beldetor.tool.HttpUtil;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.base.BaseFragment;
import com.beldetor.ui.certified.CertifiedListActivity;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertifiedFragment extends BaseFragment{
    
    @ViewInject(R.id.headTitleView)
    private TextView headTitleView;
    @ViewInject(R.id.listView)
    private CustomListView listView;
    @ViewInject(R.id.tv_showmsg)
    private TextView tv_showmsg;
    private CertifiedAdapter certifiedAdapter;
    private Context context;
    /**
     * Never changed in place. Each successful reload assigns a new list, and the adapter gets the
     * new reference through setList.
     */
    private List<CertifiedTag> tagList;

    private View homeView;
    
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 11:
                // An empty reply such as a missing "tagList" gives size 0, so the "no data" text
                // is shown over the list.
                if (tagList.size() == 0) {
                    tv_showmsg.setVisibility(View.VISIBLE);
                }
                else {
                    tv_showmsg.setVisibility(View.GONE);
                }
                if (certifiedAdapter != null) {
                    certifiedAdapter.setList(tagList);
                }
                // The pull-to-refresh indicator stays for 1500 ms after the data is applied before
                // it is closed.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1500);
                break;
            case 200:
            	((BaseActivity) getActivity()).viewFriendUser(getActivity(),(Long)msg.obj,true);
            	break;
            case 201:
            	// For what 201, obj must be a CertifiedTag. It is passed to CertifiedListActivity
            	// as the "certifiedTag" extra.
            	Intent intent = new Intent(context, CertifiedListActivity.class);
            	intent.putExtra("certifiedTag", (CertifiedTag)msg.obj);
            	context.startActivity(intent);
            	break;
            default:
                break;
            }
        }
    };
    
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same reuse rule as other fragments: detach the kept view from its old parent before
        // returning it.
        if (homeView != null) {
            ViewGroup parent = (ViewGroup) homeView.getParent();
            if (parent != null) {
                parent.removeView(homeView);
            }
        }
        else {
            homeView = inflater.inflate(R.layout.certified, null);
            ViewUtils.inject(this, homeView);
            homeView.setTag("certified");
            initView();
            initListView();
        }
        return homeView;
    }
    
    private void initView() {
        headTitleView.setText("达人");
    }
    
    @SuppressLint("ClickableViewAccessibility")
    private void initListView() {
        // The cached list is shown at once, before the network reply arrives.
        tagList = CertifiedTagService.get(context);
        certifiedAdapter = new CertifiedAdapter(context, tagList, myHandler);
        listView.setAdapter(certifiedAdapter);
        listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });
        // Shows the refreshing indicator before the request starts, so the list looks busy until
        // onRefreshComplete.
        listView.onRefreshing();
        getList();
    }
    
    private void getList() {
        Map<String, String> params = new HashMap<String, String>();
        HttpUtils httpUtils = HttpUtil.getInstance(context);
        // If HttpUtil returns no client, no request is sent.
        if (httpUtils != null) {
            // Sends an empty parameter map, passed through Util.generateRequestParams.
            httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/certified/getLatelyList.htm",
                    Util.generateRequestParams(params), new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                                // On "1" the list is rebuilt from scratch. A missing or empty
                                // tagList gives an empty list, which is still cached and shows
                                // tv_showmsg. Any other ret toasts the server's msg and ends the refresh.
                                if (jsonObject.getString("ret").equals("1")) {
                                	tagList = new ArrayList<CertifiedTag>();
                                    JSONArray jsonArray = jsonObject.getJSONArray("tagList");
                                    if (jsonArray != null && jsonArray.size() > 0) {
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                        	// Each array element is cast to a fastjson JSONObject
                                        	// and mapped onto CertifiedTag by field name.
                                        	CertifiedTag certifiedTag = JSONObject.toJavaObject((JSONObject) jsonArray.get(i),
                                                    CertifiedTag.class);
                                            tagList.add(certifiedTag);
                                        }
                                    }
                                    // The cache is saved before the UI update, so the next fresh
                                    // creation starts from this reply.
                                    CertifiedTagService.save(context, tagList);
                                    myHandler.sendEmptyMessage(11);
                                }else {
                                    listView.onRefreshComplete();
                                    String msg = jsonObject.getString("msg");
                                    Toaster.showShort(getActivity(), msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listView.onRefreshComplete();
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            listView.onRefreshComplete();
                            // When HttpUtil.detect returns true a load-failure toast is shown.
                            // Otherwise the toast asks the user to check the network.
                            if (HttpUtil.detect(getActivity())) {
                                Toaster.showShort(getActivity(), "加载失败");
                            }
                            else {
                                Toaster.showShort(getActivity(), "请检查你的网络");
                            }
                        }
                    });
        }
    }
    
    @OnClick({})
    public void onClick(View view) {
        switch (view.getId()) {

        default:
            break;
        }
    }
    
    /**
     * Public reload entry: scrolls to the first row, shows the indicator and fetches again.
     */
    public void refreshData() {
        listView.setSelection(0);
        listView.onRefreshing();
        getList();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }
    
    @Override
    public String getPageName() {
        return "CertifiedPage";
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
}
