/*
 * Shows a paged list of signature entries. The list belongs to the signed-in user when friendId is
 * 0, or to the user whose id arrives in the "friendId" intent extra. getmysignlist posts userId,
 * lastId and a page size of 10, parses the returned entries into tempSignList and moves lastId to
 * the last entry's log id. Handler message 10 then appends that batch to mysignlist and refreshes
 * the adapter. onResume resets lastId and the list and fetches the first page; the list's
 * load-more callback fetches each following page. Swipe deletion is allowed only on the user's own
 * list: the row is removed locally first, then deleted on the server.
 */
package com.beldetor.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beldetor.R;
import com.beldetor.adapter.MySignAdapter;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.MySign;
import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.tool.CustomListView;
import com.beldetor.tool.HttpUtil;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Util;
import com.beldetor.widget.delslidelistview.DelSlideListView;
import com.beldetor.widget.delslidelistview.OnDeleteListioner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的签名列表
 *
 */
public class MySignListActivity extends BaseActivity implements
        OnClickListener, OnDeleteListioner {

    private ImageView btn_title_left;
    private TextView tv_showmsg;
    private TextView btn_newsign;
    private DelSlideListView lv_musignList;
    private User user;
    /**
     * Every entry loaded so far. initData replaces it with a new empty list before each first-page
     * fetch.
     */
    private List<MySign> mysignlist;
    /**
     * The batch parsed from the latest successful response. It is handed to message 10 and then
     * set to null.
     */
    private List<MySign> tempSignList;
    /**
     * 0 means the signed-in user's own list; any other value is the other user's id and switches
     * off creating and deleting entries.
     */
    private long friendId;
    private MySignAdapter mysignAdapter;
    // 初始取一个很大的值，为了返回最新发表的签名信息
    private long lastId = 999999999999999999L;

    /**
     * Message 10 merges the pending batch, ends the load-more state and toggles the empty notice.
     * Message 50 only redraws after a local delete.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 10:
                    // Null when no new batch arrived, for example after the no-network path in
                    // getmysignlist. In that case only the redraw and the load-more reset run.
                    if (tempSignList != null) {
                        for (MySign mySign : tempSignList) {
                            mysignlist.add(mySign);
                        }
                        tempSignList = null;
                    }
                    mysignAdapter.change(mysignlist);
                    lv_musignList.onLoadMoreComplete();
                    // The empty notice depends on the whole accumulated list, so a later page that
                    // returns nothing does not show it.
                    if (mysignlist.size() == 0) {
                        tv_showmsg.setVisibility(View.VISIBLE);
                    } else {
                        tv_showmsg.setVisibility(View.GONE);
                    }
                    break;
                case 50:
                    mysignAdapter.change(mysignlist);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_mysign_list);
        // A missing extra defaults to 0, which selects the own-list mode.
        friendId = this.getIntent().getLongExtra("friendId", 0);
        initView();
    }

    /**
     * Restarts paging: resets lastId to its start value, creates a fresh list and requests the
     * first page. In own-list mode with no stored user nothing is fetched, and mysignlist keeps
     * its previous value.
     */
    public void initData() {
        lastId = 999999999999999999L;
        if (friendId == 0) {
            user = UserService.get(this);
            if (user != null) {
                mysignlist = new ArrayList<MySign>();
                getmysignlist(user.getUserId());
            }
        } else {
            mysignlist = new ArrayList<MySign>();
            getmysignlist(friendId);
        }
    }

    /**
     * onResume also follows onCreate, so the first page is loaded here on first display, and
     * reloaded from scratch on every return.
     */
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onBack() {

    }

    /**
     * Deletion depends only on the mode; the position is not checked.
     */
    @Override
    public boolean isCandelete(int position) {
        return friendId == 0;
    }

    private void initView() {
        btn_title_left = (ImageView) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(this);
        btn_newsign = (TextView) findViewById(R.id.btn_newsign);
        lv_musignList = (DelSlideListView) findViewById(android.R.id.list);
        tv_showmsg = (TextView) findViewById(R.id.tv_showmsg);
        // mysignlist is still null when the adapter is first built. The adapter receives the data
        // later through change() in the handler.
        mysignAdapter = new MySignAdapter(mContext, mysignlist);
        mysignAdapter.setOnDeleteListioner(this);
        lv_musignList.setAdapter(mysignAdapter);
        if (friendId == 0) {
            btn_newsign.setOnClickListener(this);
        } else {
            btn_newsign.setVisibility(View.GONE);
        }
        lv_musignList.setDeleteListioner(this);
        // Load-more continues from the current lastId. In own-list mode it relies on the user
        // field that initData set.
        lv_musignList.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (friendId == 0) {
                    getmysignlist(user.getUserId());
                } else {
                    getmysignlist(friendId);
                }
            }
        });

    }

    /**
     * The id is read while the position still points at the entry, before removal shifts the list.
     * The row disappears and is redrawn before the server call, and it is not put back if the
     * deletion fails.
     */
    @Override
    public void onDelete(int position) {
        long id = mysignAdapter.getItemId(position);
        mysignlist.remove(position);
        lv_musignList.deleteItem();
        myHandler.sendEmptyMessage(50);
        deleteMySign(id);
    }

    /**
     * 监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_newsign:
                Intent newSignIntent = new Intent(mContext,
                        ModifyInfoMySignActivity.class);
                startActivity(newSignIntent);
                break;
        }
    }

    /**
     * 获取服务器端签名
     */
    public void getmysignlist(long userId) {
        // With no HttpUtils a toast appears, and message 10 is still sent so the load-more state
        // ends.
        final HttpUtils httpUtils = HttpUtil.getInstance(this);
        if (httpUtils == null) {
            Toast.makeText(this, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
            myHandler.sendEmptyMessage(10);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", String.valueOf(userId));
            // lastId is the paging cursor: the start value for the first page, then the logId of
            // the last entry from the previous response. For example, if a page ends with logId
            // 49, the next request sends "49".
            params.put("lastId", String.valueOf(lastId));
            params.put("pageSize", "10");
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    ConfigData.HOST + "/user/getMySign.htm", Util
                            .generateRequestParams(params),
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = JSONObject
                                        .parseObject(responseInfo.result);
                                String ret = jsonObject.getString("ret");
                                if (ret.equals("1")) {

                                    Message msg = myHandler.obtainMessage();
                                    msg.what = 10;

                                    JSONArray jsonArray = jsonObject
                                            .getJSONArray("mySignList");
                                    // A fresh batch is created even when the array is missing or
                                    // empty. Message 10 then adds nothing and just ends the load.
                                    tempSignList = new ArrayList<MySign>();
                                    if (jsonArray != null && jsonArray.size() > 0) {
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            JSONObject jsonObjectMySgin = (JSONObject) jsonArray
                                                    .get(i);
                                            MySign mySgin = JSONObject.toJavaObject(
                                                    jsonObjectMySgin,
                                                    MySign.class);
                                            // Each entry is tagged with the id that was requested,
                                            // not with a value from the response.
                                            mySgin.setUserId(userId);
                                            // After the loop lastId holds the final entry's log
                                            // id. An empty page leaves it unchanged, so a further
                                            // load-more sends the same cursor.
                                            lastId = mySgin.getLogId();
                                            tempSignList.add(mySgin);
                                        }
                                    }

                                    // Appending is left to message 10, so mysignlist only grows
                                    // inside the handler.
                                    myHandler.sendMessage(msg);
                                } else {
                                    // On a non-"1" ret or an exception, load-more ends and the
                                    // list stays as it was.
                                    lv_musignList.onLoadMoreComplete();
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(MySignListActivity.this, msg,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                lv_musignList.onLoadMoreComplete();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error,
                                              String msg) {
                            lv_musignList.onLoadMoreComplete();
                            if (HttpUtil.detect(MySignListActivity.this)) {
                                Toast.makeText(mContext, "连接中，请稍候",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "请检查您的网络",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        }
    }

    /**
     * 删除签名
     */
    private void deleteMySign(long logId) {
        Map<String, String> params = new HashMap<String, String>();
        // Uses the user field, which is set in own-list mode, the only mode where deletion can be
        // triggered.
        params.put("userId", String.valueOf(user.getUserId()));
        params.put("logId", String.valueOf(logId));
        final HttpUtils httpUtils = HttpUtil.getInstance(this);
        if (httpUtils == null) {
            // Without HttpUtils it returns silently, and the row stays removed locally.
            return;
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST
                + "/user/deleteMySign.htm", Util
                .generateRequestParams(params), new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = JSONObject
                            .parseObject(responseInfo.result);
                    String ret = jsonObject.getString("ret");
                    if (ret.equals("1")) {
                        String isClear = jsonObject.getString("isClear");
                        // When the server answers isClear "1", the stored user's signature is
                        // blanked and saved back through UserService.
                        if ("1".equals(isClear)) {
                            user.setMySign("");
                            UserService.save(mContext, user);
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only shows a toast; the locally removed row is not restored.
                Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "MySignListPage";
    }
}
