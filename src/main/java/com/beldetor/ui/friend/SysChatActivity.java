/*
 * Drives the chat screen for system/official messages: it loads the stored conversation, lets the
 * user compose text, emoji and photos, and posts each outgoing message to the server. Outgoing
 * text and images are saved locally through OfficialMmService, appended to the list and shown at
 * once; images first go through UpYunUploadTask, which compresses and uploads them before
 * sendMessage posts the result. Every list redraw goes through refreshMessage and the handler,
 * which reload the messages from the store. The emoji panel, the "more" panel and the question
 * panel are toggled by onClick and touch listeners, each panel paired with a boolean flag.
 * onCreate must run initList before anything that touches messages or messageAdapter.
 */
package com.beldetor.ui.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.beldetor.adapter.ChatMoreItemAdapter;
import com.beldetor.adapter.ChatMorePagerAdapter;
import com.beldetor.adapter.FaceAdapter;
import com.beldetor.adapter.OfficialMmAdapter;
import com.beldetor.adapter.ViewPagerAdapter;
import com.beldetor.config.ConfigApplication;
import com.beldetor.config.ConfigData;
import com.beldetor.constants.Constants;
import com.beldetor.entity.ChatMoreItem;
import com.beldetor.entity.OfficialMm;
import com.beldetor.entity.OfficialMmSession;
import com.beldetor.entity.User;
import com.beldetor.service.OfficialMmService;
import com.beldetor.service.UserService;
import com.beldetor.tool.HttpUtil;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.my.MyScoreInfoActivity;
import com.beldetor.ui.my.PsdFeedbackProblem;
import com.beldetor.util.DisplayUtil;
import com.beldetor.util.GridViewUtil;
import com.beldetor.util.ImageUtils;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;
import com.beldetor.util.upyun.UpYunUtils;
import com.beldetor.util.upyun.Uploader;
import com.beldetor.widget.ResizeRelativeLayout;
import com.beldetor.widget.imagechooser.api.ChosenImage;
import com.beldetor.widget.imagechooser.api.ImageChooserListener;
import com.beldetor.widget.imagechooser.api.ImageChooserManager;
import com.beldetor.widget.niftydialogeffects.Effectstype;
import com.beldetor.widget.niftydialogeffects.NiftyDialogBuilder;
import com.selmelia.base.wpcf.util.UUIDUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symeto.ap.entity.MsgType;

import org.apache.commons.lang.StringUtils;

/**
 * 系统消息聊天
 */
@SuppressLint("InflateParams")
public class SysChatActivity extends BaseActivity implements ImageChooserListener {

    /**
     * Shown in place of nav_chat and back again: switchText1 brings this bar up, while
     * switchText2, contactText and a launch with type 1 hide it.
     */
    @ViewInject(R.id.nav_switch)
    private RelativeLayout nav_switch;
    @ViewInject(R.id.nav_chat)
    private RelativeLayout nav_chat;

