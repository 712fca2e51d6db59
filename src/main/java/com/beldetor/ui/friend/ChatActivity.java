/*
 * Runs a one-to-one chat screen: it loads the stored conversation with one peer, shows it in a
 * pull-to-refresh list, and sends text, emoji, image and hold-to-talk voice messages. Outgoing
 * messages are saved locally with send status 0, appended to the shared messages list, and redrawn
 * through the handler. Image and voice files go to UpYun through UpYunUploadTask before send()
 * hands them to the PsdApClient. A broadcast receiver appends incoming chat messages and marks a
 * sent message as delivered (status 1) when the server's response arrives; failures set status 2.
 * onCreate must inject the views and run initList before anything that touches messages,
 * messageAdapter or the panels.
 */
package com.beldetor.ui.friend;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.adapter.ChatMoreItemAdapter;
import com.beldetor.adapter.ChatMorePagerAdapter;
import com.beldetor.adapter.FaceAdapter;
import com.beldetor.adapter.MessageAdapter;
import com.beldetor.adapter.ViewPagerAdapter;
import com.beldetor.config.ConfigApplication;
import com.beldetor.config.ConfigData;
import com.beldetor.constants.Constants;
import com.beldetor.entity.ChatMoreItem;
import com.beldetor.entity.Config;
import com.beldetor.entity.PrivateUser;
import com.beldetor.entity.Session;
import com.beldetor.entity.User;
import com.beldetor.service.ConfigService;
import com.beldetor.service.MessageService;
import com.beldetor.service.PrivateUserService;
import com.beldetor.service.SessionService;
import com.beldetor.service.UserService;
import com.beldetor.tool.CustomListView;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.DisplayUtil;
import com.beldetor.util.GridViewUtil;
import com.beldetor.util.ImageUtils;
import com.beldetor.util.Toaster;
import com.beldetor.util.upyun.UpYunUtils;
import com.beldetor.util.upyun.Uploader;
import com.beldetor.widget.ResizeRelativeLayout;
import com.beldetor.widget.imagechooser.api.ChosenImage;
import com.beldetor.widget.imagechooser.api.ImageChooserListener;
import com.beldetor.widget.imagechooser.api.ImageChooserManager;
import com.selmelia.base.wpcf.util.UUIDUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symeto.ap.entity.MsgType;
import net.symeto.ap.entity.StoreTypeEnum;
import net.symeto.ap.main.MsgObject;
import net.symeto.ap.main.PsdApClient;
import net.symeto.ap.main.SendMessageCallback;
import net.symeto.ap.message.FromClientMsgMessage;
import net.symeto.ap.message.common.AbstractMessage;
import net.symeto.ap.message.resp.FromClientMsgRespMessage;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 会话
 * 
 */
public class ChatActivity extends BaseActivity implements ImageChooserListener {
	/**
	 * 录音采样率(Hz)
	 */
	private static final int SAMPLE_RATE_IN_HZ = 8000;

	/**
	 * 最小录音时长(ms)
	 */
	private static final int MIN_RECORD_TIME = 1000;
	/**
	 * 最大录音时长(ms)
	 */
	private static final int MAX_RECORD_TIME = 90 * 1000;

	/**
	 * 设置用户信息消息
	 */
	private static final int MSG_WHAT_SURNAME_INFO = 2;
	
	/**
	 * 语音停止消息
	 */
	private static final int MSG_WHAT_RECORD_STOP = 3;
	
	/**
	 * 语音进度条更新消息
	 */
	private static final int MSG_WHAT_RECORD_PROGRESS = 4;
	
	/**
	 * 消息更新
	 */
	public static final int MSG_WHAT_MESSAGE_UPDATE = 5;

	@ViewInject(R.id.backImage)
	private ImageView backImage;

	@ViewInject(R.id.nameText)
	private TextView nameText;

	@ViewInject(R.id.operateClear)
	private TextView operateClear;

	@ViewInject(R.id.messageList)
	private CustomListView messageList;

	@ViewInject(R.id.inputButton)
	private Button inputButton;

	@ViewInject(R.id.emojiButton)
	private TextView emojiButton;

	@ViewInject(R.id.moreButton)
	private Button moreButton;

	@ViewInject(R.id.recordImage)
	private ImageView recordImage;

	@ViewInject(R.id.recordText)
	private TextView recordText;
	
	@ViewInject(R.id.recordProgress)
	private ProgressBar recordProgress;
	
	@ViewInject(R.id.contentText)
	private EditText contentText;

	@ViewInject(R.id.defaultLayout)
	private LinearLayout defaultLayout;

	@ViewInject(R.id.voiceText)
	private TextView voiceText;
	
	@ViewInject(R.id.recordLayout)
	private LinearLayout recordLayout;
	
	@ViewInject(R.id.sendView)
	private TextView sendView;

	
	@ViewInject(R.id.moreLayout)
	private RelativeLayout moreLayout;

	@ViewInject(R.id.moreViewPager)
	private ViewPager moreViewPager;

	@ViewInject(R.id.centerLayout)
	private ResizeRelativeLayout centerLayout;
	
	
	@ViewInject(R.id.deleteEmojiView)
	private Button deleteEmojiView;

	@ViewInject(R.id.ll_facechoose)
	private RelativeLayout ll_facechoose;

	@ViewInject(R.id.chatLayout)
	private RelativeLayout chatLayout;
	
	@ViewInject(R.id.peoplePageView)
	private TextView peoplePageView;
	
	@ViewInject(R.id.flowerPageView)
	private TextView flowerPageView;
	
	@ViewInject(R.id.bellPageView)
	private TextView bellPageView;
	
	@ViewInject(R.id.vehiclePageView)
	private TextView vehiclePageView;
	
	@ViewInject(R.id.numberPageView)
	private TextView numberPageView;
	
	@ViewInject(R.id.emojiViewPager)
	private ViewPager emojiViewPager;
	
	@ViewInject(R.id.emojiIndexLayout)
	private RelativeLayout emojiIndexLayout;

	/**
	 * Obtained on the first touch of the hold-to-talk view and recycled on finger up; it collects
	 * the gesture's motion samples that getScrollVelocity reads.
	 */
	private VelocityTracker velocityTracker;

	private MessageAdapter messageAdapter;

	/**
	 * The in-memory conversation that messageAdapter draws, oldest first: moreMessage inserts
	 * older pages at index 0, while sends and broadcasts append at the end.
	 */
	private List<com.beldetor.entity.Message> messages;

	private List<View> pageViews;

	/**
	 * Items of the "more" panel, one inner list per pager page; a click looks up
	 * pageList.get(currentPage).get(position).
	 */
	private ArrayList<ArrayList<ChatMoreItem>> pageList;

	/**
	 * Whether the more panel is showing; the toggles read it to choose between hiding and showing,
	 * so the paths that hide moreLayout clear it as well.
	 */
	private boolean isVisbilityMore;

	private int currentPage;
	
	/**
	 * Wall-clock start of the current recording, used by the polling thread for the 90-second cap
	 * and by stopRecord to compute the duration.
	 */
	private long recordStartTime;

	private long recordTime;

	/**
	 * Request code of the last image chooser started (291 in choosePhoto, 294 in takeCamera), kept
	 * so onActivityResult can rebuild the manager with it.
	 */
	private int chooseType;

