/*
 * Shows the signed-in user's share messages in a list, merging messages fetched from the server
 * with ones already stored locally. initData chooses the path: when the config reports unread
 * messages it starts a request through getNewMsgList, and otherwise it reads local storage
 * directly and wires load-more. Every load ends by sending what 10 to myHandler. The handler
 * appends either the parsed server batch held in tempMsgList or a further local read, then
 * refreshes the adapter and the empty and clear views. Tapping a row opens a popup to reply, open
 * the original post or delete that message.
 */
package com.beldetor.ui.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.beldetor.adapter.ShareMsgAdapter;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.Config;
import com.beldetor.entity.ShareMsg;
import com.beldetor.entity.User;
import com.beldetor.service.ConfigService;
import com.beldetor.service.ShareMsgService;
import com.beldetor.service.UserService;
import com.beldetor.tool.CustomListView;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.SelectPicPopupWindow;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;
import com.beldetor.widget.niftydialogeffects.Effectstype;
import com.beldetor.widget.niftydialogeffects.NiftyDialogBuilder;
import com.selmelia.base.wpcf.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享消息列表<br>
 */
public class ShareMsgListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ImageView btn_title_left;
    private TextView btn_clearmsg;
    private ShareMsgAdapter mynewmsgAdapter;
    private CustomListView lv_newmsgList;
    private TextView tv_showmsg;
    // 举报删除弹出窗
    private SelectPicPopupWindow menuWindow;

    private View mEndRootView;
    /**
     * Id passed to the local read in myHandler; it keeps this large starting value while the list
     * is empty and is replaced by the last entry's msgId before each local read.
     */
    long lastMsgId = 999999999999999999L;
    /**
     * Paging token taken from the server reply's lastId and sent back with the next request; it
     * stays null until a reply with ret 1 arrives.
     */
    private String lastId;
    private User user;

    /**
     * Server batch handed from the request callback to myHandler; when it is non-null the handler
     * appends it instead of reading local storage, and the handler sets it back to null
     * afterwards.
     */
    private List<ShareMsg> tempMsgList;
    /**
     * Backing list shared with mynewmsgAdapter; list row positions are one ahead of its indexes,
     * so row 3 maps to index 2.
     */
    private List<ShareMsg> newmsglist;
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The only message handled; it is sent both by the request callback and by the
                // offline and no-unread fallbacks in getNewMsgList.
                case 10:
                    if (tempMsgList != null) {
                        for (ShareMsg shareMsg : tempMsgList) {
                            newmsglist.add(shareMsg);
                        }
                        // Cleared so the next what 10, for example from a load-more after the
                        // unread count has dropped to zero, takes the local branch instead of
                        // appending this batch again.
                        tempMsgList = null;
                        if (newmsglist.size() == 0) {
                            btn_clearmsg.setVisibility(View.GONE);
                        } else {
                            btn_clearmsg.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (newmsglist.size() > 0) {
                            // Example: if the last shown entry has msgId 120, the local read
                            // receives 120; with an empty list it receives the field's starting
                            // value.
                            lastMsgId = newmsglist.get(newmsglist.size() - 1).getMsgId();
                        }
                        List<ShareMsg> msgs = ShareMsgService.listBySelfIdAndMsgId(ShareMsgListActivity.this, user.getUserId(), lastMsgId);
                        for (ShareMsg shareMsg : msgs) {
                            newmsglist.add(shareMsg);
                        }
                        if (newmsglist.size() == 0) {
                            btn_clearmsg.setVisibility(View.GONE);
                        } else {
                            btn_clearmsg.setVisibility(View.VISIBLE);
                        }
                    }
                    // The same list instance is handed back to the adapter, and load-more is ended
                    // even when nothing was added, so the list never stays in its loading state.
                    mynewmsgAdapter.change(newmsglist);
                    lv_newmsgList.onLoadMoreComplete();
                    if (newmsglist.size() == 0) {
                        tv_showmsg.setVisibility(View.VISIBLE);
                    } else {
                        tv_showmsg.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tq_new_message_list);
        // initView must run first, because initData uses the views it looks up.
        initView();
        initData();
    }

    @SuppressLint("InflateParams")
    private void initData() {
        // Footer row inflated without a parent; it is only attached on the network path and acts
        // as a tap-to-load-more row.
        mEndRootView = LayoutInflater.from(this).inflate(R.layout.tq_new_message_bottom, null);
        user = UserService.get(this);
        // Without a stored user the screen closes, and the return keeps the rest of initData from
        // using the null user.
        if (user == null) {
            Toaster.showShort(this, "请先登录");
            finish();
            return;
        }
        Config config = ConfigService.get(this);
        if (config.getNewMessages() != 0) {
            // The list starts empty and is filled only when the reply reaches myHandler; load-more
            // is not wired here but only after the footer is tapped.
            newmsglist = new ArrayList<ShareMsg>();
            getNewMsgList(user.getUserId());
            lv_newmsgList.addFooterView(mEndRootView);
            btn_clearmsg.setVisibility(View.GONE);
        } else {
            // With no unread messages the first page comes straight from local storage, and
            // load-more is wired at once.
            newmsglist = ShareMsgService.listBySelfIdAndMsgId(this, user.getUserId(), 999999999999L);
            btn_clearmsg.setVisibility(View.VISIBLE);
            lv_newmsgList.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    getNewMsgList(user.getUserId());
                }

            });
        }
        // On the network path the list is still empty at this point, so the empty text shows until
        // myHandler updates it.
        if (newmsglist.size() == 0) {
            tv_showmsg.setVisibility(View.VISIBLE);
            btn_clearmsg.setVisibility(View.GONE);
        } else {
            tv_showmsg.setVisibility(View.GONE);
            btn_clearmsg.setVisibility(View.VISIBLE);
        }
        // A footer tap switches to load-more mode: it removes itself, installs the listener and
        // fetches once. After a successful fetch has reset the unread count to zero, that fetch
        // and later ones read from local storage.
        mEndRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newmsglist.size() > 0) {
                    btn_clearmsg.setVisibility(View.VISIBLE);
                }
                lv_newmsgList.removeFooterView(mEndRootView);
                lv_newmsgList.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

                    @Override
                    public void onLoadMore() {
                        getNewMsgList(user.getUserId());
                    }

                });
                getNewMsgList(user.getUserId());
            }
        });

        // Created last: messages that initData sends to myHandler are queued and handled only
        // after this method returns, so mynewmsgAdapter is already set when they run.
        mynewmsgAdapter = new ShareMsgAdapter(mContext, newmsglist, getMediaPlayer());
        lv_newmsgList.setAdapter(mynewmsgAdapter);
    }

    @Override
    public void stopMediaPlayer() {
        // Stops playback through the adapter, which was given the player from getMediaPlayer.
        mynewmsgAdapter.stopMediaPlayer();
    }

    private void initView() {
        btn_title_left = (ImageView) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(this);
        btn_clearmsg = (TextView) findViewById(R.id.btn_clear_msg);
        btn_clearmsg.setOnClickListener(this);

        lv_newmsgList = (CustomListView) findViewById(android.R.id.list);
        tv_showmsg = (TextView) findViewById(R.id.tv_showmsg);
        lv_newmsgList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Row 0 is not a message. For a list of 3, row 4 is rejected by the size check below,
        // while row 3 maps to index 2.
        if (position == 0) {
            return;
        }
        if (newmsglist.size() < position) {
            return;
        }
        ShareMsg shareMsg = newmsglist.get(position - 1);
        viewPost(position, shareMsg);

    }

    private void viewPost(int position, final ShareMsg shareMsg) {
        // The listener captures the tapped row's position and message, so the popup's buttons act
        // on that row.
        menuWindow = new SelectPicPopupWindow(this, new MyOnClickListener(position, shareMsg) {
            @Override
            public void onClick(View v, int position, ShareMsg shareMsg) {
                switch (v.getId()) {
                    case R.id.btn_one:// 回复
                        Intent intent = new Intent(mContext, PublishActivity.class);
                        Bundle bundle = new Bundle();
                        // Quote text: the original words when present; otherwise one placeholder
                        // per attachment. For example, with no words but a picture and a voice
                        // clip it becomes 【图片】【语音】.
                        String rword = "";
                        if (StringUtils.isEmpty(shareMsg.getOwords())) {
                            if (!StringUtils.isEmpty(shareMsg.getOpics())) {
                                rword = rword + "【图片】";
                            }
                            if (!StringUtils.isEmpty(shareMsg.getOsounds())) {
                                rword = rword + "【语音】";
                            }
                        } else {
                            rword = shareMsg.getOwords();
                        }

                        // The share's anonymity flag and owner go on the intent directly; the
                        // share id and the quoted comment's text, floor, nickname and id go in the
                        // bundle.
                        intent.putExtra("shareIsAnonym", shareMsg.getShareIsAnonym());
                        intent.putExtra("shareUserId", shareMsg.getUserId());
                        bundle.putLong("shareId", shareMsg.getShareId());
                        bundle.putString("rword", rword);
                        bundle.putInt("rfloor", shareMsg.getOfloor());
                        bundle.putString("rnickname", shareMsg.getOnickname());
                        bundle.putLong("rcommentId", shareMsg.getOcommentId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case R.id.btn_two:// 查看原帖
                        getDataShareInfo(shareMsg.getShareId());
                        break;
                    case R.id.btn_three:// 删除
                        // Deletes the stored row by msgId and the in-memory row at position - 1,
                        // using the position captured when the popup opened.
                        ShareMsgService.deleteById(ShareMsgListActivity.this, shareMsg.getMsgId());
                        newmsglist.remove(position - 1);
                        mynewmsgAdapter.change(newmsglist);
                        break;
                    default:
                        break;
                }
                // Runs for every button, including ids that match no case.
                menuWindow.dismiss();
            }
        });

        // Message types 0, 1 and 2 get all three actions. Any other type hides the reply button
        // and its divider v1, keeping only view-original and delete.
        if(shareMsg.getMsgType() == 0 || shareMsg.getMsgType() == 1 || shareMsg.getMsgType() == 2){
            menuWindow.btn_one.setText("直接回复");
            menuWindow.btn_one.setVisibility(View.VISIBLE);
            menuWindow.btn_two.setText("查看原帖");
            menuWindow.btn_two.setVisibility(View.VISIBLE);
            menuWindow.btn_three.setText("删除");
            menuWindow.btn_three.setVisibility(View.VISIBLE);
            menuWindow.v1.setVisibility(View.VISIBLE);
            menuWindow.v2.setVisibility(View.VISIBLE);
            menuWindow.btn_one_s.setVisibility(View.GONE);
            menuWindow.btn_two_s.setVisibility(View.GONE);
            menuWindow.btn_three_s.setVisibility(View.GONE);
        } else {
            menuWindow.btn_one.setVisibility(View.GONE);
            menuWindow.btn_two.setText("查看原帖");
            menuWindow.btn_two.setVisibility(View.VISIBLE);
            menuWindow.btn_three.setText("删除");
            menuWindow.btn_three.setVisibility(View.VISIBLE);
            menuWindow.v1.setVisibility(View.GONE);
            menuWindow.v2.setVisibility(View.VISIBLE);
            menuWindow.btn_one_s.setVisibility(View.GONE);
            menuWindow.btn_two_s.setVisibility(View.GONE);
            menuWindow.btn_three_s.setVisibility(View.GONE);
        }
        // 显示窗口
        menuWindow.showAtLocation((View) this.findViewById(R.id.report_delete_show), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * 查看原帖
     */
    public void getDataShareInfo(long shareId) {
        viewShare(shareId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_clear_msg:
                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
                // The clear confirmation cannot be dismissed by touching outside it; only the two
                // buttons close it.
                dialogBuilder.withTitle(null).withMessage("确定清空所有消息吗？")
                        .isCancelableOnTouchOutside(false).withDuration(10).withEffect(Effectstype.Slidetop);
                dialogBuilder.withButton1Text("清空").setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        // After the service call, initView and initData run again, rebuilding the
                        // list, adapter and footer from what storage and the config now hold.
                        ShareMsgService.delete(ShareMsgListActivity.this);
                        initView();
                        initData();
                    }
                });
                dialogBuilder.withButton2Text("取消").setButton2Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                    }
                });
                dialogBuilder.show();

                break;
            default:
                break;
        }
    }

    public void getNewMsgList(final long userId) {
        HttpUtils httpUtils = HttpUtil.getInstance(this);
        // No HTTP client: after the toast, what 10 goes out with tempMsgList null, so the handler
        // falls back to a local read.
        if (httpUtils == null) {
            showToast("网络不可用，请检查网络");
            myHandler.sendEmptyMessage(10);
        } else {
            Config config = ConfigService.get(this);
            // A zero unread count skips the request and loads the next local page through the
            // handler.
            if (config.getNewMessages() == 0) {
                Message msg = myHandler.obtainMessage();
                msg.what = 10;
                myHandler.sendMessage(msg);
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId + "");
                params.put("lastId", lastId + "");
                // The page size equals the unread count; for example, 7 unread messages send
                // pageSize 7.
                params.put("pageSize", config.getNewMessages() + "");
                httpUtils.send(
                        HttpRequest.HttpMethod.POST,
                        ConfigData.HOST + "/share/getNewMsgList.htm",
                        Util.generateRequestParams(params), new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                                    // Any ret other than 1 only ends load-more and leaves the list
                                    // unchanged.
                                    if (jsonObject.getString("ret").equals("1")) {
                                        Message msg = myHandler.obtainMessage();
                                        msg.what = 10;
                                        JSONArray jsonArray = jsonObject.getJSONArray("msgList");
                                        lastId = jsonObject.getString("lastId");
                                        // Set even when the array is empty, so the handler appends
                                        // nothing and does not read local storage for this round.
                                        tempMsgList = new ArrayList<ShareMsg>();
                                        if ((null != jsonArray) && (jsonArray.size() > 0)) {
                                            for (int i = 0; i < jsonArray.size(); i++) {
                                                ShareMsg shareMsg = JSONObject.toJavaObject((JSONObject) jsonArray.get(i), ShareMsg.class);
                                                // Tags each message with the current user so that
                                                // the local reads by self id return it.
                                                shareMsg.setSelfId(userId);
                                                tempMsgList.add(shareMsg);
                                            }
                                            ShareMsgService.saveOrUpdateMsg(ShareMsgListActivity.this, tempMsgList);
                                        }
                                        // Both unread counters, on the user and in the config, are
                                        // reset, so later calls to getNewMsgList take the local
                                        // branch.
                                        user.setNewMessages(0);
                                        UserService.save(ShareMsgListActivity.this, user);
                                        myHandler.sendMessage(msg);
                                        Config config = ConfigService.get(ShareMsgListActivity.this);
                                        config.setNewMessages(0);
                                        ConfigService.save(ShareMsgListActivity.this, config);
                                    } else {
                                        lv_newmsgList.onLoadMoreComplete();
                                    }
                                } catch (Exception e) {
                                    // Parse failures also end load-more, so the list does not stay
                                    // in its loading state.
                                    lv_newmsgList.onLoadMoreComplete();
                                    e.printStackTrace();
                                }
                            }


                            @Override
                            public void onFailure(HttpException error, String msg) {
                                lv_newmsgList.onLoadMoreComplete();
                                // HttpUtil.detect picks the toast: a wait message when it returns
                                // true, a check-your-network message otherwise.
                                if (HttpUtil.detect(ShareMsgListActivity.this)) {
                                    Toast.makeText(mContext, "连接中，请稍候", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public String getPageName() {
        return "ShareDcNewMsgListPage";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Keeps the row position and message given at construction and forwards each click to the
     * three-argument onClick, which viewPost implements.
     */
    private abstract class MyOnClickListener implements View.OnClickListener {
        int position;
        ShareMsg shareMsg;

        public MyOnClickListener(int position, ShareMsg shareMsg) {
            super();
            this.position = position;
            this.shareMsg = shareMsg;
        }

        @Override
        public void onClick(View v) {
            onClick(v, position, shareMsg);
        }

        public abstract void onClick(View v, int position, ShareMsg shareMsg);
    }

}