    /**
     * Panel holding the photo/camera pager; its size is recomputed from the screen width in
     * initMoreLayout.
     */
    @ViewInject(R.id.moreLayout)
    private RelativeLayout moreLayout;
    /**
     * Its resize callback scrolls the list to the newest message when the layout shrinks.
     */
    @ViewInject(R.id.centerLayout)
    private ResizeRelativeLayout centerLayout;
    /**
     * Placeholder shown only while the message list is empty; onResume and the refresh handler
     * both update it.
     */
    @ViewInject(R.id.defaultLayout)
    private LinearLayout defaultLayout;
    @ViewInject(R.id.messageList)
    private ListView messageList;
    /**
     * Clear-all control; the refresh handler hides it when there are no messages and shows it
     * otherwise.
     */
    @ViewInject(R.id.operateClear)
    private TextView operateClear;
    @ViewInject(R.id.ll_facechoose) // 表情根视图
    private RelativeLayout ll_facechoose;
    /**
     * Adapter for messageList, created in initList with the activity's media player so it can play
     * messages.
     */
    private OfficialMmAdapter messageAdapter;
    /**
     * Replaced wholesale by each MSG_WHAT_MESSAGE_REFRESH with a fresh list from
     * OfficialMmService.list, so items added directly only last until the next reload.
     */
    private List<OfficialMm> messages;
    /**
     * Session summary for this conversation; several methods re-read it from OfficialMmService
     * before changing it, so this field holds the most recently loaded copy.
     */
    private OfficialMmSession session;
    /**
     * What codes for the handler: REFRESH reloads from storage, UPDATE only re-binds the current
     * list.
     */
    private static final int MSG_WHAT_MESSAGE_REFRESH = 1;
    public static final int MSG_WHAT_MESSAGE_UPDATE = 5;
    /**
     * These flags mirror whether the emoji, more and question panels are open; each toggle in
     * onClick reads its flag to decide between hiding and showing.
     */
    private boolean isVisbilityFace = false;
    private boolean isVisbilityMore;
    @ViewInject(R.id.emojiViewPager)
    private ViewPager emojiViewPager;
    @ViewInject(R.id.bellPageView)
    private TextView bellPageView;
    @ViewInject(R.id.flowerPageView)
    private TextView flowerPageView;
    @ViewInject(R.id.peoplePageView)
    private TextView peoplePageView;
    @ViewInject(R.id.vehiclePageView)
    private TextView vehiclePageView;
    @ViewInject(R.id.numberPageView)
    private TextView numberPageView;
    @ViewInject(R.id.deleteEmojiView)
    private Button deleteEmojiView;
    @ViewInject(R.id.moreViewPager)
    private ViewPager moreViewPager;
    @ViewInject(R.id.dot1View)
    private ImageView dot1View;
    /**
     * One grid view per page of "more" items; pageList holds the matching item lists, indexed by
     * currentPage.
     */
    private List<View> pageViews;
    private ArrayList<ArrayList<ChatMoreItem>> pageList;
    private ArrayList<View> emojiPageViews;
    @ViewInject(R.id.moreButton)
    private Button moreButton;
    @ViewInject(R.id.emojiButton)
    private TextView emojiButton;
    /**
     * One adapter per emoji page, added in page order 0 to 4.
     */
    private ArrayList<FaceAdapter> faceAdapters;
    private List<String> peopleList;
    private List<String> flowerList;
    private List<String> bellList;
    private List<String> vehicleList;
    private List<String> numberList;
    /**
     * Created anew for each photo or camera request; onActivityResult rebuilds it from chooseType
     * and imagePath when it is null.
     */
    private ImageChooserManager imageChooserManager;
    private String imagePath;
    private int chooseType;
    /**
     * currentPage indexes pageList for the more pager; currentEmoji (0 to 4) selects the people,
     * flower, bell, vehicle or number list.
     */
    private int currentPage;
    private int currentEmoji;
    @ViewInject(R.id.switchText1)
    private TextView switchText1;
    @ViewInject(R.id.switchText2)
    private TextView switchText2;
    @ViewInject(R.id.contactText)
    private TextView contactText;
    /**
     * Stamped onto every outgoing message as its type and sent to the server as the "type"
     * parameter; 0 unless the intent extra "type" is 1.
     */
    private int chatType = 0;
    /**
     * Intent extra "type", read in initFoot; the value 1 opens the input bar directly.
     */
    private int type;
    @ViewInject(R.id.contentText)
    private EditText contentText;
    @ViewInject(R.id.questionText)
    private TextView questionText;
    @ViewInject(R.id.bugText)
    private TextView bugText;
    @ViewInject(R.id.question_layout)
    private LinearLayout question_layout;
    /**
     * Reflects question_layout; set to true only after the 200 ms delayed show in onClick.
     */
    private boolean isVisbilityQuestion = false;
    @ViewInject(R.id.backImage)
    private ImageView backImage;
    @ViewInject(R.id.sendView)
    private TextView sendView;
    @ViewInject(R.id.recordImage)
    private ImageView recordImage;
    @ViewInject(R.id.recordText)
    private TextView recordText;
    @ViewInject(R.id.recordProgress)
    private ProgressBar recordProgress;
    @ViewInject(R.id.recordLayout)
    private LinearLayout recordLayout;
    @ViewInject(R.id.emojiIndexLayout)
    private RelativeLayout emojiIndexLayout;

