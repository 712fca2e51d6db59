/*
 * A fragment that shows a paged list of shares for one tag id, which it reads from its arguments
 * or receives through refreshData. It first fills the adapter from rows cached by ShareNewService,
 * then asks the server: a refresh (type 11) starts again at the first page and replaces the cached
 * rows, while a load more (type 10) appends rows after the id of the last share shown. Each
 * network callback sets shareList and then posts a message whose what equals the request type, and
 * myHandler pushes the list into the adapter and closes the matching spinner. The praise, collect,
 * vote, update and remove methods change one share in shareList and in the local store, then post
 * message 50 so the list is redrawn.
 */
package com.beldetor.ui.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.adapter.ShareNewAdapter;
import com.beldetor.config.ConfigApplication;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.Config;
import com.beldetor.entity.ShareNew;
import com.beldetor.entity.ShareTag;
import com.beldetor.entity.User;
import com.beldetor.service.ConfigService;
import com.beldetor.service.ShareNewService;
import com.beldetor.service.ShareTagService;
import com.beldetor.service.UserService;
import com.beldetor.tool.CustomListView;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;
import com.beldetor.widget.niftydialogeffects.Effectstype;
import com.beldetor.widget.niftydialogeffects.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贴子列表
 */
public class ListFragment extends TqAbstractFragment implements
        AdapterView.OnItemClickListener {
    /**
     * Pull-to-refresh list. onItemClick treats its positions as shifted by one, so position n maps
     * to shareList[n - 1].
     */
    @ViewInject(value = R.id.shareListView)
    private CustomListView shareListView;
    /**
     * Made visible only by message 11 when the refreshed list is empty, and hidden again by the
     * next non-empty refresh.
     */
    @ViewInject(value = R.id.tv_showmsg)
    private TextView tv_showmsg;
    private ShareNewAdapter shareAdapter;
    /**
     * Number of pages fetched successfully since the last refresh. getActiveShare sends pageNo +
     * 1, so the first request asks for page 1; getFriendShare pages by lastId only and never sends
     * it.
     */
    private int pageNo = 0;
    /**
     * Set by refreshData after it has reloaded for a tag, so the next setUserVisibleHint(true)
     * refreshes again. initData reads it to skip reloading cached rows, then clears it.
     */
    private boolean isRefresh = false;
    /**
     * List the adapter shows. Refreshes assign a new list instead of clearing the old one, so
     * every change must be handed to the adapter again through shareAdapter.change.
     */
    private List<ShareNew> shareList;
    /**
     * Entity for tagId. initTag keeps tag.getTagId() equal to tagId, and getShare branches on it,
     * so it must not be null when a request starts.
     */
    private ShareTag tag;
    private long tagId;
    /**
     * Set in onAttach; every service and HttpUtil call uses it.
     */
    private Context context;
    /**
     * Kept across view recreation so the list, its adapter and its listeners are built only once.
     */
    private View homeView;
    /**
     * Sent as listType by getActiveShare: getShare sets 0 for tag -1 and 4 for tag -3.
     */
    private int currFriendType;

    /**
     * Bound to the looper of the thread that creates the fragment. The what codes are 10 after a
     * load more, 11 after a refresh and 50 for a plain redraw that leaves the spinners alone.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The appended list is pushed first. The footer is closed only after 1500 ms, so
                // the loading state stays on screen briefly even when the response was fast.
                case 10:
                    // 上拉加载完成刷新界面
                    shareAdapter.change(shareList);
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareListView.onLoadMoreComplete();
                        }
                    }, 1500);
                    break;
                case 11:
                    // 加载完成刷新界面
                    if (shareList.size() == 0) {
                        tv_showmsg.setVisibility(View.VISIBLE);
                        if (tagId == 0)
                            tv_showmsg.setText("你关注的人和你的么友发的帖子都在这里\n快去找么友吧");
                        else
                            tv_showmsg.setText("空 空 荡 荡 。。。");
                    } else {
                        tv_showmsg.setVisibility(View.GONE);
                    }
                    if (shareAdapter != null) {
                        // 活动分享
                        if (tagId == -1) {
                            Config config = ConfigService.get(getActivity());
                            List<ShareNew> hotList = config.getActionShareList();
                            if (hotList != null
                                    && hotList.size() > config
                                    .getCurrActionShareIndex() + 1) {
                                config.setCurrActionShareIndex(config
                                        .getCurrActionShareIndex() + 1);
                                // The advanced index is saved before the insert, so the same hot
                                // share is not inserted again by the next refresh, even after a
                                // restart.
                                ConfigService.save(getActivity(), config);
                                shareList.add(0,
                                        hotList.get(config
                                                .getCurrActionShareIndex()));
                            }
                        }
                        shareAdapter.change(shareList);
                    }
                    // Same 1500 ms delay as message 10, but for the header spinner.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareListView.onRefreshComplete();
                        }
                    }, 1500);
                    break;

                // Used after in-place edits such as praise, vote or removal. It only redraws and
                // does not close any spinner.
                case 50:
                    shareAdapter.change(shareList);
                    break;
            }
        }
    };

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A cached view may still sit in the parent it was first added to. A view cannot be added
        // to a second parent, so it is detached here before being returned again.
        if (homeView != null) {
            ViewGroup parent = (ViewGroup) homeView.getParent();
            if (parent != null) {
                parent.removeView(homeView);
            }
        } else {
            // The fragment must be created with arguments that hold tagId, because getArguments()
            // returns null otherwise and this line throws.
            tagId = getArguments().getLong("tagId");
            homeView = inflater.inflate(R.layout.tq_list, null);
            // Fills the @ViewInject fields from homeView. It must run before initView, which uses
            // shareListView.
            ViewUtils.inject(this, homeView);
            // The order matters: initTag sets tag, which getShare (reached from initData) reads,
            // and initView must create shareAdapter before initData calls change on it.
            initTag();
            initView();
            initData();
        }
        return homeView;
    }

    /**
     * Loads the stored tag for tagId. If none is stored, it builds one with a default name chosen
     * by tagId (-1, 0, -3, or a fourth name for any other id) and saves it, so later lookups find
     * it. Afterwards tag is never null.
     */
    private void initTag() {
        tag = ShareTagService.getTag(context, tagId);
        if (tag == null) {
            tag = new ShareTag();
            tag.setTagId(tagId);
            if (tagId == -1) {
                tag.setTagName("动态");
            } else if (tagId == 0) {
                tag.setTagName("么友圈");
            } else if (tagId == -3) {
                tag.setTagName("附近");
            } else {
                tag.setTagName("收藏");
            }
            ShareTagService.saveOrUpdateTag(context, tag);
        }
    }

    /**
     * Binds the adapter to the cached rows for tagId. The pull-down listener asks for a refresh
     * (11) and the load-more listener asks for the next page (10), and these codes travel through
     * getShare to the handler.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        shareList = ShareNewService.listByTagId(context, tagId);
        shareAdapter = new ShareNewAdapter(getActivity(), shareList,
                getMediaPlayer());
        shareAdapter.setTagId(tagId);
        // Only the tag -1 list shows the tag of each share.
        if (tagId == -1) {
            shareAdapter.setShowTag(true);
        }
        shareListView.setAdapter(shareAdapter);
        shareListView.setOnItemClickListener(this);
        shareListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
                                               @Override
                                               public void onRefresh() {
                                                   getShare(11);
                                               }
                                           }

        );
        shareListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
                                            @Override
                                            public void onLoadMore() {
                                                getShare(10);
                                            }
                                        }

        );
        // Returns false, so every touch still reaches the list's own scrolling and pull handling.
        shareListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void stopMediaPlayer() {
        shareAdapter.stopMediaPlayer();
    }

    /**
     * Stops the adapter's playback and then the player from getMediaPlayer. Any exception from the
     * player check or stop is caught and ignored; stopMediaPlayer itself sits outside the try.
     */
    @Override
    public void stopMediaPlayerInfo() {
        stopMediaPlayer();
        try {
            if (getMediaPlayer().isPlaying())
                getMediaPlayer().stop();
        } catch (Exception e) {
        }
    }

    /**
     * Resets paging and, unless isRefresh is set, shows the cached rows for tagId at once, so rows
     * from a previous tag disappear before the network answers. The flag is then cleared, and a
     * refresh request starts.
     */
    private void initData() {
        pageNo = 0;
        if (!isRefresh) {
            shareList = ShareNewService.listByTagId(context, tagId);
            shareAdapter.change(shareList);
        }
        isRefresh = false;
        isRefresh();
    }

    /**
     * Shares its name with the isRefresh field. It scrolls to the top, resets paging and starts a
     * network refresh.
     */
    private void isRefresh() {
        shareListView.setSelection(0);
        pageNo = 0;
        getShare(11);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Activity is attached before onCreateView runs, so context is ready for initTag and
        // initView.
        context = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Can be called before onCreateView, while tag is still null; the null check skips the refresh
     * in that case. The refresh runs only when refreshData has set isRefresh.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (tag != null && isRefresh) {
                isRefresh();
            }
        }
    }

    /**
     * Removes only the first share whose id matches and posts a redraw. When no share matches, or
     * the list is null or empty, nothing changes.
     */
    public void removeShare(long shareId) {
        if (shareList != null && shareList.size() > 0) {
            for (int i = 0; i < shareList.size(); i++) {
                if (shareList.get(i).getShareId() == shareId) {
                    shareList.remove(i);
                    myHandler.sendEmptyMessage(50);
                    return;
                }
            }
        }
    }

    /**
     * With the same tag this only refreshes from the server. With a new tag it switches tagId,
     * loads or creates the tag, shows its cached rows and refreshes, then sets isRefresh so the
     * next time the page becomes visible it refreshes again.
     */
    public void refreshData(long tagId) {
        if (this.tagId == tagId) {
            isRefresh();
        } else {
            this.tagId = tagId;
            initTag();
            initData();
            isRefresh = true;
        }

    }

    /**
     * Reloads the tag and the data for the current tagId. As in the two-argument form, it sets
     * isRefresh afterwards so becoming visible triggers another refresh.
     */
    public void refreshData() {
        initTag();
        this.initData();
        isRefresh = true;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    /**
     * Does not open the share directly. It asks the server for the full share through
     * getDataShareInfo, which opens the detail screen only when the server accepts.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        if (shareList == null || shareList.size() == 0) {
            return;
        }

        // Position 0 is ignored, and any other position n is read from shareList[n - 1].
        if (position < 1) {
            return;
        }
        ShareNew share = shareList.get(position - 1);
        getDataShareInfo(share.getShareId());
    }

    /**
     * type is both the kind of request and the handler message sent when it ends: 11 means refresh
     * and 10 means load more.
     */
    private void getShare(final int type) {
        // For tags 0 and -2 with no logged-in user, the list is emptied at once. The code then
        // goes on; the friend request for tag 0 stops early, and tag -2 only posts the type.
        if (tag.getTagId() == 0 || tag.getTagId() == -2) {
            if (UserService.get(context) == null) {
                shareList = new ArrayList<>();
                shareAdapter.change(shareList);
            }
        }

        // A refresh also scrolls to the top and shows the header spinner, so pull-down and
        // programmatic refreshes look the same.
        if (type == 11) {
            shareListView.setSelection(0);
            shareListView.onRefreshing();
        }

        // Tags -1 and -3 use the same endpoint with listType 0 or 4, and tag 0 uses the friend
        // endpoint. Any other tag sends no request: posting the type alone redraws the current
        // list and closes the spinner.
        if (tag.getTagId() == -1) {
            currFriendType = 0;
            getActiveShare(type);
        } else if (tag.getTagId() == 0) {
            getFriendShare(type);
        } else if (tag.getTagId() == -3) {
            currFriendType = 4;
            getActiveShare(type);
        } else {
            myHandler.sendEmptyMessage(type);
        }
    }

    /**
     * Builds the request for tags -1 and -3. Tag -3 needs a location; tag -1 may ask for a hot
     * list. The answer is merged into shareList, and the handler is notified with the same type.
     */
    private void getActiveShare(final int type) {
        Map<String, String> params = new HashMap<>();
        long lastActionShareTime = ConfigService.get(getActivity())
                .getLastActionShareTime();
        params.put("listType", "" + currFriendType);

        // Without a location no request is sent. The spinner that matches type is closed at once
        // instead of through the handler, and no message is posted.
        if (tag.getTagId() == -3) {
            BDLocation location = ConfigApplication.getInstance().getLocation();
            if (location == null) {
                if (type == 11) {
                    shareListView.onRefreshComplete();
                } else {
                    shareListView.onLoadMoreComplete();
                }
                Toaster.showShort(getActivity(), "无法获取位置信息");
                return;
            }

            params.put("longitude", "" + location.getLongitude());
            params.put("latitude", "" + location.getLatitude());
        } else {
            // isNeedHot is "1" only when more than 30 minutes (1,800,000 ms) have passed since a
            // hot list was last stored and the config option is on. For example, a store 31
            // minutes ago gives 1,860,000 > 1,800,000, so "1" is sent; at 29 minutes, "0" is sent.
            if (System.currentTimeMillis() - lastActionShareTime > 30 * 60 * 1000
                    && ConfigService.get(getActivity()).isShowHotShare()) {
                params.put("isNeedHot", "1");
            } else {
                params.put("isNeedHot", "0");
            }
        }

        User user = UserService.get(context);
        if (user != null) {
            params.put("userId", String.valueOf(user.getUserId()));
        }
        // A refresh starts over from page 1. A load more sends the id of the last share shown as a
        // cursor; if the list is empty, no lastId is sent.
        if (type == 11) {
            shareList = new ArrayList<>();
            pageNo = 0;
        } else {
            if (shareList.size() > 0)
                params.put("lastId", String.valueOf(shareList.get(shareList
                        .size() - 1).getShareId()));
        }
        // For example, after two successful fetches pageNo is 2, so this asks for page 3.
        params.put("pageNo", String.valueOf(pageNo + 1));
        HttpUtils httpUtils = HttpUtil.getInstance(context);
        // When HttpUtil gives no client, a refresh falls back to the cached rows, and the type is
        // still posted so the spinner closes.
        if (httpUtils != null) {
            httpUtils.send(
                    HttpRequest.HttpMethod.POST,
                    ConfigData.HOST + "/share/getNewShareList.htm",
                    Util.generateRequestParams(params),
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            // 开始请求
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = JSONObject
                                        .parseObject(responseInfo.result);
                                String code = jsonObject.getString("ret");
                                // The message takes the request type, so the handler updates the
                                // header after a refresh and the footer after a load more.
                                Message msg = myHandler.obtainMessage();
                                msg.what = type;
                                if (code.equals("1")) {
                                    // The list is replaced again here, so after a refresh it holds
                                    // only what this response returns.
                                    if (type == 11) {
                                        shareList = new ArrayList<>();
                                    }

                                    JSONArray jsonArray = jsonObject
                                            .getJSONArray("shareList");
                                    if (jsonArray != null && jsonArray.size() > 0) {
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            ShareNew shareNew = JSONObject
                                                    .toJavaObject(
                                                            (JSONObject) jsonArray
                                                                    .get(i),
                                                            ShareNew.class);
                                            // Each row is stamped with the current tag id, so the
                                            // local store can list it again by tag.
                                            shareNew.setTagId(tag.getTagId());
                                            shareList.add(shareNew);
                                        }
                                    }

                                    // Only a refresh rewrites the cache for this tag; a
                                    // loaded-more page is shown but not stored. A non-empty
                                    // hotShareList is also saved to Config with the current time
                                    // and the index -1, which restarts the handler's hot insertion
                                    // from the first entry and restarts the 30-minute window.
                                    if (type == 11) {
                                        // 保存数据
                                        ShareNewService.updateByTagId(context,
                                                shareList, tag.getTagId());

                                        List<ShareNew> hotShareList = new ArrayList<>();
                                        jsonArray = jsonObject
                                                .getJSONArray("hotShareList");
                                        if (jsonArray != null
                                                && jsonArray.size() > 0) {
                                            for (int i = 0; i < jsonArray
                                                    .size(); i++) {
                                                ShareNew shareNew = JSONObject
                                                        .toJavaObject(
                                                                (JSONObject) jsonArray
                                                                        .get(i),
                                                                ShareNew.class);
                                                shareNew.setTagId(tag
                                                        .getTagId());
                                                shareNew.setIsHot(1);
                                                hotShareList.add(shareNew);
                                            }
                                            Config config = ConfigService
                                                    .get(getActivity());
                                            config.setLastActionShareTime(System
                                                    .currentTimeMillis());
                                            config.setActionShareList(
                                                    hotShareList);
                                            config.setCurrActionShareIndex(-1);
                                            ConfigService.save(getActivity(),
                                                    config);
                                        }
                                    }
                                    // Counted only when ret is "1", so a failed page is requested
                                    // again by the next load more.
                                    pageNo++;
                                } else {
                                    // For any other ret, a refresh shows the cached rows again and
                                    // the server's msg is shown as a toast. The message is still
                                    // sent below, so the spinner closes.
                                    if (type == 11)
                                        shareList = ShareNewService.listByTagId(context, tag.getTagId());
                                    Toaster.showShort(getActivity(),
                                            jsonObject.getString("msg"));
                                }
                                myHandler.sendMessage(msg);
                            } catch (Exception e) {
                                // A parse error, or a missing ret (code.equals on null), lands
                                // here. The spinner closes at once, no message is sent, and the
                                // adapter keeps its old list.
                                e.printStackTrace();
                                if (type == 11) {
                                    shareListView.onRefreshComplete();
                                } else {
                                    shareListView.onLoadMoreComplete();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // On a network failure the matching spinner closes after 1500 ms, and
                            // the toast depends on whether HttpUtil.detect reports a connection.
                            if (type == 11)
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        shareListView.onRefreshComplete();
                                    }
                                }, 1500);
                            else
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        shareListView.onLoadMoreComplete();
                                    }
                                }, 1500);
                            if (HttpUtil.detect(getActivity()))
                                Toaster.showShort(getActivity(), "加载失败");
                            else
                                Toaster.showShort(getActivity(), "请检查你的网络");
                        }
                    }
            );
        } else {
            if (type == 11)
                shareList = ShareNewService.listByTagId(context, tag.getTagId());
            myHandler.sendEmptyMessage(type);
        }
    }

    /**
     * Needs a logged-in user. Without one, the type is posted at once, so the handler shows the
     * current list (emptied by getShare) and closes the spinner.
     */
    private void getFriendShare(final int type) {
        Map<String, String> params = new HashMap<>();
        User user = UserService.get(context);
        if (user != null) {
            params.put("userId", String.valueOf(user.getUserId()));
        } else {
            myHandler.sendEmptyMessage(type);
            return;
        }
        // Unlike getActiveShare, no pageNo is sent; paging rests only on the id of the last share
        // shown.
        if (type == 11) {
            shareList = new ArrayList<>();
            pageNo = 0;
        } else {
            if (shareList != null && shareList.size() > 0) {
                ShareNew shareNew = shareList.get(shareList
                        .size() - 1);
                params.put("lastId", String.valueOf(shareNew
                        .getShareId()));
            }
        }
        HttpUtils httpUtils = HttpUtil.getInstance(context);
        if (httpUtils != null) {
            httpUtils.send(
                    HttpRequest.HttpMethod.POST,
                    ConfigData.HOST + "/share/getFriendShareList.htm",
                    Util.generateRequestParams(params),
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            // 开始请求
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = JSONObject
                                        .parseObject(responseInfo.result);
                                String code = jsonObject.getString("ret");

                                if (code.equals("1")) {
                                    // 加载完成刷新界面
                                    if (type == 11) {
                                        shareList = new ArrayList<>();
                                    }
                                    Message msg = myHandler.obtainMessage();
                                    msg.what = type;
                                    JSONArray jsonArray = jsonObject
                                            .getJSONArray("shareList");
                                    if (jsonArray != null && jsonArray.size() > 0) {
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            ShareNew shareNew = JSONObject
                                                    .toJavaObject(
                                                            (JSONObject) jsonArray
                                                                    .get(i),
                                                            ShareNew.class);
                                            shareNew.setTagId(tag.getTagId());
                                            shareList.add(shareNew);
                                        }
                                    }

                                    // 保存数据
                                    if (type == 11) {
                                        ShareNewService.updateByTagId(context,
                                                shareList, tag.getTagId());
                                        tag.setUpdateTime(System
                                                .currentTimeMillis());
                                        ShareTagService.saveOrUpdateTag(
                                                context, tag);
                                    }
                                    // For any other ret the cached rows are reloaded and the same
                                    // message is sent after the toast.
                                    myHandler.sendMessage(msg);
                                } else {
                                    // The server's msg is shown as a toast.
                                    String msg = jsonObject.getString("msg");
                                    Toaster.showShort(getActivity(), msg);
                                    if (type == 11)
                                        shareList = ShareNewService.listByTagId(context, tag.getTagId());
                                    myHandler.sendEmptyMessage(type);
                                }
                            } catch (Exception e) {
                                // Parse errors, including a missing ret, close the spinner
                                // directly without a handler message.
                                e.printStackTrace();
                                if (type == 11) {
                                    shareListView.onRefreshComplete();
                                } else {
                                    shareListView.onLoadMoreComplete();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // The matching spinner closes at once. When HttpUtil.detect is false,
                            // onRefreshComplete is also posted after 1500 ms.
                            if (type == 11) {
                                shareListView.onRefreshComplete();
                            } else {
                                shareListView.onLoadMoreComplete();
                            }
                            if (HttpUtil.detect(getActivity()))
                                Toaster.showShort(getActivity(), "加载失败");
                            else {
                                Toaster.showShort(getActivity(), "请检查你的网络");
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        shareListView.onRefreshComplete();
                                    }
                                }, 1500);
                            }
                        }
                    }
            );
        } else {
            if (type == 11)
                shareList = ShareNewService.listByTagId(context, tag.getTagId());
            myHandler.sendEmptyMessage(type);
        }
    }

    /**
     * Posts shareId and userId to the cancel endpoint. Nothing changes locally unless ret is "1";
     * a network failure only shows a toast, chosen by HttpUtil.detect.
     */
    public void cancelpraiseShare(final long shareId, long userId,
                                  final boolean isChange) {
        Map<String, String> params = new HashMap<>();
        params.put("shareId", String.valueOf(shareId));
        params.put("userId", String.valueOf(userId));
        HttpUtils httpUtils = HttpUtil.getInstance(context);
        if (httpUtils != null) {
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    ConfigData.HOST + "/share/cancelPraiseShare.htm",
                    Util.generateRequestParams(params),
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            // 开始请求
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = JSONObject
                                        .parseObject(responseInfo.result);
                                String code = jsonObject.getString("ret");
                                if (code.equals("1")) {
                                    // The local count is lowered by one here (unless the adapter
                                    // did it) and not read back from the server. Only the first
                                    // matching share is updated and stored.
                                    for (int i = 0; i < shareList.size(); i++) {
                                        ShareNew share = shareList.get(i);
                                        if (share.getShareId() == shareId) {
                                            share.setIsPraises(0);
                                            if (isChange) // the adapter (isChange false) has counted it already
                                                share.setPraises(share.getPraises() - 1);
                                            ShareNewService.saveOrUpdateShare(
                                                    context, share);
                                            break;
                                        }
                                    }
                                    if (isChange)
                                        myHandler.sendEmptyMessage(50);
                                } else {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (HttpUtil.detect(getActivity())) {
                                Toast.makeText(getActivity(), "连接中，请稍候",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "请检查您的网络",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Same flow as cancelpraiseShare against the praise endpoint, but it marks the share as
     * praised.
     */
    public void praiseShare(final long shareId, long userId,
                            final boolean isChange) {
        Map<String, String> params = new HashMap<>();
        params.put("shareId", String.valueOf(shareId));
        params.put("userId", String.valueOf(userId));
        HttpUtils httpUtils = HttpUtil.getInstance(context);
        if (httpUtils != null) {
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    ConfigData.HOST + "/share/praiseShare.htm",
                    Util.generateRequestParams(params),
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            // 开始请求
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = JSONObject
                                        .parseObject(responseInfo.result);
                                String code = jsonObject.getString("ret");
                                if (code.equals("1")) {
                                    // Mirrors cancelpraiseShare: the first matching share gains
                                    // one like (unless the adapter counted it) and is stored.
                                    for (int i = 0; i < shareList.size(); i++) {
                                        ShareNew share = shareList.get(i);
                                        if (share.getShareId() == shareId) {
                                            share.setIsPraises(1);
                                            if (isChange) // the adapter (isChange false) has counted it already
                                                share.setPraises(share.getPraises() + 1);
                                            ShareNewService.saveOrUpdateShare(
                                                    context, share);
                                            break;
                                        }
                                    }
                                    if (isChange)
                                        myHandler.sendEmptyMessage(50);
                                } else {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (HttpUtil.detect(getActivity())) {
                                Toast.makeText(getActivity(), "连接中，请稍候",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "请检查您的网络",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Overwrites the comment and praise counts with the given values instead of adjusting them,
     * stores the share and redraws. Only the first match is updated, and an unknown id changes
     * nothing.
     */
    public void updateShareInfo(long shareId, int comments, int praises) {
        for (int i = 0; i < shareList.size(); i++) {
            ShareNew share = shareList.get(i);
            if (share.getShareId() == shareId) {
                share.setComments(comments);
                share.setPraises(praises);
                ShareNewService.saveOrUpdateShare(context, share);
                myHandler.sendEmptyMessage(50);
                break;
            }
        }
    }

    /**
     * Unlike praise, the collect count always rises by one here whatever isChange is. isChange
     * only decides whether a redraw is posted.
     */
    public void addCollect(final long shareId, long userId,
                           final boolean isChange) {
        Map<String, String> params = new HashMap<>();
        params.put("shareId", String.valueOf(shareId));
        params.put("userId", String.valueOf(userId));
        HttpUtils httpUtils = HttpUtil.getInstance(context);
        if (httpUtils != null) {
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    ConfigData.HOST + "/share/addCollect.htm",
                    Util.generateRequestParams(params),
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            // 开始请求
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = JSONObject
                                        .parseObject(responseInfo.result);
                                String code = jsonObject.getString("ret");
                                if (code.equals("1")) {
                                    for (int i = 0; i < shareList.size(); i++) {
                                        ShareNew share = shareList.get(i);
                                        if (share.getShareId() == shareId) {
                                            share.setIsCollects(1);
                                            share.setCollects(share.getCollects() + 1);
                                            ShareNewService.saveOrUpdateShare(
                                                    context, share);
                                            break;
                                        }
                                    }
                                    if (isChange)
                                        myHandler.sendEmptyMessage(50);
                                } else {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (HttpUtil.detect(getActivity())) {
                                UIHelper.show(getActivity(), "加载失败，请重试！");
                            } else {
                                UIHelper.show(getActivity(), "请检查你的网络");
                            }
                        }
                    });
        }
    }

    /**
     * Lowers the collect count by one and stores the share. In the tag -2 list the share is also
     * removed from the list shown.
     */
    public void deleteCollect(final long shareId, long userId,
                              final boolean isChange) {
        Map<String, String> params = new HashMap<>();
        params.put("shareId", "" + shareId);
        params.put("userId", "" + userId);
        HttpUtils httpUtils = HttpUtil.getInstance(context);
        if (httpUtils != null) {
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    ConfigData.HOST + "/share/deleteCollect.htm",
                    Util.generateRequestParams(params),
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            // 开始请求
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = JSONObject
                                        .parseObject(responseInfo.result);
                                String code = jsonObject.getString("ret");
                                // A local copy of the captured final flag, so the tag -2 branch
                                // can switch off the second redraw.
                                boolean change = isChange;
                                if (code.equals("1")) {
                                    for (int i = 0; i < shareList.size(); i++) {
                                        ShareNew share = shareList.get(i);
                                        if (share.getShareId() == shareId) {
                                            share.setIsCollects(0);
                                            share.setCollects(share
                                                    .getCollects() - 1);
                                            ShareNewService.saveOrUpdateShare(
                                                    context, share);
                                            // With isChange true in the tag -2 list, exactly one
                                            // message 50 is posted: this one. change is then
                                            // false, so the check after the loop sends no second
                                            // one.
                                            if (tagId == -2) {
                                                shareList.remove(share);
                                                myHandler
                                                        .sendEmptyMessage(50);
                                                change = false;
                                            }
                                            break;
                                        }
                                    }
                                    if (change)
                                        myHandler.sendEmptyMessage(50);
                                } else {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (HttpUtil.detect(getActivity())) {
                                UIHelper.show(getActivity(), "加载失败，请重试！");
                            } else {
                                UIHelper.show(getActivity(), "请检查你的网络");
                            }
                        }
                    }
            );
        }
    }

    /**
     * Shows a loading dialog while asking for the full share, and closes it on success and on
     * failure. If ret is "1", the whole response and tagId go to ShareInfoActivity. Otherwise,
     * only for a logged-in user, a dialog shows the server's msg, and confirming removes the
     * share.
     */
    public void getDataShareInfo(final long shareId) {
        HttpUtils httpUtils = HttpUtil.getInstance(context);
        if (httpUtils == null) {
            Toast.makeText(getActivity(), "网络不可用，请检查网络", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("isView", "1");
            User user = UserService.get(context);
            if (user != null) {
                params.put("userId", String.valueOf(user.getUserId()));
            }
            params.put("shareId", String.valueOf(shareId));
            httpUtils.send(
                    HttpRequest.HttpMethod.POST,
                    ConfigData.HOST + "/share/getShareInfo.htm",
                    Util.generateRequestParams(params),
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            UIHelper.showLoadingDialog(getActivity(), "请稍候");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            UIHelper.closeLoadingDialog();
                            try {
                                JSONObject jsonObject = JSONObject
                                        .parseObject(responseInfo.result);
                                // A missing ret throws here; the exception is caught below with
                                // the dialog already closed, so nothing else is shown.
                                if (jsonObject.getString("ret").equals("1")) {
                                    Intent mIntent = new Intent(getActivity(),
                                            ShareInfoActivity.class);
                                    mIntent.putExtra("shareInfo", jsonObject);
                                    mIntent.putExtra("tagId", tagId);
                                    startActivity(mIntent);
                                } else {
                                    // 删除本地数据
                                    String msg = jsonObject.getString("msg");
                                    if (getUser() != null) {
                                        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                                                .getInstance(context);
                                        dialogBuilder.withTitle(null)
                                                .withMessage(msg)
                                                .isCancelableOnTouchOutside(
                                                        false)
                                                .withDuration(10)
                                                .withEffect(
                                                        Effectstype.Slidetop);
                                        dialogBuilder
                                                .withButton1Text("确定")
                                                .setButton1Click(
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    View arg0) {
                                                                // Confirm asks the server to delete the collection
                                                                // (with a redraw) and deletes the local row at once,
                                                                // without waiting for the server's answer.
                                                                deleteCollect(
                                                                        shareId,
                                                                        getUser()
                                                                                .getUserId(),
                                                                        true);
                                                                ShareNewService
                                                                        .deleteById(
                                                                                getActivity(),
                                                                                shareId);
                                                                dialogBuilder
                                                                        .dismiss();
                                                            }
                                                        }
                                                );
                                        dialogBuilder.withButton2Text("取消")
                                                .setButton2Click(
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    View arg0) {
                                                                dialogBuilder
                                                                        .dismiss();
                                                            }
                                                        }
                                                );
                                        dialogBuilder.show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            UIHelper.closeLoadingDialog();
                            if (HttpUtil.detect(getActivity())) {
                                Toast.makeText(getActivity(), "加载失败，请重试...",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "请检查您的网络",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        }
    }

    /**
     * voteOption 1 to 4 picks which of votesA to votesD rises by one; any other value only sets
     * isVote. Errors and failures are logged, and no toast is shown.
     */
    public void voteShare(final long shareId, long userId, final int voteOption) {
        Map<String, String> params = new HashMap<>();
        params.put("shareId", "" + shareId);
        params.put("voteOption", "" + voteOption);
        params.put("userId", "" + userId);
        HttpUtils httpUtils = HttpUtil.getInstance(context);
        if (httpUtils != null) {
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    ConfigData.HOST + "/share/voteShare.htm",
                    Util.generateRequestParams(params),
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = JSONObject
                                        .parseObject(responseInfo.result);
                                LogUtils.e(responseInfo.result);
                                String code = jsonObject.getString("ret");
                                // Unlike the other callbacks, a missing ret is checked for null
                                // here and logged instead of throwing.
                                if (code != null && code.equals("1")) {
                                    for (int i = 0; i < shareList.size(); i++) {
                                        ShareNew share = shareList.get(i);
                                        if (share.getShareId() == shareId) {
                                            share.setIsVote(voteOption);
                                            if (voteOption == 1) {
                                                share.setVotesA(share.getVotesA() + 1);
                                            } else if (voteOption == 2) {
                                                share.setVotesB(share.getVotesB() + 1);
                                            } else if (voteOption == 3) {
                                                share.setVotesC(share.getVotesC() + 1);
                                            } else if (voteOption == 4) {
                                                share.setVotesD(share.getVotesD() + 1);
                                            }
                                            ShareNewService.saveOrUpdateShare(context, share);
                                            // The redraw is posted only when a matching share was
                                            // found in the list.
                                            myHandler.sendEmptyMessage(50);
                                            break;
                                        }
                                    }
                                } else {
                                    LogUtils.e("投票失败" + code);
                                }
                            } catch (Exception e) {
                                LogUtils.e("投票失败", e);
                            }
                        }

                        @Override
                        public void onFailure(HttpException exception,
                                              String msg) {
                            LogUtils.e("投票异常," + msg, exception);
                        }
                    }
            );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "TqListPage";
    }

    /**
     * The argument is not used. A full refresh is run so the new share arrives from the server and
     * in the cache.
     */
    public void addShare(ShareNew shareNew) {
        getShare(11);
    }
}