	/**
	 * Value returned by ImageChooserManager.choose; onActivityResult passes it to reinitialize
	 * when the manager has to be rebuilt.
	 */
	private String imagePath;

	private ImageChooserManager imageChooserManager;

	/**
	 * Raw screen coordinates of the finger at ACTION_DOWN on the hold-to-talk view; ACTION_MOVE
	 * measures drag distance from these.
	 */
	private float xDown;

	private float yDown;

	private float xMove;

	private float yMove;

	/**
	 * Absolute path of the current recording's AMR file. It is set to null when the recorder fails
	 * to start and after a voice message takes the file over; onDestroy deletes any path still
	 * held.
	 */
	private String recordFile;

	/**
	 * The conversation record for the peer; its user id selects the messages, the stored session
	 * and the send target throughout.
	 */
	private Session session;
	
	private static final int XDISTANCE_MIN = -150;
	/**
	 * Horizontal speed in pixels per second, compared with getScrollVelocity, which computes
	 * velocity in per-1000 ms units.
	 */
	private static final int XSPEED_MIN = 200;
	/**
	 * Background loop started by startRecord that samples the recorder's amplitude; stopRecord and
	 * cancelRecord interrupt it to wake it from its sleep.
	 */
	private Thread recordVolumnThread;
	private MediaRecorder mediaRecorder;
	
	/**
	 * 当前用户是否语音输入
	 */
	private volatile boolean recording;
	
	/**
	 * One FaceAdapter per emoji page, in the same order as emojiPageViews.
	 */
	private ArrayList<FaceAdapter> faceAdapters;
	
	/**
	 * Emoji strings per category, taken from the application's emoji map; index i of a list is
	 * grid position i on the page built from it.
	 */
	private List<String> peopleList;
	private List<String> flowerList;
	private List<String> bellList;
	private List<String> vehicleList;
	private List<String> numberList;
	
	/**
	 * 当前表情下标
	 */
	private int currentEmoji;
    
	private ArrayList<View> emojiPageViews;
	
	/**
	 * Whether the emoji panel is showing; it drives the show/hide toggle of emojiButton.
	 */
	private boolean isVisbilityFace = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks the application to close any other chat screen before this one sets itself up.
		ConfigApplication.getInstance().killOldChatActivity(this);
		
		// The peer id comes from the launching intent; 0 is used when the extra is absent.
		long userId = getIntent().getLongExtra("userId", 0l);
		session = SessionService.get(this, userId);
		User self = UserService.get(this);
		// Without a logged-in user the screen finishes before setContentView and registerReceiver
		// run, which is why onDestroy tolerates an IllegalArgumentException from
		// unregisterReceiver.
		if (self == null) {
			Toaster.showShort(ChatActivity.this, "请先登录");
			finish();
			return;
		}
		
		// No stored session for this peer: one is built from the intent extras with zero unread
		// messages; it is not written to storage here.
		if (session == null) {
			session = new Session();
			session.setUserId(userId);
			session.setSuserId(self.getUserId());
			session.setHeadUrl(getIntent().getStringExtra("headUrl"));
			session.setNickname(getIntent().getStringExtra("nickname"));
			session.setSex(getIntent().getIntExtra("sex", 0));
			session.setAge(getIntent().getLongExtra("age", 0l));
			session.setScoreLevel(getIntent().getIntExtra("scoreLevel", 0));
			session.setReadTime(new Date());
			session.setNewMessages(0);
		}
		// Opening the chat counts as reading it, so a nonzero unread count is reset and the read
		// time moved to now.
		if (session.getNewMessages() != 0) {
			session.setReadTime(new Date());
			session.setNewMessages(0);
			
		}
		// Only sessions with a last chat time are written back; a session just built above has
		// none, so nothing is stored for it yet.
		if (session.getLastChatTime() != null) {
			SessionService.update(this, session);
		}
		
		ConfigApplication application= ConfigApplication.getInstance();
		// The application records which peer is open in chat.
		application.setChatUserId(userId);
		