    /**
     * Without a logged-in user the screen toasts and finishes before any layout is set; otherwise
     * it injects views and builds list, footer, emoji and more panels in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = OfficialMmService.getSession(this);
        User user = UserService.get(this);
        if (user == null) {
            Toaster.showShort(this, "请先登录");
            finish();
        } else {
            session.setUserId(user.getUserId());
            setContentView(R.layout.mm_chat_sys);
            ViewUtils.inject(this);
            centerLayout.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {
                @Override
                public void onResize(int w, int h, int oldw, int oldh) {
                    // The first layout reports oldh 0, so it is skipped; only later size changes
                    // are handled.
                    if (oldh != 0) {
                        int diff = h - oldh;
                        // A negative diff means the content area got shorter, e.g. 1800 to 1100 px
                        // when the keyboard appears, so the last message is scrolled back into
                        // view.
                        if (diff < 0) {
                            if (!messages.isEmpty()) {
                                // Posting defers the scroll until after the list has been laid out
                                // at its new height.
                                messageList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        messageList.setSelection(messageAdapter.getCount() - 1);
                                    }
                                });
                            }
                        }
                    }
                }
            });
            initList();
            initFoot();
            initEmoji();
            initMoreLayout();
            // 设置会话为已读
            resetSessionMsgs();
        }
    }

    /**
     * 初始化表情
     */
    private void initEmoji() {
        emojiPageViews = new ArrayList<View>();
        faceAdapters = new ArrayList<FaceAdapter>();
        ConfigApplication application = ConfigApplication.getInstance();
        HashMap<String, ArrayList<String>> emojiMap = application.getEmojiMap();
        peopleList = emojiMap.get("people");
        flowerList = emojiMap.get("flower");
        bellList = emojiMap.get("bell");
        vehicleList = emojiMap.get("vehicle");
        numberList = emojiMap.get("number");
        // Builds exactly five grid pages; index 0 to 4 maps to people, flower, bell, vehicle and
        // number emoji, the same order handleEmojiPage and the tab clicks use.
        for (int i = 0; i < 5; i++) {
            GridView view = (GridView) LayoutInflater.from(this).inflate(R.layout.msg_face_gridview, null);
            FaceAdapter adapter = null;
            if (i == 0) {
                adapter = new FaceAdapter(this, peopleList);
            } else if (i == 1) {
                adapter = new FaceAdapter(this, flowerList);
            } else if (i == 2) {
                adapter = new FaceAdapter(this, bellList);
            } else if (i == 3) {
                adapter = new FaceAdapter(this, vehicleList);
            } else {
                adapter = new FaceAdapter(this, numberList);
            }
            view.setSelector(R.drawable.transparent_background);
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String emoji = null;
                    // Chooses the list by currentEmoji, the visible page, rather than by which
                    // grid fired; with matching pages both give the same list.
                    if (currentEmoji == 0) {
                        emoji = peopleList.get(position);
                    } else if (currentEmoji == 1) {
                        emoji = flowerList.get(position);
                    } else if (currentEmoji == 2) {
                        emoji = bellList.get(position);
                    } else if (currentEmoji == 3) {
                        emoji = vehicleList.get(position);
                    } else {
                        emoji = numberList.get(position);
                    }
                    // Appends the emoji at the end of the text regardless of the cursor, then
                    // moves the caret to the end so typing continues after it.
                    contentText.getEditableText().append(emoji);
                    CharSequence text = contentText.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }
            });
            emojiPageViews.add(view);
        }
        // Selecting a page updates currentEmoji first, so handleEmojiPage and later item clicks
        // see the new index.
        emojiViewPager.setAdapter(new ViewPagerAdapter(emojiPageViews));
        emojiViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fired both by swiping and by the tab clicks in onClick, which call
                // setCurrentItem.
                currentEmoji = position;
                handleEmojiPage();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 处理表情翻页
     */
    private void handleEmojiPage() {
        // Gives the tab matching currentEmoji the colour "#f9f7fe" and sets the other four to
        // white; any value above 3 highlights the number tab.
        if (currentEmoji == 0) {
            peoplePageView.setBackgroundColor(Color.parseColor("#f9f7fe"));
            flowerPageView.setBackgroundColor(Color.parseColor("#ffffff"));
            bellPageView.setBackgroundColor(Color.parseColor("#ffffff"));
            vehiclePageView.setBackgroundColor(Color.parseColor("#ffffff"));
            numberPageView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (currentEmoji == 1) {
            peoplePageView.setBackgroundColor(Color.parseColor("#ffffff"));
            flowerPageView.setBackgroundColor(Color.parseColor("#f9f7fe"));
            bellPageView.setBackgroundColor(Color.parseColor("#ffffff"));
            vehiclePageView.setBackgroundColor(Color.parseColor("#ffffff"));
            numberPageView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (currentEmoji == 2) {
            peoplePageView.setBackgroundColor(Color.parseColor("#ffffff"));
            flowerPageView.setBackgroundColor(Color.parseColor("#ffffff"));
            bellPageView.setBackgroundColor(Color.parseColor("#f9f7fe"));
            vehiclePageView.setBackgroundColor(Color.parseColor("#ffffff"));
            numberPageView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (currentEmoji == 3) {
            peoplePageView.setBackgroundColor(Color.parseColor("#ffffff"));
            flowerPageView.setBackgroundColor(Color.parseColor("#ffffff"));
            bellPageView.setBackgroundColor(Color.parseColor("#ffffff"));
            vehiclePageView.setBackgroundColor(Color.parseColor("#f9f7fe"));
            numberPageView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            peoplePageView.setBackgroundColor(Color.parseColor("#ffffff"));
            flowerPageView.setBackgroundColor(Color.parseColor("#ffffff"));
            bellPageView.setBackgroundColor(Color.parseColor("#ffffff"));
            vehiclePageView.setBackgroundColor(Color.parseColor("#ffffff"));
            numberPageView.setBackgroundColor(Color.parseColor("#f9f7fe"));
        }
    }

    /**
     * 初始化更多布局
     */
    private void initMoreLayout() {
        // 重新设置高度和宽度
        ViewGroup.LayoutParams layoutParams = moreLayout.getLayoutParams();
        // The panel is as wide as the screen and half as tall as wide plus 40sp converted to
        // pixels, e.g. width 1080 gives 540 + px(40sp), while each grid page below is 1080 x 540.
        layoutParams.width = Constants.SCREEN_WIDTH;
        layoutParams.height = (Constants.SCREEN_WIDTH / 2 + (int) DisplayUtil.getPxBySp(this, 40f));
        moreLayout.setLayoutParams(layoutParams);
        pageViews = new ArrayList<View>();
        pageList = new ArrayList<ArrayList<ChatMoreItem>>();

        // 第一个页面
        ArrayList<ChatMoreItem> pageItem1List = new ArrayList<ChatMoreItem>();
        ChatMoreItem chatMoreItem = new ChatMoreItem();
        chatMoreItem.setImage(R.drawable.chat_photo_icon);
        chatMoreItem.setName("相片");
        // Type -2 opens the gallery and -1 the camera; the item click handler dispatches on these
        // values.
        chatMoreItem.setType(-2);
        pageItem1List.add(chatMoreItem);
        ChatMoreItem chatMoreItem1 = new ChatMoreItem();
        chatMoreItem1.setImage(R.drawable.chat_camera_icon);
        chatMoreItem1.setName("拍照");
        chatMoreItem1.setType(-1);
        pageItem1List.add(chatMoreItem1);
        pageList.add(pageItem1List);

        // 分页条点击事件
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the item up on the page currentPage points at, so currentPage must track
                // the pager.
                ChatMoreItem item = pageList.get(currentPage).get(position);
                if (item.getType() == -2) {
                    // The panel is closed before the chooser starts, keeping the flag and the
                    // visibility in step.
                    isVisbilityMore = false;
                    moreLayout.setVisibility(View.GONE);
                    choosePhoto();
                } else if (item.getType() == -1) {
                    isVisbilityMore = false;
                    moreLayout.setVisibility(View.GONE);
                    takeCamera();
                }
            }
        };

        // 设置一个GridView
        for (int i = 0; i < pageList.size(); i++) {
            // With pageList holding one page, this loop creates one four-column grid.
            GridViewUtil view = new GridViewUtil(this, false);
            ChatMoreItemAdapter adapter = new ChatMoreItemAdapter(this, pageList.get(i));
            view.setAdapter(adapter);
            view.setOnItemClickListener(onItemClickListener);
            view.setNumColumns(4);
            view.setBackgroundColor(Color.parseColor("#ffffff"));
            view.setHorizontalSpacing(0);
            view.setVerticalSpacing(0);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // Each page is SCREEN_WIDTH by SCREEN_WIDTH/2, matching the grid area sized above.
            view.setLayoutParams(new FrameLayout.LayoutParams(Constants.SCREEN_WIDTH, Constants.SCREEN_WIDTH / 2));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
        moreViewPager.setAdapter(new ChatMorePagerAdapter(pageViews));
        // currentPage is reset together with the pager so the click handler starts on page 0.
        moreViewPager.setCurrentItem(0);
        currentPage = 0;
        moreViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Switches the indicator image between the two dot drawables depending on whether
                // the first page is shown.
                if (position == 0) {
                    dot1View.setImageResource(R.drawable.guide_dot_unselected);
                } else {
                    dot1View.setImageResource(R.drawable.guide_dot_selected);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the list as it stands before the reload queued below; the handler updates the
        // placeholder again once fresh data is loaded.
        defaultLayout.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        // Marks the session read on every return to the screen, not only on the first open.
        resetSessionMsgs();
        // Asks for a reload that also scrolls to the newest message.
        refreshMessage(true);
        contentText.clearFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to clickBack, which also marks the session read; returning false skips
        // the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷新入口
     */
    private void refreshMessage(boolean toLast) {
        // Sends through the handler so the reload runs on the main thread after the current
        // callback returns; toLast travels in the message's Bundle.
        Message msg = new Message();
        msg.what = MSG_WHAT_MESSAGE_REFRESH;
        Bundle data = new Bundle();
        data.putBoolean("toLast", toLast);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_MESSAGE_REFRESH:
                    // The handler always reloads from the store, so anything saved before
                    // refreshMessage is called appears in the list.
                    messages = OfficialMmService.list(mContext);
                    messageAdapter.setOfficialMms(messages);
                    defaultLayout.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                    // Defaults to false when the Bundle lacks the key.
                    boolean toLast = msg.getData().getBoolean("toLast", false);
                    if (toLast) {
                        messageList.setSelection(messageAdapter.getCount() - 1);
                    }
                    // Keeps the clear control and the placeholder mutually exclusive: one is
                    // visible exactly when the other is gone.
                    operateClear.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);
                    break;
                case MSG_WHAT_MESSAGE_UPDATE:
                    // Re-binds the current in-memory list without reading storage.
                    messageAdapter.setOfficialMms(messages);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 重置会话消息
     */
    private void resetSessionMsgs() {
        // Reloads the session and writes it back only when it has unread messages, so a read
        // session causes no save.
        session = OfficialMmService.getSession(this);
        session.setUserId(UserService.get(this).getUserId());
        if (session.getNewMessages() > 0) {
            session.setNewMessages(0);
            OfficialMmService.saveSession(this, session);
        }
    }

    /**
     * 初始化底部控件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initFoot() {
        contentText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the send action and an unspecified action from the keyboard send the text
                // and consume the event.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    sendText();
                    return true;
                }
                return false;
            }
        });
        contentText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the input closes the emoji and more panels; returning false lets the
                // EditText still take focus and place the caret.
                isVisbilityFace = false;
                isVisbilityMore = false;
                isVisbilityQuestion = false;
                ll_facechoose.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                return false;
            }
        });
        // With type 1 the input bar replaces the switch bar and chatType becomes 1; any other
        // value leaves chatType at 0.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            nav_switch.setVisibility(View.GONE);
            nav_chat.setVisibility(View.VISIBLE);
            chatType = type;
        }
    }

    /**
     * 发送文字
     */
    private void sendText() {
        // Empty input is ignored; whitespace-only text is still sent because StringUtils.isEmpty
        // only rejects null and "".
        String content = contentText.getText().toString();
        if (!StringUtils.isEmpty(content)) {
            User user = UserService.get(this);
            if (user == null) {
                Toaster.showShort(this, "请先登录");
            } else {
                OfficialMm message = new OfficialMm();
                message.setSend(true);
                message.setCreateTime(new Date().getTime());
                message.setMsgWords(content);
                message.setSendType(MsgType.TEXT.getValue());
                message.setUserId(user.getUserId());
                message.setType(chatType);
                // Saved locally before being posted, so the message shows up even if the network
                // call fails.
                OfficialMmService.save(this, message);
                // This local add is soon replaced by the reload that refreshMessage queues.
                messages.add(message);
                refreshMessage(true);
                // The post happens after the local save; on success sendMessage saves the message
                // once more.
                sendMessage(message);
                contentText.setText("");
            }
        }
    }

    /**
     * 初始化会话消息列表
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initList() {
        // Tapping the empty placeholder moves focus to centerLayout, hides the keyboard and closes
        // every panel.
        defaultLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                centerLayout.setFocusable(true);
                centerLayout.setFocusableInTouchMode(true);
                centerLayout.requestFocus();
                hideKeyboard();
                isVisbilityQuestion = false;
                isVisbilityFace = false;
                isVisbilityMore = false;
                ll_facechoose.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                // Consumes the touch, unlike the list listener below.
                return true;
            }
        });
        messageList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                isVisbilityQuestion = false;
                isVisbilityFace = false;
                isVisbilityMore = false;
                ll_facechoose.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                // Returning false lets the list keep scrolling and handling clicks after the
                // panels are closed.
                return false;
            }
        });
        // Starts empty; onResume queues the first real load.
        messages = new ArrayList<OfficialMm>();
        messageAdapter = new OfficialMmAdapter(this, messages, getMediaPlayer());
        messageList.setAdapter(messageAdapter);
    }

    @Override
    public void stopMediaPlayer() {
        // Delegates to the adapter that owns playback of message media.
        messageAdapter.stopMediaPlayer();
    }

    /**
     * 点击事件
     */
    @OnClick({
            R.id.moreButton, R.id.emojiButton, R.id.deleteEmojiView, R.id.sendView,
            R.id.peoplePageView, R.id.flowerPageView, R.id.bellPageView, R.id.vehiclePageView, R.id.numberPageView,
            R.id.operateClear, R.id.backImage, R.id.switchText1, R.id.switchText2, R.id.bugText,
            R.id.questionText, R.id.contactText, R.id.score,R.id.faq })
    public void onClick(View view) {
        // Dispatches the clicks of every id listed in the annotation; unknown ids fall through to
        // default.
        switch (view.getId()) {
            case R.id.backImage:
                clickBack();
                break;
            case R.id.sendView:
                sendText();
                break;
            case R.id.operateClear:
                clearMessage();
                break;
            case R.id.emojiButton:
                // A second tap hides the panel; otherwise the keyboard and more panel are closed
                // and the emoji panel opens 200 ms later.
                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    ll_facechoose.setVisibility(View.GONE);
                } else {
                    hideKeyboard();
                    nav_chat.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                    isVisbilityMore = false;
                    contentText.setVisibility(View.VISIBLE);
                    // The flag is set only when the delayed runnable runs, so a second tap inside
                    // the 200 ms still sees false and schedules another show.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isVisbilityFace = true;
                            ll_facechoose.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                break;
            case R.id.moreButton:
                // Same toggle pattern as the emoji button, with the roles of the two panels
                // swapped, and it also clears the question flag.
                if (isVisbilityMore) {
                    isVisbilityMore = false;
                    moreLayout.setVisibility(View.GONE);
                } else {
                    hideKeyboard();
                    ll_facechoose.setVisibility(View.GONE);
                    isVisbilityFace = false;
                    isVisbilityQuestion = false;
                    nav_chat.setVisibility(View.VISIBLE);
                    contentText.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isVisbilityMore = true;
                            moreLayout.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                break;
            case R.id.peoplePageView:
                // Also updates currentEmoji directly; the page listener sets the same value when
                // the page actually changes.
                emojiViewPager.setCurrentItem(0);
                currentEmoji = 0;
                break;
            case R.id.flowerPageView:
                emojiViewPager.setCurrentItem(1);
                currentEmoji = 1;
                break;
            case R.id.bellPageView:
                emojiViewPager.setCurrentItem(2);
                currentEmoji = 2;
                break;
            case R.id.vehiclePageView:
                emojiViewPager.setCurrentItem(3);
                currentEmoji = 3;
                break;
            case R.id.numberPageView:
                emojiViewPager.setCurrentItem(4);
                currentEmoji = 4;
                break;
            case R.id.deleteEmojiView:
                // Deletes backwards from the cursor; nothing happens at position 0 or with empty
                // text.
                int curIndex = contentText.getSelectionStart();
                if (curIndex > 0) {
                    String body = contentText.getText().toString();
                    if (!TextUtils.isEmpty(body)) {
                        String tempStr = body.substring(0, curIndex);
                        // Finds the last "[" before the cursor to decide between deleting an emoji
                        // token and one character.
                        int l = tempStr.lastIndexOf("[");
                        if (l == -1) {
                            // With no "[" before the cursor just one character goes, e.g. "abc"
                            // with the cursor at 3 becomes "ab".
                            contentText.getEditableText().delete(tempStr.length() - 1, curIndex);
                        } else {
                            String emojiIndex = tempStr.subSequence(l, curIndex).toString();
                            // Removes the whole span only when the text from the last "[" to the
                            // cursor is exactly "[e": "ab[e" with the cursor at 4 becomes "ab";
                            // "ab[e1" at 5 gives "[e1" and loses only its last character.
                            if (emojiIndex.equals("[e")) {
                                contentText.getEditableText().delete(l, curIndex);
                            } else {
                                contentText.getEditableText().delete(tempStr.length() - 1, curIndex);
                            }
                        }
                    }
                }
                break;
            case R.id.switchText1:
                // Returns to the switch bar: hides the keyboard, closes both panels and swaps
                // nav_chat for nav_switch.
                hideKeyboard();
                isVisbilityFace = false;
                isVisbilityMore = false;
                nav_chat.setVisibility(View.GONE);
                nav_switch.setVisibility(View.VISIBLE);
                ll_facechoose.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                break;
            case R.id.switchText2:
                // Back to chatType 0 and the input bar, closing the question panel.
                chatType = 0;
                isVisbilityQuestion = false;
                question_layout.setVisibility(View.GONE);
                nav_switch.setVisibility(View.GONE);
                nav_chat.setVisibility(View.VISIBLE);
                break;
            case R.id.bugText:
                isVisbilityQuestion = false;
                question_layout.setVisibility(View.GONE);
                // Opens the problem feedback screen after closing the question panel.
                Intent intent = new Intent(this, PsdFeedbackProblem.class);
                startActivity(intent);
                break;
            case R.id.questionText:
                if (isVisbilityQuestion) {
                    isVisbilityQuestion = false;
                    question_layout.setVisibility(View.GONE);
                } else {
                    // Shows the question panel after 200 ms; like the emoji toggle, its flag is
                    // set only when the runnable runs.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isVisbilityQuestion = true;
                            question_layout.setVisibility(View.VISIBLE);
                        }
                    }, 200);

                }
                break;
            case R.id.contactText:
                isVisbilityQuestion = false;
                question_layout.setVisibility(View.GONE);
                // Resets chatType to 0, so later messages carry type 0 even after a type-1 launch.
                chatType = 0;
                nav_switch.setVisibility(View.GONE);
                nav_chat.setVisibility(View.VISIBLE);
                break;
            case R.id.score:
                isVisbilityQuestion = false;
                question_layout.setVisibility(View.GONE);
                startActivity(new Intent(this, MyScoreInfoActivity.class));
                break;
            case R.id.faq:
                isVisbilityQuestion = false;
                question_layout.setVisibility(View.GONE);
                startActivity(new Intent(this, SysFAQActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void clickBack() {
        // Runs the base back handling, then marks the session read as onResume does.
        super.clickBack();
        // 设置会话为已读
        resetSessionMsgs();
    }

    /**
     * 清空消息
     */
    private void clearMessage() {
        final NiftyDialogBuilder clearDialog = NiftyDialogBuilder.getInstance(this);
        // The dialog cannot be dismissed by touching outside, so only the two buttons close it.
        clearDialog.withTitle(null).withMessage("确定清空所有消息？").isCancelableOnTouchOutside(false).withDuration(10).withEffect(Effectstype.Slidetop);
        clearDialog.withButton1Text("确定").setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearDialog.dismiss();
                // Deletes stored messages and the session, then reloads without scrolling; the
                // empty result shows the placeholder and hides the clear control.
                OfficialMmService.clear(SysChatActivity.this);
                OfficialMmService.clearSession(SysChatActivity.this);
                refreshMessage(false);
            }
        });
        clearDialog.withButton2Text("取消").setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });
        clearDialog.show();
    }

    /**
     * 打开相机拍照
     */
    private void takeCamera() {
        // Request code 294 marks a camera capture and 291 a gallery pick; onActivityResult accepts
        // only these two.
        chooseType = 294;
        imageChooserManager = new ImageChooserManager(this, chooseType, "myfolder", true);
        imageChooserManager.setImageChooserListener(this);
        try {
            // Keeps the returned path so a rebuilt manager can be reinitialised with it in
            // onActivityResult.
            imagePath = imageChooserManager.choose();
        } catch (Exception e) {
            Toaster.showShort(this, "图片拍照异常");
        }
    }

    /**
     * 打开相册选择图片
     */
    private void choosePhoto() {
        // Gallery variant of takeCamera, with request code 291 and the last constructor argument
        // false.
        chooseType = 291;
        imageChooserManager = new ImageChooserManager(this, chooseType, "myfolder", false);
        imageChooserManager.setImageChooserListener(this);
        try {
            imagePath = imageChooserManager.choose();
        } catch (Exception e) {
            Toaster.showShort(this, "图片选择异常");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or any non-OK result, are ignored.
        if ((resultCode == RESULT_OK)
                && (requestCode == 291 || requestCode == 294)) {
            // When the manager is null it is rebuilt from chooseType and the saved imagePath,
            // always with the flag true, before the result is submitted.
            if (imageChooserManager == null) {
                imageChooserManager = new ImageChooserManager(this, chooseType, "myfolder", true);
                imageChooserManager.setImageChooserListener(this);
                imageChooserManager.reinitialize(imagePath);
            }
            // Hands the result to the chooser, which reports back through onImageChosen or
            // onError.
            imageChooserManager.submit(requestCode, data);
        }
    }

    @Override
    public void onError(final String reason) {
        // Shows the reason on the main thread, so this callback may be invoked from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SysChatActivity.this, reason, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // A null image does nothing; without a user only a login toast is shown.
        if (image != null) {
            User user = UserService.get(this);
            if (user == null) {
                Toaster.showShort(this, "请先登录");
            } else {
                OfficialMm message = new OfficialMm();
                message.setSend(true);
                message.setCreateTime(new Date().getTime());
                // Stores the local thumbnail as a file URI so the list can show the picture before
                // upload; the task reads the original path from the image, not this value.
                message.setMsgWords("file://" + image.getFileThumbnail());
                message.setSendType(MsgType.IMAGE.getValue());
                message.setUserId(user.getUserId());
                message.setType(chatType);
                // Saved and listed locally first; the upload and the server post follow
                // asynchronously.
                OfficialMmService.save(this, message);
                messages.add(message);
                refreshMessage(true);
                // In this class the upload task is started only here, so it receives IMAGE
                // messages.
                new UpYunUploadTask(message, image).execute();
            }
        }
    }

    @Override
    public String getPageName() {
        // Returns "MmChatPage", the name this screen reports to BaseActivity.
        return "MmChatPage";
    }

    /**
     * 【异步任务】又拍云上传文件任务
     */
    private class UpYunUploadTask extends AsyncTask<Void, Void, String> {

        /**
         * The message is rewritten in place by the task: its msgWords becomes the remote path and,
         * for images, picsTip the result of the small compression.
         */
        private OfficialMm message;
        private ChosenImage image;

        public UpYunUploadTask(OfficialMm message, ChosenImage image) {
            this.message = message;
            this.image = image;
            LogUtils.e("有拍云init");
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected String doInBackground(Void... params) {
            LogUtils.e("有拍云上传");
            // Stays null when msgWords is empty, when compression fails or when any step throws;
            // onPostExecute treats null as failure.
            String remoteUrl = null;
            if (!StringUtils.isEmpty(message.getMsgWords())) {
                // Key like "/upload/official/yyyyMMdd/HH/<id>", built from the current date and
                // hour plus a fresh id from UUIDUtils.
                String saveKey = "/upload/official/" + new SimpleDateFormat("yyyyMMdd/HH").format(new Date()) + "/" + UUIDUtils.createId();
                try {
                    // The voice branch uploads the file named by msgWords under the key plus
                    // ".amr" and stores the returned path.
                    if (message.getSendType() == MsgType.VOICE.getValue()) {
                        String policy = UpYunUtils.makePolicy(saveKey + ".amr", ConfigData.EXPIRATION, ConfigData.BUCKET);
                        String signature = UpYunUtils.signature(policy + "&" + ConfigData.API_KEY_UPYUN);
                        remoteUrl = Uploader.upload(policy, signature, ConfigData.BUCKET, message.getMsgWords());
                        message.setMsgWords(remoteUrl);
                    } else if (message.getSendType() == MsgType.IMAGE.getValue()) {
                        String imageOriginalPath = image.getFilePathOriginal();
                        // For "/sdcard/a/pic.jpg" num points at the dot, giving "pic_big.jpg" and
                        // "pic_small.jpg" beside the original; a path without a dot makes
                        // substring throw, which the catch turns into a null result.
                        int num = imageOriginalPath.lastIndexOf(".");

                        String imagePathBig = imageOriginalPath.substring(0, num) + "_big" + imageOriginalPath.substring(num);
                        // Both compressed copies are written from the original before anything is
                        // uploaded; if either fails the task returns null at once.
                        if(ImageUtils.compressImage(imageOriginalPath, imagePathBig, 852, 0, 80) == null) return null;
                        String imagePathSmall = imageOriginalPath.substring(0, num) + "_small" + imageOriginalPath.substring(num);
                        // The value returned by this compression is kept and sent to the server as
                        // picsTip.
                        String picTip = ImageUtils.compressImage(imageOriginalPath, imagePathSmall, 260, 0, 30);
                        if(picTip == null) return null;

                        // 上传大图片
                        String policy = UpYunUtils.makePolicy(saveKey + "/l.jpg", ConfigData.EXPIRATION, ConfigData.BUCKET);
                        String signature = UpYunUtils.signature(policy + "&" + ConfigData.API_KEY_UPYUN);
                        // The big copy goes to "<key>/l.jpg"; its return value is not used.
                        Uploader.upload(policy, signature, ConfigData.BUCKET, imagePathBig);
                        // 上传小图片
                        policy = UpYunUtils.makePolicy(saveKey + "/m.jpg", ConfigData.EXPIRATION, ConfigData.BUCKET);
                        signature = UpYunUtils.signature(policy + "&" + ConfigData.API_KEY_UPYUN);
                        // The small copy goes to "<key>/m.jpg", and its returned path becomes the
                        // message content that sendMessage posts.
                        remoteUrl = Uploader.upload(policy, signature, ConfigData.BUCKET, imagePathSmall);
                        message.setMsgWords(remoteUrl);
                        message.setPicsTip(picTip);
                    }
                } catch (Exception e) {
                    // Logs the exception and leaves remoteUrl as it was, null if the failing
                    // upload had not returned yet.
                    LogUtils.e("又拍云文件处理异常", e);
                }
                LogUtils.e("有拍云返回地址" + remoteUrl);
            }
            // Runs on a background thread; the result goes to onPostExecute on the main thread.
            return remoteUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A non-null remote path posts the message; otherwise the failure is logged and a
            // toast shown, and the local thumbnail entry stays in the list.
            if (result != null) {
                sendMessage(message);
            } else {
                LogUtils.e("又拍云文件上传失败");
                Toaster.showShort(SysChatActivity.this, "发送失败");
            }
        }

    }

    /**
     * 发送消息
     */
    private void sendMessage(final OfficialMm message) {
        // 更新会话信息
        session = OfficialMmService.getSession(this);
        // Rebuilds the session summary from this message: user, time of the message, a preview
        // (fixed labels for image and voice, the text itself for text) and zero unread.
        session.setUserId(UserService.get(this).getUserId());
        session.setLastChatTime(new Date(message.getCreateTime()));
        // Send types other than image, voice or text leave the previous preview unchanged.
        if (message.getSendType() == MsgType.IMAGE.getValue()) {
            session.setLastContent("图片");
        } else if (message.getSendType() == MsgType.VOICE.getValue()) {
            session.setLastContent("语音");
        } else if (message.getSendType() == MsgType.TEXT.getValue()) {
            session.setLastContent(message.getMsgWords());
        }
        session.setNewMessages(0);
        OfficialMmService.saveSession(this, session);

        // 发送到服务器
        User user = UserService.get(this);
        // The session has already been saved when this login check runs; without a user only the
        // toast follows.
        if (user == null) {
            Toaster.showShort(this, "请先登录");
        } else {
            // Every value is sent as a string, e.g. a userId of 42 becomes "42".
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", message.getUserId() + "");
            // This msgType is overwritten below by the fixed code "2" for image, "1" for voice or
            // "0" for everything else.
            params.put("msgType", message.getSendType() + "");
            // Images send the uploaded path and picsTip, voice the path and its length, any other
            // type its words.
            if (message.getSendType() == MsgType.IMAGE.getValue()) {
                params.put("pics", message.getMsgWords());
                params.put("picsTip", message.getPicsTip());
                params.put("msgType", "2");
            } else if (message.getSendType() == MsgType.VOICE.getValue()) {
                params.put("sounds", message.getMsgWords());
                params.put("soundsLen", message.getVoiceLength() + "");
                params.put("msgType", "1");
            } else {
                params.put("msgWords", message.getMsgWords());
                params.put("msgType", "0");
            }
            // Carries chatType as it was when the message was created.
            params.put("type", message.getType() + "");
            HttpUtils httpUtils = HttpUtil.getInstance(this);
            // If HttpUtil returns null the request is skipped silently, after the session has been
            // saved.
            if (httpUtils != null) {
                httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/official/sendMsg.htm",
                        Util.generateRequestParams(params), new RequestCallBack<String>() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFailure(HttpException exception, String msg) {
                                exception.printStackTrace();
                                Toaster.showShort(SysChatActivity.this, "发送失败");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // Assumes a JSON body; a ret of "1" means success and anything
                                // else, including a missing ret, is shown as a failure with the
                                // server's msg.
                                JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                                String code = jsonObject.getString("ret");
                                if (code != null && code.equals("1")) {
                                    if (message.getSendType() == MsgType.IMAGE.getValue()) {
                                        // On success media paths get the SERVER_IP_UPYUN prefix,
                                        // e.g. "/upload/.../m.jpg" becomes that host plus the
                                        // path, before the message is saved again and the list
                                        // reloaded.
                                        message.setMsgWords(ConfigData.SERVER_IP_UPYUN + message.getMsgWords());
                                    } else if (message.getSendType() == MsgType.VOICE.getValue()) {
                                        message.setMsgWords(ConfigData.SERVER_IP_UPYUN + message.getMsgWords());
                                    }
                                    OfficialMmService.save(SysChatActivity.this, message);
                                    refreshMessage(true);
                                } else {
                                    // The server's msg text is appended to the failure toast.
                                    String msg = jsonObject.getString("msg");
                                    Toaster.showShort(SysChatActivity.this, "发送失败," + msg);
                                }
                            }
                        });
            }
        }
    }

    public String getChatUserId() {
        // Returns the session's user id as a string, e.g. 42 becomes "42".
        return session.getUserId() + "";
    }

    @Override
    protected boolean disableSwipeBack() {
        // Overrides the BaseActivity hook and returns true for this screen.
        return true;
    }

}