		// The layout must be set and injected before the init calls below, all of which use the
		// injected views.
		setContentView(R.layout.mm_chat);
		ViewUtils.inject(this);
		
		
		// When the layout shrinks, e.g. from oldh 1200 to h 700 (adjustHeight -500), the list is
		// scrolled to its last message after the next layout pass; oldh 0 marks the first layout
		// and is skipped.
		centerLayout.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener(){
			@Override
			public void onResize(int w, int h, int oldw, int oldh) {
				if (oldh != 0) {
					int adjustHeight = h - oldh;
					if (adjustHeight < 0) { // 当键盘弹出时
						if (!messages.isEmpty()) {
							messageList.post(new Runnable() {
								public void run() {
									messageList.setSelection(messages.size() - 1);
								}
							});
						}
					}
				}
			}
			
		});
	
		// Creates messages and messageAdapter, which the resize listener, receiver and handler
		// depend on, and loads the first page of history.
		initList();

		initFoot();
		

		initEmoji();
		
		// 注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.beldetor.ACTION_MESSAGE");
		intentFilter.addAction("com.beldetor.ACTION_CHAT_MESSAGE");
		intentFilter.addAction("com.beldetor.ACTION_MESSAGE_RESPONSE");
		// Listens for chat messages, send responses and raw client messages; unregistered in
		// onDestroy.
		registerReceiver(receiver, intentFilter);
		
		initChatLockLayout();

		initMoreLayout();
	}
	
	@SuppressLint("InflateParams")
	private void initEmoji(){
		emojiPageViews = new ArrayList<View>();
		faceAdapters = new ArrayList<FaceAdapter>();
		GridView faceGridView=null;
		FaceAdapter faceAdapter=null;
		ConfigApplication application=ConfigApplication.getInstance();
		HashMap<String,ArrayList<String>> emojiMap=application.getEmojiMap();
		peopleList=emojiMap.get("people");
		flowerList=emojiMap.get("flower");
		bellList=emojiMap.get("bell");
		vehicleList=emojiMap.get("vehicle");
		numberList=emojiMap.get("number");
		// Loop index i picks the category: 0 people, 1 flower, 2 bell, 3 vehicle, 4 number;
		// anything above 3 gets the number list.
		for(int i=0;i<5;i++){
			faceGridView = (GridView) LayoutInflater.from(ChatActivity.this).inflate(R.layout.msg_face_gridview, null);
		    if(i==0){
		    	faceAdapter=new FaceAdapter(ChatActivity.this,peopleList);
		    }else if(i==1){
		    	faceAdapter=new FaceAdapter(ChatActivity.this,flowerList);
		    }else if(i==2){
		    	faceAdapter=new FaceAdapter(ChatActivity.this,bellList);
		    }else if(i==3){
		    	faceAdapter=new FaceAdapter(ChatActivity.this,vehicleList);
		    }else{
		    	faceAdapter=new FaceAdapter(ChatActivity.this,numberList);
		    }
		    faceGridView.setSelector(R.drawable.transparent_background);
		    faceGridView.setAdapter(faceAdapter);
		    faceAdapters.add(faceAdapter);
		    // The listener picks the list by currentEmoji, not by the grid it is attached to, so
		    // it depends on currentEmoji matching the visible page.
		    faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String emojiItem="";
					Editable editable;
					if(currentEmoji==0){
						emojiItem=peopleList.get(position);
					}else if(currentEmoji==1){
						emojiItem=flowerList.get(position);
					}else if(currentEmoji==2){
						emojiItem=bellList.get(position);
					}else if(currentEmoji==3){
						emojiItem=vehicleList.get(position);
					}else{
						emojiItem=numberList.get(position);
					}
					// The emoji text is appended at the end of the input, and the cursor is then
					// moved to the new end so typing continues after it.
					editable = contentText.getEditableText();
					editable.append(emojiItem);
					CharSequence text = contentText.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
		    });
		    emojiPageViews.add(faceGridView);
		}
		emojiViewPager.setAdapter(new ViewPagerAdapter(emojiPageViews));
		// Swiping to a page updates currentEmoji and repaints the category tabs.
		emojiViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentEmoji=position;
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
	 * Highlights the tab whose index equals currentEmoji with #f9f7fe and paints the other four
	 * white; any value above 3 highlights the number tab.
	 */
	private void handleEmojiPage() {
        if(currentEmoji==0){
        	peoplePageView.setBackgroundColor(Color.parseColor("#f9f7fe"));
        	flowerPageView.setBackgroundColor(Color.parseColor("#ffffff"));
        	bellPageView.setBackgroundColor(Color.parseColor("#ffffff"));
        	vehiclePageView.setBackgroundColor(Color.parseColor("#ffffff"));
        	numberPageView.setBackgroundColor(Color.parseColor("#ffffff"));
        }else if(currentEmoji==1){
        	peoplePageView.setBackgroundColor(Color.parseColor("#ffffff"));
        	flowerPageView.setBackgroundColor(Color.parseColor("#f9f7fe"));
        	bellPageView.setBackgroundColor(Color.parseColor("#ffffff"));
        	vehiclePageView.setBackgroundColor(Color.parseColor("#ffffff"));
        	numberPageView.setBackgroundColor(Color.parseColor("#ffffff"));
        }else if(currentEmoji==2){
        	peoplePageView.setBackgroundColor(Color.parseColor("#ffffff"));
        	flowerPageView.setBackgroundColor(Color.parseColor("#ffffff"));
        	bellPageView.setBackgroundColor(Color.parseColor("#f9f7fe"));
        	vehiclePageView.setBackgroundColor(Color.parseColor("#ffffff"));
        	numberPageView.setBackgroundColor(Color.parseColor("#ffffff"));
        }else if(currentEmoji==3){
        	peoplePageView.setBackgroundColor(Color.parseColor("#ffffff"));
        	flowerPageView.setBackgroundColor(Color.parseColor("#ffffff"));
        	bellPageView.setBackgroundColor(Color.parseColor("#ffffff"));
        	vehiclePageView.setBackgroundColor(Color.parseColor("#f9f7fe"));
        	numberPageView.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
        	peoplePageView.setBackgroundColor(Color.parseColor("#ffffff"));
        	flowerPageView.setBackgroundColor(Color.parseColor("#ffffff"));
        	bellPageView.setBackgroundColor(Color.parseColor("#ffffff"));
        	vehiclePageView.setBackgroundColor(Color.parseColor("#ffffff"));
        	numberPageView.setBackgroundColor(Color.parseColor("#f9f7fe"));
        }
	}

	/**
	 * 初始化更多底部
	 */
	private void initMoreLayout() {
		// The panel spans the screen width and is half that width tall plus 40 sp converted to
		// pixels; on a 1080 px wide screen it is 540 px plus that amount.
		ViewGroup.LayoutParams layoutParams = moreLayout.getLayoutParams();
		layoutParams.width = Constants.SCREEN_WIDTH;
		layoutParams.height = (int) (Constants.SCREEN_WIDTH / 2 + DisplayUtil.getPxBySp(this, 40));
		moreLayout.setLayoutParams(layoutParams);

		// 创建更多界面
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Type -2 is the photo item and -1 the camera item built below; both hide the
				// panel and clear its flag before launching the chooser.
				ChatMoreItem item = pageList.get(currentPage).get(position);
				if (item.getType() == -2) {
					isVisbilityMore = false;
					moreLayout.setVisibility(View.GONE);
					ChatActivity.this.choosePhoto();
				} else if (item.getType() == -1) {
					isVisbilityMore = false;
					moreLayout.setVisibility(View.GONE);
					ChatActivity.this.takeCamera();
				}
			}
		};
		pageViews = new ArrayList<View>();
		pageList = new ArrayList<ArrayList<ChatMoreItem>>();
		// The panel currently has a single page holding two items, photo and camera.
		ArrayList<ChatMoreItem> pageItem1List = new ArrayList<ChatMoreItem>();
		ChatMoreItem chatMoreItem = new ChatMoreItem();
		chatMoreItem.setImage(R.drawable.chat_photo_icon);
		chatMoreItem.setName("照片");
		chatMoreItem.setType(-2);
		pageItem1List.add(chatMoreItem);
		ChatMoreItem chatMoreItem1 = new ChatMoreItem();
		chatMoreItem1.setImage(R.drawable.chat_camera_icon);
		chatMoreItem1.setName("拍照");
		chatMoreItem1.setType(-1);
		pageItem1List.add(chatMoreItem1);
		pageList.add(pageItem1List);
		// Each page becomes a four-column GridView of full screen width and half screen width in
		// height, all sharing one click listener.
		for (int i = 0; i < pageList.size(); i++) {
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
			view.setLayoutParams(new FrameLayout.LayoutParams(Constants.SCREEN_WIDTH, Constants.SCREEN_WIDTH / 2));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		moreViewPager.setAdapter(new ChatMorePagerAdapter(pageViews));
		moreViewPager.setCurrentItem(0);
		currentPage = 0;
		// currentPage follows the visible page so item clicks resolve against the right inner
		// list.
		moreViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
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
	 * 初始化加锁聊天底部
	 */
	private void initChatLockLayout() {
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title is refreshed from session on every resume.
		nameText.setText(session.getNickname());
		
		// Any unread count that built up while the screen was in the background is cleared in the
		// stored session.
		Session existsSession = SessionService.get(this, session.getUserId());
		if (existsSession != null && existsSession.getNewMessages() > 0) {
			existsSession.setNewMessages(0);
			existsSession.setReadTime(new Date());
			SessionService.update(this, existsSession);
		}
		
		contentText.clearFocus();
		
		initData();
		
	}

	/**
	 * 显示更多消息
	 */
	private void moreMessage(final boolean isComplete) {
		// With an empty list, a time above any real send time is passed as the upper bound;
		// otherwise the oldest loaded message's send time is used, so each call fetches the page
		// before it.
		long sendTime = 999999999999999999l;
		if (!messages.isEmpty()) {
			sendTime = messages.get(0).getSendTime().getTime();
		}
		// The page comes from local storage through MessageService for this peer.
		final List<com.beldetor.entity.Message> messagesList = MessageService.listBySendTime(this, session.getUserId(), sendTime);
		if (!messagesList.isEmpty()) {
			// Each fetched message is inserted at index 0, so the fetched order ends up reversed:
			// fetched [a, b, c] before [x] gives [c, b, a, x].
			for (int i = 0; i < messagesList.size(); i++) {
				messages.add(0, messagesList.get(i));
			}
			// The pull-to-refresh path waits 1500 ms before closing the refresh header and
			// redrawing; the initial load from initList redraws at once.
			if (isComplete) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						messageList.onRefreshComplete();
						messageAdapter.setMessages(messages);
						// Selecting index messagesList.size() - 1 keeps the view on the last newly
						// loaded message, just above what was shown before.
						messageList.setSelection(messagesList.size() - 1);
					}
				}, 1500);
				
			} else {
				messageAdapter.setMessages(messages);
				messageList.setSelection(messagesList.size() - 1);
			}
		} else {
			if (isComplete) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						messageList.onRefreshComplete();
					}
				}, 1500);
			}
		}
		// The empty-state layout is shown only when no message is loaded.
		defaultLayout.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		// The receiver is not registered when onCreate returned early, so the
		// IllegalArgumentException is caught and logged.
		try {
			this.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			LogUtils.e("注销广播接收器异常," + e.getMessage(), e);
		}
		super.onDestroy();
		// A recording that no message took over is still on disk and is deleted here.
		if (recordFile != null) {
			try {
				FileUtils.forceDelete(new File(recordFile));
			} catch (IOException e) {
				LogUtils.e("删除录音文件异常," + e.getMessage(), e);
			}
			recordFile = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key goes through clickBack so the stored unread count is cleared first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clickBack();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		
			switch (msg.what) {
			case MSG_WHAT_SURNAME_INFO:
				updateSurnameInfo((JSONObject) msg.obj);
				break;
			case MSG_WHAT_RECORD_STOP:
				stopRecord();
				break;
			case MSG_WHAT_RECORD_PROGRESS:
				// The recording thread puts a boxed int percentage in obj; it is read back by
				// parsing its string form.
				updateRecordProgress(Integer.parseInt(msg.obj.toString()));
				break;
			case MSG_WHAT_MESSAGE_UPDATE:
				messageAdapter.setMessages(messages);
				// The list jumps to its end only when the sender asked for it through the "toLast"
				// flag.
				if (msg.getData().getBoolean("toLast", false)) {
					messageList.setSelection(messages.size());
				}
				defaultLayout.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			}
		};
	};

	/**
	 * Receives the three actions registered in onCreate.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.beldetor.ACTION_CHAT_MESSAGE".equals(action)) { // 接收聊天消息
				com.beldetor.entity.Message message = (com.beldetor.entity.Message) intent.getSerializableExtra("message");
				// A chat message is kept when it was sent by the peer or by the logged-in user;
				// anything else is ignored.
				if (message != null && (message.getUserId() == session.getUserId() || UserService.get(ChatActivity.this).getUserId() == message.getUserId())){
					messages.add(message);
					
					refreshMessage(true);
					// The stored session is reloaded before the last chat time is set, so fields
					// written elsewhere are kept, and it is then marked fully read.
					session = SessionService.get(mContext, session.getUserId());
					session.setLastChatTime(message.getSendTime());
					session.setNewMessages(0);
					session.setReadTime(new Date());
					SessionService.update(mContext, session);
				}
			} else if ("com.beldetor.ACTION_MESSAGE_RESPONSE".equals(action)) {
				MsgObject msgObject = (MsgObject) intent.getSerializableExtra("message");
				if (msgObject.getMessage() instanceof FromClientMsgRespMessage) {
					FromClientMsgRespMessage message = (FromClientMsgRespMessage) msgObject.getMessage();
					// The list is searched from the newest message back; the first one whose id
					// matches the response gets the server's receive time and status 1, and the
					// search stops.
					for (int i = messages.size() - 1; i >= 0; i--) {
						com.beldetor.entity.Message m = messages.get(i);
						if (m.getMsgId().equals(message.getMessageId())) {
							m.setSendTime(message.getReceiveTime());
							m.setSendStatus(1);
							refreshMessage(true);
							return;
						}
					}
				}
			} else if ("com.beldetor.ACTION_MESSAGE".equals(action)) {
				// Other client messages are only logged by command.
				MsgObject msgObject = (MsgObject) intent.getSerializableExtra("message");
				AbstractMessage msg = msgObject.getMessage();
				LogUtils.e("" + msg.getCommand());
			}
		}
	};

	/**
	 * Redraws through the handler instead of touching the list directly, so callers off the
	 * handler's thread can use it.
	 */
	private void refreshMessage(boolean toLast) {
		Message msg = new Message();
		msg.what = MSG_WHAT_MESSAGE_UPDATE;
		Bundle bundle = new Bundle();
		bundle.putBoolean("toLast", toLast);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		
	}

	/**
	 * Stores the surnameId from the JSON in Config, then takes the nickname and head url for this
	 * session from the "surname" and "surnamePics" fields and redraws the list.
	 */
	private void updateSurnameInfo(JSONObject result) {
		Config config = ConfigService.get(this);
		config.setSurnameId(result.getLongValue("surnameId"));
		ConfigService.save(this, config);
		
		session.setNickname(result.getString("surname"));
		nameText.setText(session.getNickname());
		session.setHeadUrl(result.getString("surnamePics"));
		messageAdapter.setMessages(messages);
	
	}
	
	/**
	 * One handler for every clickable view listed in the annotation, dispatched by view id.
	 */
	@OnClick({R.id.backImage, R.id.sendView, R.id.operateClear, R.id.inputButton, R.id.emojiButton, R.id.moreButton, R.id.voiceText,R.id.peoplePageView,R.id.flowerPageView,R.id.bellPageView,R.id.vehiclePageView,R.id.numberPageView,R.id.deleteEmojiView})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backImage: // 返回
			clickBack();
			break;
		
		case R.id.sendView: // 发送
			sendText();
			break;
		case R.id.operateClear: // 明细操作
		    ChatActivity.this.viewFriendUser(this, session.getUserId(),true);
			break;
		case R.id.inputButton: // 切换手动语音输入
			switchInput();
			break;
		case R.id.emojiButton: // 切换到表情消息
			// Showing the emoji panel first hides the keyboard and the more panel and switches
			// back to text input.
			if (isVisbilityFace) {// 如果表情面板已经显示,则隐藏
				isVisbilityFace = false;
				ll_facechoose.setVisibility(View.GONE);
			} else {
				hideKeyboard();
				
				moreLayout.setVisibility(View.GONE);
				isVisbilityMore = false;
				
				voiceText.setVisibility(View.GONE);
				contentText.setVisibility(View.VISIBLE);
				inputButton.setBackgroundResource(R.drawable.mm_chat_voice_btn);
	            // The panel appears 300 ms after the keyboard is asked to hide, and
	            // isVisbilityFace turns true only then, so a second tap within that window takes
	            // the show path again.
	            handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						isVisbilityFace = true;
						ll_facechoose.setVisibility(View.VISIBLE);
					}
				}, 300);
			}
			break;
		case R.id.moreButton: // 切换到更多消息
			// Mirrors the emoji toggle: hides keyboard, emoji panel and voice mode, then shows the
			// more panel after 300 ms.
			if (isVisbilityMore) { // 如果更多面板已经显示,则隐藏
				isVisbilityMore = false;
				moreLayout.setVisibility(View.GONE);
			} else {
				hideKeyboard();
				
				ll_facechoose.setVisibility(View.GONE);
				isVisbilityFace = false;
				
				voiceText.setVisibility(View.GONE);
				contentText.setVisibility(View.VISIBLE);
				inputButton.setBackgroundResource(R.drawable.mm_chat_voice_btn);
	            handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						isVisbilityMore = true;
						moreLayout.setVisibility(View.VISIBLE);
					}
				}, 300);
			}
			break;
		case R.id.voiceText: // 显示文字修改为放开发送
			voiceText.setText("松开发送");
			break;
		// Tab clicks move the pager and set currentEmoji directly; the pager's page-change
		// listener repaints the tabs when the page changes.
		case R.id.peoplePageView:
			emojiViewPager.setCurrentItem(0);
			currentEmoji=0;
			break;
		case R.id.flowerPageView:
			emojiViewPager.setCurrentItem(1);
			currentEmoji=1;
			break;
		case R.id.bellPageView:
			emojiViewPager.setCurrentItem(2);
			currentEmoji=2;
			break;
		case R.id.vehiclePageView:
			emojiViewPager.setCurrentItem(3);
			currentEmoji=3;
			break;
		case R.id.numberPageView:
			emojiViewPager.setCurrentItem(4);
			currentEmoji=4;
			break;
		case R.id.deleteEmojiView:
			// Deletes before the cursor: "hi[e" with the cursor at 4 finds "[" at 2, sees exactly
			// "[e" and removes both, leaving "hi"; "hi[ab" with the cursor at 5 sees "[ab" and
			// removes only "b"; text without "[" loses one character.
			int selection = contentText.getSelectionStart();
			if(selection > 0){
				String text = contentText.getText().toString();
				if (!TextUtils.isEmpty(text)) {
					String selectedEmoticon = text.substring(0, selection);
					int lastIndex = selectedEmoticon.lastIndexOf("[");
					if (lastIndex == -1) {
						contentText.getEditableText().delete(selectedEmoticon.length() - 1, selection);
					} else {
						CharSequence charSequence = selectedEmoticon.subSequence(lastIndex, selection);
						if (charSequence.equals("[e")) {
							contentText.getEditableText().delete(lastIndex, selection);
						} else
							contentText.getEditableText().delete(selectedEmoticon.length() - 1, selection);
					}
				}
			}
			break;
		}
	}

	@Override
    public void clickBack() {
	    // The stored session, not the in-memory one, gets its unread count cleared before leaving.
	    Session session2 = SessionService.get(this, session.getUserId());
		if (session2 != null) {
			session2.setNewMessages(0);
			SessionService.update(this, session2);
		}
		super.clickBack();
	}

	////////////////////////////////////////////////////////////////拍照///////////////////////////////////////////////////////////////////////
	/**
	 * 拍照
	 */
	private void takeCamera() {
		// Starts the camera chooser with request code 294; a failure to launch only shows a toast.
		chooseType = 294;
		imageChooserManager = new ImageChooserManager(this, chooseType, "myfolder", true);
		imageChooserManager.setImageChooserListener(ChatActivity.this);
		try {
			imagePath = imageChooserManager.choose();
		} catch (Exception e) {
			Toaster.showShort(this, "图片拍照异常");
		}
	}

	/**
	 * 选择图片
	 */
	private void choosePhoto() {
		// Starts the gallery chooser with request code 291; the result arrives through
		// onActivityResult and then onImageChosen.
		chooseType = 291;
		imageChooserManager = new ImageChooserManager(this, chooseType, "myfolder", false);
		imageChooserManager.setImageChooserListener(ChatActivity.this);
		try {
			imagePath = imageChooserManager.choose();
		} catch (Exception e) {
			Toaster.showShort(this, "图片选择异常");
		}
	}

	/**
	 * 切换输入类型
	 */
	private void switchInput() {
		// Voice mode is on when voiceText is visible: entering it hides the keyboard and both
		// panels, leaving it shows the text field and keyboard, and the button image switches each
		// time.
		if (voiceText.getVisibility() == View.GONE) { // 语音输入
			contentText.setVisibility(View.GONE);
			voiceText.setText("按住说话");
			voiceText.setVisibility(View.VISIBLE);
			hideKeyboard();
			isVisbilityMore = false;
			isVisbilityFace = false;
			ll_facechoose.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);
			inputButton.setBackgroundResource(R.drawable.mm_chat_keyboard_btn);
		} else { // 手动输入
			voiceText.setVisibility(View.GONE);
			contentText.setVisibility(View.VISIBLE);
			showKeyboard(contentText);
			inputButton.setBackgroundResource(R.drawable.mm_chat_voice_btn);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results for the two chooser request codes are handled; if the manager
		// was lost, it is rebuilt from chooseType and imagePath before submitting the result.
		if(resultCode == Activity.RESULT_OK) {
			if (requestCode == 291 || requestCode == 294) {
				if (imageChooserManager == null) {
					imageChooserManager = new ImageChooserManager(this, chooseType, "myfolder", true);
					imageChooserManager.setImageChooserListener(this);
					imageChooserManager.reinitialize(imagePath);
				}
				imageChooserManager.submit(requestCode, data);
			}
		}
	}

	@Override
	public void onError(final String reason) {
		// The chooser's error reason is shown as a long toast on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ChatActivity.this, reason, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Path of the compressed thumbnail from the last chosen image; its message content points at
	 * it.
	 */
	String imagePathSmall;

	String imagePathBig;
	
	@Override
	public void onImageChosen(final ChosenImage image) {
		// A chosen image is sent only when a user is logged in and check() does not block it.
		if (image != null) {
			User user = UserService.get(this);
			if (user == null) {
				Toaster.showShort(this, "请先登录");
			} else if (!check()) {
				String path = image.getFilePathOriginal();
				int index = path.lastIndexOf(".");
				// The thumbnail path inserts "_small" before the last dot, e.g. "/x/a.jpg" becomes
				// "/x/a_small.jpg".
				imagePathSmall = path.substring(0, index) + "_small" + path.substring(index);
				String picsTip = ImageUtils.compressImage(path, imagePathSmall, 260, 0, 30);
				// A null result from compressImage means no thumbnail, and nothing is sent.
				if(picsTip != null){
					com.beldetor.entity.Message message = new com.beldetor.entity.Message();
					message.setPicsTip(picsTip);
					message.setContent("file://" + imagePathSmall);
					message.setMessageType(MsgType.IMAGE.getValue());
					message.setStoreType(StoreTypeEnum.LOCAL.getValue());
					// The message starts as a local, pending (status 0) image whose content is the
					// file URI of the thumbnail; it is stored and shown before the upload begins.
					message.setMsgId(UUIDUtils.createId());
					message.setToUserId(session.getUserId());
					message.setUserId(user.getUserId());
					message.setSendStatus(0);
					message.setSendTime(new Date());
					MessageService.add(ChatActivity.this, message);
					messages.add(message);
					refreshMessage(true);
					// Upload and sending continue in the background task.
					new UpYunUploadTask(message, image).execute();
				}
			}
		}
	}

	/**
	 * Uploads an image or voice file in the background, replaces the message content with the
	 * returned key, then sends it or marks it failed on the UI thread.
	 */
	private class UpYunUploadTask extends AsyncTask<Void, Void, String> {
		private com.beldetor.entity.Message message;
		
		private ChosenImage image;
		
		public UpYunUploadTask(com.beldetor.entity.Message message, ChosenImage image) {
			super();
			this.message = message;
			this.image = image;
			LogUtils.e("有拍云init");
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected String doInBackground(Void... param) {
			LogUtils.e("有拍云上传");
			String key = null;
			// Empty content yields a null key, which onPostExecute treats as a failed upload.
			if (StringUtils.isEmpty(message.getContent())) {
				return key;
			}
			// The remote path is built from date, hour and a new id, e.g.
			// "/upload/chat/<yyyyMMdd>/<HH>/<id>"; voice messages use "/upload/voice/" instead.
			String saveKey = "/upload/chat/" + new SimpleDateFormat("yyyyMMdd/HH").format(new Date()) + "/" + UUIDUtils.createId();
			if(message.getMessageType() == MsgType.VOICE.getValue()){
				saveKey = "/upload/voice/" + new SimpleDateFormat("yyyyMMdd/HH").format(new Date()) + "/" + UUIDUtils.createId();
			}
			try {
				if (message.getMessageType() == MsgType.VOICE.getValue()) { // 语音
					// The voice file's local path is in the message content; the policy targets
					// the ".amr" key and the signature covers the policy joined with the API key
					// by "&".
					String policy = UpYunUtils.makePolicy(saveKey + ".amr", ConfigData.EXPIRATION, ConfigData.BUCKET);
					String signature = UpYunUtils.signature(policy + "&" + ConfigData.API_KEY_UPYUN);
					key = Uploader.upload(policy, signature, ConfigData.BUCKET, message.getContent());
					message.setStoreType(StoreTypeEnum.CLOUD.getValue());
					message.setContent(key);
				} else if (message.getMessageType() == MsgType.IMAGE.getValue()) { // 图片
					// Images get a larger copy with "_big" before the extension, and both it and
					// the "_small" thumbnail are uploaded under the same saveKey, as "/l.jpg" and
					// "/m.jpg".
					String path = image.getFilePathOriginal();
					int index = path.lastIndexOf(".");
					imagePathBig = path.substring(0, index) + "_big" + path.substring(index);
					String smallPath = path.substring(0, index) + "_small" + path.substring(index);
					String picsTipBig = ImageUtils.compressImage(path,imagePathBig,  852, 0, 80);
					if (picsTipBig != null) {
						String policy = UpYunUtils.makePolicy(saveKey + "/l.jpg", ConfigData.EXPIRATION, ConfigData.BUCKET);
						String signature = UpYunUtils.signature(policy + "&" + ConfigData.API_KEY_UPYUN);
						key = Uploader.upload(policy, signature, ConfigData.BUCKET, imagePathBig);
						policy = UpYunUtils.makePolicy(saveKey + "/m.jpg", ConfigData.EXPIRATION, ConfigData.BUCKET);
						signature = UpYunUtils.signature(policy + "&" + ConfigData.API_KEY_UPYUN);
						// key is reassigned by the second upload, so the content stored on the
						// message is the thumbnail's key.
						key = Uploader.upload(policy, signature, ConfigData.BUCKET, smallPath);
						message.setStoreType(StoreTypeEnum.CLOUD.getValue());
						message.setContent(key);
					} else {
						return null;
					}
				}
			} catch (Exception e) {
				// Any upload error becomes a null key, which marks the message failed.
				LogUtils.e("又拍云文件处理异常", e);
				key = null;
			}
			LogUtils.e("有拍云返回地址" + key);
			return key;
		}

		@Override
		protected void onPostExecute(String key) {
			super.onPostExecute(key);
			// A null key marks the message failed (status 2) in storage and redraws it; otherwise
			// the cloud key is stored and the message sent.
			if (key == null) { // 上传云失败
				message.setSendStatus(2);
				MessageService.update(ChatActivity.this, message);
				refreshMessage(true);
			} else {
				message.setStoreType(StoreTypeEnum.CLOUD.getValue());
				MessageService.update(ChatActivity.this, message);
				sendMessage(message);
			}
		}
	}
	@Override
	public String getPageName() {
		return "MmChatPage";
	}


	/********************************************************************************工具  begin***************************************************************************/
	public void sendMessage(com.beldetor.entity.Message message) {
		// Updates the session's preview text by type (a label for images and voice, the text
		// itself for text), marks it read and stores it before sending.
		if (message.getMessageType() == MsgType.IMAGE.getValue()) {
			session.setLastContent("图片");
		} else if (message.getMessageType() == MsgType.VOICE.getValue()) {
			session.setLastContent("语音");
		} else if (message.getMessageType() == MsgType.TEXT.getValue()) {
			session.setLastContent(message.getContent());
		}
		session.setLastChatTime(message.getSendTime());
		session.setNewMessages(0);
		session.setReadTime(new Date());
		SessionService.update(ChatActivity.this, session);
		send(message);
	}

	/**
	 * 发送消息
	 */
	private void send(final com.beldetor.entity.Message message) {
		// Without a client connection the message is marked failed (status 2) at once.
		PsdApClient psdApClient = getPsdApClient();
		if (psdApClient == null) {
			message.setSendStatus(2);
			MessageService.update(this, message);
			refreshMessage(true);
			return;
		}
		
		// The file format is "jpg" for images, "amr" for voice and empty for text.
		String file_format = "";
		if (message.getMessageType() == MsgType.IMAGE.getValue()) {
			file_format = "jpg";
		} else if (message.getMessageType() == MsgType.VOICE.getValue()) {
			file_format = "amr";
		}
		
		FromClientMsgMessage msg = null;
		try {
			// Extra data travels as JSON: the sender's nickname, plus the voice length in seconds
			// or the image's picsTip.
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", UserService.get(this).getNickname());
			if (message.getMessageType() == MsgType.VOICE.getValue()) {
				map.put("len", "" + message.getVoiceLength());
			} else if (message.getMessageType() == MsgType.IMAGE.getValue()) {
				map.put("picsTip", message.getPicsTip());
			}
			// The content goes as UTF-8 bytes; the unlikely encoding failure is treated like a
			// failed send.
			msg = new FromClientMsgMessage("" + message.getToUserId(), MsgType.valueOf(message.getMessageType()), message.getContent().getBytes("UTF-8"), file_format, message.getStoreType());
			msg.setExt(JSONObject.toJSONString(map));
		} catch (UnsupportedEncodingException e) {
			message.setSendStatus(2);
			MessageService.update(this, message);
			refreshMessage(true);
			return;
		}
			
		// The message id is passed along so the server's response can be matched back to it in the
		// receiver.
		psdApClient.sendMsg(message.getMsgId(), msg, "" + message.getUserId(), new SendMessageCallback() {

			@Override
			public void sendEvent(String partitionId, boolean channelHasAlive) {
				if (message.getMessageType() == MsgType.IMAGE.getValue() || message.getMessageType() == MsgType.VOICE.getValue()) {
					// Once sent, image and voice content is prefixed with the UpYun server address
					// so it can be shown from the cloud, and the message is stored through
					// MessageService.add and redrawn.
					message.setContent(ConfigData.SERVER_IP_UPYUN + message.getContent());
				}
				MessageService.add(ChatActivity.this, message);
				refreshMessage(true);
			}
			
		});
	}
	/**
	 *获取接收消息对象
	 *
	 * @return
	 */
	public String getChatUserId() {
		// The peer's id as a string.
		return "" + session.getUserId();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initList() {
		defaultLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				centerLayout.setFocusable(true);
				centerLayout.setFocusableInTouchMode(true);
				centerLayout.requestFocus();
				hideKeyboard();
				isVisbilityMore = false;
				moreLayout.setVisibility(View.GONE);
				ll_facechoose.setVisibility(View.GONE);
				isVisbilityFace = false;
				// Returning true consumes the touch on the empty-state layout, whereas the list
				// listener returns false so the list still scrolls.
				return true;
			}
		});
		messageList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		messageList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				hideKeyboard();
				isVisbilityMore = false;
				moreLayout.setVisibility(View.GONE);
				ll_facechoose.setVisibility(View.GONE);
				isVisbilityFace = false;
				return false;
			}
		});
		messages = new ArrayList<com.beldetor.entity.Message>();
		// The adapter shares the handler and the messages list with this activity, so handler
		// updates redraw the same data it holds.
		messageAdapter = new MessageAdapter(this, session, messages, handler, getMediaPlayer());
		messageList.setAdapter(messageAdapter);
		
		// 上拉刷新
		messageList.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				moreMessage(true);
			}
		});
		// The first load redraws immediately, without the refresh delay.
		moreMessage(false);
	}
	
	@Override
	public void stopMediaPlayer(){
		// Playback is owned by the adapter, so stopping it is delegated there.
		messageAdapter.stopMediaPlayer();
	}
	/********************************************************************************工具  end***************************************************************************/
	
	
	
	/********************************************************************************语音  begin***************************************************************************/

	////////////////////////////////////////////////语音录制////////////////////////////////////////////////////////////////////////////////
	/**
	 * 初始化底部输入栏
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initFoot() {
		// Touching the text field closes both panels and clears their flags; returning false lets
		// the field still take focus.
		contentText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isVisbilityMore = false;
				isVisbilityFace=false;
				moreLayout.setVisibility(View.GONE);
				ll_facechoose.setVisibility(View.GONE);
				return false;
			}

		});

		contentText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's send action, and an unspecified action, both send the text.
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					sendText();
					return true;
				}
				return false;
			}
		});

		voiceText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Every touch event is fed to the velocity tracker before the switch.
				createVelocityTracker(event);
				// 手指接触屏幕
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xDown = event.getRawX();
					yDown = event.getRawY();
					// 请求audio独占焦点
					muteAudioFocus(true);
					// Audio focus is requested before recording starts.
					startRecord();
					
					break;
				// 手指离开屏幕
				case MotionEvent.ACTION_UP:
					recycleVelocityTracker();
					// Finger up sends the recording only while it is still running; after a
					// cancel, recording is already false.
					if (recording) {
						handler.sendEmptyMessage(MSG_WHAT_RECORD_STOP);
						muteAudioFocus(false);
					}
					break;
				// 手指在屏幕上滑动
				case MotionEvent.ACTION_MOVE:
					xMove = event.getRawX();
					yMove = event.getRawY();

					int distanceX = (int) (xMove - xDown);
					int distanceY = (int) (yMove - yDown);

					// Dragging more than 50 px up cancels, e.g. a press at y=800 moved to y=740
					// gives distanceY -60.
					if (distanceY < -50) {
						if (Math.abs(distanceX) < 100 && getScrollVelocity() > XSPEED_MIN) {
							// x轴移动负速度
						}
						// 按照y轴来取消
						cancelRecord();
						muteAudioFocus(false);
					}
					if (distanceY > 50) {
						if (Math.abs(distanceX) < 100) {
							// x轴移动负速度
						}
					}

					break;
				default:
					break;
				}
				// Consuming every event keeps the later MOVE and UP events coming to this view.
				return true;
			}
		});
	}

	/**
	 * 发送文字消息
	 */
	private void sendText() {
		// Trimmed empty input is ignored; a logged-in user who passes check() gets a pending text
		// message that is stored, shown, then sent.
		String text = contentText.getText().toString();
		text = text.trim();
		if (StringUtils.isEmpty(text)) {
			return;
		}
		User user = UserService.get(this);
		
		if (user == null) {
			Toaster.showShort(this, "请先登录");
		} else if (!check()) {
			com.beldetor.entity.Message message = new com.beldetor.entity.Message();
			message.setMsgId(UUIDUtils.createId());
			message.setContent(text);
			message.setMessageType(MsgType.TEXT.getValue());
			message.setStoreType(StoreTypeEnum.LOCAL.getValue());
			message.setToUserId(session.getUserId());
			message.setUserId(user.getUserId());
			message.setSendStatus(0);
			message.setSendTime(new Date());
			MessageService.add(this, message);
			messages.add(message);
			refreshMessage(true);
			
			sendMessage(message);
			
			// The input is cleared only when a message was created.
			contentText.setText("");
		}
	}
	
	/**
	 * Returns true when sending must be blocked: either the private-chat limit for the user's
	 * score level is reached, or the user is banned.
	 */
	private boolean check() {
		User user = getLoginUser();
	
		Config config = ConfigService.get(this);
		HashMap<String, Integer> map = config.getPrivateChartMap();
		
		if (map != null) {
			// The limit map is keyed by score level as a string, e.g. level 3 looks up "3"; a
			// missing map or key skips the limit.
			Integer limit = map.get(user.getScoreLevel() + "");
			if (limit != null) {
				PrivateUser pu = PrivateUserService.get(this, session.getUserId());
				Session chat = SessionService.get(this, session.getUserId());
				// The limit applies only to peers with neither a PrivateUser record nor a stored
				// session, i.e. new conversations.
				if (pu == null && chat == null) {
					// With limit 5 and 5 recorded peers the dialog is shown and the send blocked;
					// with 4, this peer is recorded as the fifth.
					if (PrivateUserService.getCountByUserId(this) >= limit) {
						dialogmsg(config.getPrivateChartLimitMsg().replace("#次数#",
								limit + ""), "知道了");
						return true;
					} else {
						PrivateUser privateUser = new PrivateUser();
						privateUser.setFriendId(session.getUserId());
						privateUser.setUserId(user.getUserId());
						privateUser.setCreatetime(new Date().getTime());
						PrivateUserService.update(this, privateUser);
					}
				}
			}
		}
		// A ban value of 1 shows the remaining days, 2 a permanent ban; both block.
		if (user.getIsBanSpeak() == 1) {
			dialogmsg("您发表的言论被多人举报，您已被禁言，还有DAYS天可以解禁"
					.replace("DAYS", user.getBanSpeakDays() + ""));
			return true;
		}
		if (user.getIsBanSpeak() == 2) {
			dialogmsg("您发表的言论被多人举报，您的设备已被永久禁言");
			return true;
		}
		return false;
	}
	
	/**
	 * 开始录音
	 */
	private void startRecord() {
		// A second press while recording is ignored; recording needs mounted external storage and
		// an existing record folder.
		if (!recording) {// 当前用户已经开始说话,需要过滤掉连续的按住说话
			// 检测是否可以录音
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toaster.showShort(this, "无可用外部存储");
				return;
			}
			// 创建录音文件夹
			File file = new File(Constants.RECORD_PATH);
			// A folder that still doesn't exist after forceMkdir aborts with a toast.
			if (!file.exists()) {
				try {
					FileUtils.forceMkdir(file);
					if (!file.exists()) {
						Toaster.showShort(this, "创建录音文件目录失败");
						return;
					}
				} catch (IOException e) {
					LogUtils.e("创建录音文件目录异常，" + e.getMessage(), e);
					return;
				}
			}
			// MediaRecorder requires source, then output format, then encoder and output file,
			// before prepare and start.
			mediaRecorder = new MediaRecorder();
			// 设置音频来源
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置输出文件格式
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			// 设置音频编码
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
			// 设置音频的文件保存路径
			recordFile = new File(file, "psd" + System.currentTimeMillis() + ".amr").getAbsolutePath();
			// Each recording gets a new file named from the current milliseconds.
			mediaRecorder.setOutputFile(recordFile);
			try {
				// 准备并开始录音，可能因为麦克风占用而会终止录音
				recordStartTime = System.currentTimeMillis();
				// The start time is taken before prepare and start, so the measured duration
				// includes their time.
				mediaRecorder.prepare();
				mediaRecorder.start();
			} catch (Exception e) {
				// A failed start releases the recorder and forgets the file, leaving recording
				// false.
				mediaRecorder.release();
				recordFile = null;
				LogUtils.e("录音异常，" + e.getMessage(), e);
				return;
			}

			// recording becomes true only after a successful start; the polling thread and finger
			// up depend on it.
			recording = true;
			
			voiceText.setBackgroundResource(R.drawable.mm_chat_voice_bg_pressed);
			voiceText.setText("松开发送");
			
			recordImage.setImageResource(R.drawable.mm_chat_record);
			recordProgress.setVisibility(View.VISIBLE);
			recordProgress.setProgress(0);
			recordLayout.setVisibility(View.VISIBLE);
			
			// Polls every 200 ms while recording and posts the level to the handler; past 90
			// seconds it posts a stop instead and ends.
			recordVolumnThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (recording) {
						if ((System.currentTimeMillis() - recordStartTime) < MAX_RECORD_TIME) {
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								LogUtils.e("结束录音", e);
								break;
							}
							int amplitude;
							try {
								amplitude = mediaRecorder.getMaxAmplitude();
							} catch (IllegalStateException e) {
								// The recorder throws once it has been released, which also ends
								// the loop.
								break;
							}
							Message message = new Message();
							// getMaxAmplitude peaks at 32767, so the value maps to 0 to 100, e.g.
							// 16384 gives 50.
							message.obj = (int) (amplitude / 32768f * 100);
							message.what = MSG_WHAT_RECORD_PROGRESS;
							handler.sendMessage(message);
						} else {
							handler.sendEmptyMessage(MSG_WHAT_RECORD_STOP);
							break;
						}
					}
				}
			});
			recordVolumnThread.start();
		}
	}

	/**
	 * 停止录音
	 */
	private void stopRecord() {
		// Runs on the handler's thread. Clearing recording first and interrupting makes the
		// polling loop end instead of sampling a released recorder.
		if (recording) {
			recording = false;
			recordVolumnThread.interrupt();

			if(mediaRecorder != null){
				try {
					// stop() can throw, for instance right after start; the recorder is still
					// released.
					mediaRecorder.stop();
				} catch (Exception e) {
					Log.e("停止语音失败", e.getMessage());
				}
				// 释放录音资源
				mediaRecorder.release();
			}
			recordProgress.setVisibility(View.GONE);
			recordProgress.setProgress(0);
			voiceText.setBackgroundResource(R.drawable.mm_chat_voice_bg);
			voiceText.setText("按住说话");
			recordLayout.setVisibility(View.GONE);
			// 语音录制时间
			recordTime = System.currentTimeMillis() - recordStartTime;
			// Recordings under 1000 ms are deleted with a toast and not sent.
			if (recordTime < MIN_RECORD_TIME) {
				try {
					FileUtils.forceDelete(new File(recordFile));
				} catch (IOException e) {
					LogUtils.e("删除录音文件异常," + e.getMessage(), e);
				}
				Toaster.showShort(this, "说话时间太短");
				return;
			}
			User user = UserService.get(this);
			if (user == null) {
				Toaster.showShort(this, "请先登录");
			} else if (!check()) {
				com.beldetor.entity.Message message = new com.beldetor.entity.Message();
				message.setMsgId(UUIDUtils.createId());
				message.setContent(recordFile);
				message.setMessageType(MsgType.VOICE.getValue());
				message.setStoreType(StoreTypeEnum.LOCAL.getValue());
				message.setToUserId(session.getUserId());
				message.setUserId(user.getUserId());
				message.setSendStatus(0);
				message.setSendTime(new Date());
				// The length is whole seconds, truncated: 2700 ms gives 2.
				message.setVoiceLength((int) (recordTime / 1000));
				MessageService.add(this, message);
				messages.add(message);
				refreshMessage(true);
				// The voice branch of the upload task never reads the image, so null is passed.
				new UpYunUploadTask(message, null).execute();
				// The message now owns the file, so onDestroy must not delete it; when check()
				// blocks, the path stays and onDestroy removes it.
				recordFile = null;
			}
		}
	}
	
	/**
	 * Stops like stopRecord but deletes the file instead of sending it, and shows the cancel icon
	 * for 500 ms before hiding the record overlay.
	 */
	private void cancelRecord() {
		if (recording) {
			recording = false;
			recordVolumnThread.interrupt();
			
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				LogUtils.e("停止录音异常," + e.getMessage(), e);
			}
			mediaRecorder.release();
			
			try {
				FileUtils.forceDelete(new File(recordFile));
			} catch (IOException e) {
				LogUtils.e("删除录音文件异常," + e.getMessage(), e);
			}
			
			recordImage.setImageResource(R.drawable.mm_chat_record_cancel);
			recordProgress.setVisibility(View.GONE);
			recordProgress.setProgress(0);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					recordLayout.setVisibility(View.GONE);
				}
			}, 500);
			voiceText.setBackgroundResource(R.drawable.mm_chat_voice_bg);
			voiceText.setText("按住说话");
		}
	}
	
	/**
	 * Sets the level bar to progress (0 to 100); before Honeycomb it jumps directly, otherwise a
	 * 100 ms linear animation moves it.
	 */
	@SuppressLint("NewApi")
	private void updateRecordProgress(int progress) {
		LogUtils.e("updateRecordProgress " + progress);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			recordProgress.setProgress(progress);
		}else{
			ObjectAnimator animation = ObjectAnimator.ofInt(recordProgress, "progress", progress);
			animation.setDuration(100);
			animation.setInterpolator(new LinearInterpolator());
			animation.start();
		}
	}
	
	/**
	 * 创建用于监听手指滑动的VelocityTracker
	 *
	 * @param event
	 * VelocityTracker
	 */

	private void createVelocityTracker(MotionEvent event) {
		// The tracker is created lazily, so the first event of a gesture starts a fresh one.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	/**
	 * 回收VelocityTracker
	 */
	private void recycleVelocityTracker() {
		// Called on finger up; the next gesture obtains a new tracker.
		velocityTracker.recycle();
		velocityTracker = null;
	}

	/**
	 * 获取手指在水平方向的滑动速度的绝对值
	 *
	 * @return 水平方向的滑动的速度
	 */
	private int getScrollVelocity() {
		// Units of 1000 give pixels per second; only the horizontal speed's magnitude is returned.
		velocityTracker.computeCurrentVelocity(1000);
		int xVelocity = (int) velocityTracker.getXVelocity();
		return Math.abs(xVelocity);
	}
	
	/********************************************************************************语音  end***************************************************************************/
	 
	@Override
	protected boolean disableSwipeBack() {
		// Swipe-back is turned off for this screen.
		return true;
	}

	/**
	 * Callback holder with a required onCallback and an optional onCancel that does nothing unless
	 * overridden.
	 */
	abstract class OnClickCallback {

		public abstract void onCallback();

		public void onCancel() {

		}
	}
	

}
