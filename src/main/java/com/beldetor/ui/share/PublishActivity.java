/*
 * Runs the screen that composes a new share, a comment on a share or a reply to a comment, with
 * text and emoji, up to nine images, one voice recording, a vote, a topic, a channel tag and the
 * user's location. A nonzero "shareId" extra switches it to comment or reply mode, which hides the
 * location, topic, tag and vote controls and sends the post to a different endpoint. Images live
 * in the static mDataList, which is written to shared preferences on pause and read back in
 * onCreate so a recreated screen keeps them. Publishing first runs UpYunUploadTask for images and
 * the recording, then publishTopic posts the form. Worker threads never touch views; they post
 * messages to the main-thread handler.
 */
package com.beldetor.ui.share;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.adapter.FaceAdapter;
import com.beldetor.adapter.TqPublishImageAdapter;
import com.beldetor.adapter.ViewPagerAdapter;
import com.beldetor.config.ConfigApplication;
import com.beldetor.config.ConfigData;
import com.beldetor.constants.Constants;
import com.beldetor.entity.ImageItem;
import com.beldetor.entity.ShareTag;
import com.beldetor.entity.Subject;
import com.beldetor.entity.User;
import com.beldetor.service.ShareTagService;
import com.beldetor.service.SubjectService;
import com.beldetor.tool.GridViewInScrollView;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.TqSubjectSelectPopupWindow;
import com.beldetor.tool.TqTagSelectPopupWindow;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.TqFragment;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.ImageCustomConstants;
import com.beldetor.util.ImageUtils;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;
import com.beldetor.util.upyun.UpYunUtils;
import com.beldetor.util.upyun.Uploader;
import com.beldetor.widget.niftydialogeffects.Effectstype;
import com.beldetor.widget.niftydialogeffects.NiftyDialogBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmelia.base.wpcf.util.UUIDUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class PublishActivity extends BaseActivity {

	/**
	 * What codes for the handler below; each case updates views on the main thread.
	 */
	private static final int MSG_WHAT_UPDATE_LOCATION = 1;
	private static final int MSG_WHAT_RECORD_STOP = 4;
	private static final int MSG_WHAT_RECORD_PROGRESS = 5;
	private static final int MSG_WHAT_CLEAR_LOCATION = 6;
	private static final int MSG_WHAT_CLEAR_VOICE = 7;
	private static final int MSG_WHAT_UPLOAD_IMAGE_PROGRESS = 8;
	private static final int MSG_WHAT_SHOW_LOCATION = 10;
	private static final int MSG_WHAT_CHOOSE_IMAGE_ERROR = 11;
	/**
	 * Horizontal speed threshold in pixels per second, in the units getScrollVelocity returns.
	 */
	private static final int XSPEED_MIN = 200;
	/**
	 * Audio sampling rate passed to the AMR-NB recorder.
	 */
	private static final int SAMPLE_RATE_IN_HZ = 8000;
	/**
	 * Recordings shorter than this many milliseconds are deleted by stopRecord; for example 800 ms
	 * is dropped and 1200 ms is kept.
	 */
	private static final int MIN_RECORD_TIME = 1000;
	/**
	 * The volume thread stops a recording after 90000 ms, which is 90 seconds.
	 */
	private static final int MAX_RECORD_TIME = 90000;
	@ViewInject(R.id.backImage)
	private ImageView backImage;
	@ViewInject(R.id.sendView)
	private TextView sendView;
	@ViewInject(R.id.contentText)
	private EditText contentText;
	@ViewInject(R.id.commentText)
	private TextView commentText;
	@ViewInject(R.id.emojiButton)
	private TextView emojiButton;
	@ViewInject(R.id.voiceText)
	private TextView voiceText;
	@ViewInject(R.id.voiceCloseImage)
	private ImageView voiceCloseImage;
	@ViewInject(R.id.microphoneImageView)
	private ImageView microphoneImageView;
	@ViewInject(R.id.voiceLayout)
	private RelativeLayout voiceLayout;
	@ViewInject(R.id.locationText)
	private TextView locationText;
	@ViewInject(R.id.locationCloseImage)
	private ImageView locationCloseImage;
	@ViewInject(R.id.locationLayout)
	private RelativeLayout locationLayout;
	@ViewInject(R.id.emojiViewPager)
	private ViewPager emojiViewPager;
	@ViewInject(R.id.headImage)
	private ImageView headImage;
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
	@ViewInject(R.id.deleteEmojiView)
	private Button deleteEmojiView;

	@ViewInject(R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.publishText)
	private TextView publishText;
	@ViewInject(R.id.subjectImageView)
	private ImageView subjectImageView;
	@ViewInject(R.id.subjectNameView)
	private TextView subjectNameView;
	@ViewInject(R.id.tagLayout)
	private RelativeLayout tagLayout;
	@ViewInject(R.id.tagNameView)
	private TextView tagNameView;
	@ViewInject(R.id.voteImage)
	private ImageView voteImage;
	@ViewInject(R.id.voteLayout)
	private LinearLayout voteLayout;
	@ViewInject(R.id.voteCancelView)
	private TextView voteCancelView;
	@ViewInject(R.id.voteOkView)
	private TextView voteOkView;
	@ViewInject(R.id.voteItem1View)
	private TextView voteItem1View;
	@ViewInject(R.id.voteItem2View)
	private TextView voteItem2View;
	@ViewInject(R.id.voteItem3View)
	private TextView voteItem3View;
	@ViewInject(R.id.voteItem4View)
	private TextView voteItem4View;
	@ViewInject(R.id.recordLayout)
	private LinearLayout recordLayout;
	@ViewInject(R.id.recordImage)
	private ImageView recordImage;
	@ViewInject(R.id.recordText)
	private TextView recordText;
	@ViewInject(R.id.recordProgress)
	private ProgressBar recordProgress;
	@ViewInject(R.id.uploadImageLayout)
	private RelativeLayout uploadImageLayout;
	@ViewInject(R.id.uploadImageStatusView)
	private TextView uploadImageStatusView;
	@ViewInject(R.id.uploadImageProgress)
	private ProgressBar uploadImageProgress;
	@ViewInject(R.id.picsScrollView)
	private GridViewInScrollView picsScrollView;
	/**
	 * Grid adapter for the picked images. onResume hands it mDataList again, because that list can
	 * be replaced after the adapter was built.
	 */
	private TqPublishImageAdapter mAdapter;
	/**
	 * Committed vote options joined with "#*#", for example "Yes#*#No". It is empty when no vote
	 * is attached and is sent as the "items" parameter.
	 */
	private String voteItems = "";
	/**
	 * Topics from SubjectService. currSubjectPosition indexes this list.
	 */
	ArrayList<Subject> subjectList;
	TqSubjectSelectPopupWindow tqSubjectSelectPopupWindow;
	/**
	 * Every tag from ShareTagService before filtering. The filtered tags the popup shows are kept
	 * in tagList.
	 */
	ArrayList<ShareTag> tagsList;
	TqTagSelectPopupWindow tqTagSelectPopupWindow;

	/**
	 * Tracks finger speed over the voice button; created on the first touch event and recycled on
	 * ACTION_UP.
	 */
	private VelocityTracker velocityTracker;

	/**
	 * Raw screen coordinates of the press that started a recording, used to measure how far the
	 * finger slides to cancel.
	 */
	private float xDown;
	private float yDown;
	private float xMove;
	private float yMove;

	/**
	 * Cached location from the application. It is null when none is known, and then no coordinates
	 * are sent.
	 */
	private BDLocation location;
	/**
	 * Bitmap decoded for request 15; it is recycled in onDestroy.
	 */
	private Bitmap bitmap;

	/**
	 * City plus district text, sent as "position" with the coordinates.
	 */
	private String userLocation = "";// 用户位置

	/**
	 * Main-thread handler. The recording thread and the upload task send messages here because
	 * only this thread may touch views. MSG_WHAT_RECORD_PROGRESS and
	 * MSG_WHAT_UPLOAD_IMAGE_PROGRESS carry an Integer in obj, which is parsed back from its text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_UPDATE_LOCATION:
				userLocation = location.getCity() + location.getDistrict();
				locationText.setText(location.getCity() + location.getDistrict());
				locationCloseImage.setVisibility(View.VISIBLE);
				break;
			case MSG_WHAT_RECORD_STOP:
				stopRecord();
				break;
			case MSG_WHAT_RECORD_PROGRESS:
				updateRecordProgress(Integer.parseInt(msg.obj.toString()));
				break;
			case MSG_WHAT_CLEAR_VOICE:
				clearVoice();
				break;
			case MSG_WHAT_CLEAR_LOCATION:
				locationText.setText("显示位置");
				locationCloseImage.setVisibility(View.GONE);
				break;
			case MSG_WHAT_UPLOAD_IMAGE_PROGRESS:
				updateUploadImageProgress(Integer.parseInt(msg.obj.toString()));
				break;
			case MSG_WHAT_CHOOSE_IMAGE_ERROR:
				Toast.makeText(PublishActivity.this, "获取图片失败[" + msg.obj + "]", Toast.LENGTH_SHORT).show();
				break;
			// Shows the location only when it is hidden and a location exists, so tapping the
			// label twice changes nothing.
			case MSG_WHAT_SHOW_LOCATION:
				if (locationCloseImage.getVisibility() == View.GONE && location != null) {
					userLocation = location.getCity() + location.getDistrict();
					locationText.setText(location.getCity() + location.getDistrict());
					locationCloseImage.setVisibility(View.VISIBLE);
				}
				break;
			}

		};
	};

	@ViewInject(R.id.ll_facechoose)
	private RelativeLayout ll_facechoose;
	@ViewInject(R.id.publishLayout)
	private RelativeLayout publishLayout;
	/**
	 * True while the emoji panel ll_facechoose is shown; it decides whether the emoji button opens
	 * or closes the panel.
	 */
	private boolean isVisbilityFace = false;

	/**
	 * Player that plays the kept recording back when the voice button is pressed.
	 */
	private MediaPlayer mMediaPlayer = getMediaPlayer();

	/**
	 * Volatile because the volume thread reads it in its loop while the main thread clears it in
	 * stopRecord or cancelRecord.
	 */
	private volatile boolean recording;
	private MediaRecorder mediaRecorder;
	/**
	 * Path of the current or kept AMR recording. It is null when none exists, and the upload, the
	 * empty-post check and the discard dialog test it.
	 */
	private String recordFile;
	private long recordStartTime;
	/**
	 * Length of the kept recording in milliseconds; publishTopic sends it as whole seconds, so
	 * 2500 becomes "2".
	 */
	private long recordTime;
	/**
	 * Remote URL of the uploaded recording. While it is non-null a repeated upload skips the voice
	 * file, and clearVoice resets it.
	 */
	private String voiceUrl;
	private Thread recordVolumnThread;
	private String shareWords;
	private int shareIsAnonym;
	private long shareUserId;
	/**
	 * Nonzero when this screen replies to a comment, taken from the "rcommentId" extra. It selects
	 * the reply title, header and endpoint.
	 */
	private long commentId;

	/**
	 * Uploaded small-image URLs joined with ";", filled by UpYunUploadTask and sent as "picsUrl".
	 */
	private String picsUrl;
	/**
	 * Size tip returned for the small image, set only when exactly one image is posted.
	 */
	private String picsTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initComment must run before the mode branch, because the title reads commentId, which
		// initComment sets.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tq_publish);
		ViewUtils.inject(this);
		topicId = getIntent().getLongExtra("shareId", 0);

		initComment();
		// A nonzero topicId means comment or reply mode, where location, topic, tag and vote are
		// hidden.
		if (topicId != 0) {
			contentText.setHint("写点什么吧...");
			locationLayout.setVisibility(View.GONE);
			titleText.setText(commentId > 0 ? "回复" : "评论");
			subjectImageView.setVisibility(View.GONE);
			tagLayout.setVisibility(View.GONE);
			voteImage.setVisibility(View.GONE);
		} else {
			initLocation();
			User user = getLoginUser();
			if (user != null) {
				ImageLoader.getInstance().displayImage(user.getHeadUrl(), headImage);
			}
		}
		// initPicView builds the adapter before initImageData possibly swaps mDataList for the
		// saved list; onResume then rebinds the adapter.
		initVoice();
		initPopupWindow();// 初始化弹窗
		initFoot();
		initEmoji();// 初始化表情
		initPicView();// 初始化图片
		// 初始化图片参数
		initImageData();
		initImageView();
	}

	// 初始化图片
	private void initPicView() {
		// The slot after the last image, position == size, is the add cell and opens the bucket
		// picker with the remaining capacity. Any other cell opens the zoom viewer at that image.
		mDataList = new ArrayList<ImageItem>();
		mAdapter = new TqPublishImageAdapter(this, mDataList);
		picsScrollView.setAdapter(mAdapter);
		picsScrollView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == mDataList.size()) {
					Intent intent = new Intent(PublishActivity.this, ImageBucketChooseActivity.class);
					intent.putExtra("can_add_image_size", getAvailableSize());
					intent.putExtra("type", ImageCustomConstants.PUBLISH_TYPE);
					startActivity(intent);
				} else {
					hideKeyboard();
					Intent intent = new Intent(PublishActivity.this, ImageZoomActivity.class);
					intent.putExtra("image_list", (Serializable) mDataList);
					intent.putExtra("type", ImageCustomConstants.PUBLISH_TYPE);
					intent.putExtra("current_img_position", position);
					startActivity(intent);
				}
			}
		});

	}

	// 初始化弹窗
	private void initPopupWindow() {
		// Builds both pickers. Tags are filtered by the caller's score level, sex and
		// certification from the intent extras, and an initial tag or topic can be preselected
		// from the extras in new-post mode.
		subjectList = (ArrayList<Subject>) SubjectService.listSubject(this);
		tqSubjectSelectPopupWindow = new TqSubjectSelectPopupWindow(this, new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.btn_ok:
					tqSubjectSelectPopupWindow.dismiss();
					// A negative position means the user cleared the topic; the name label is then
					// hidden.
					currSubjectPosition = tqSubjectSelectPopupWindow.getCurrPosition();
					if (currSubjectPosition < 0) {
						subjectNameView.setText("");
						subjectNameView.setVisibility(View.GONE);
					} else {
						// 获取选中的话题
						Subject subject = subjectList.get(currSubjectPosition);
						subjectNameView.setText("#" + subject.getSubjectName() + "#");
						subjectNameView.setVisibility(View.VISIBLE);
					}
					break;
				}

			}
		}, subjectList);

		tagsList = (ArrayList<ShareTag>) ShareTagService.listHideTag(this);
		int scoreLevel = getIntent().getIntExtra("scoreLevel", 0);
		int sex = getIntent().getIntExtra("sex", 0);
		int isCertified = getIntent().getIntExtra("isCertified", 0);

		// A tag is kept when its score level is at most the user's, it is not certified-only or
		// the user is certified, and its sex is 2 or equals the user's. The same tests apply
		// whether isDevice is 0 or not. For example, with scoreLevel 3 and sex 1, a tag of level 2
		// and sex 2 with isCertified 0 is kept.
		for (int i = 0; i < tagsList.size(); i++) {
			ShareTag tag = tagsList.get(i);
			if (tag.getScoreLevel() == scoreLevel || tag.getScoreLevel() < scoreLevel) {
				if (tag.getIsDevice() == 0) {
					if (tag.getIsCertified() == 0) {
						if (tag.getSex() == 2 || tag.getSex() == sex) {
							tagList.add(tag);
						}
					} else {
						if (isCertified == 1) {
							if (tag.getSex() == 2 || tag.getSex() == sex) {
								tagList.add(tag);
							}
						}
					}

				} else {
					if (tag.getIsCertified() == 0) {
						if (tag.getSex() == 2 || tag.getSex() == sex) {
							tagList.add(tag);
						}
					} else {
						if (isCertified == 1) {
							if (tag.getSex() == 2 || tag.getSex() == sex) {
								tagList.add(tag);
							}
						}
					}
				}
			}
		}

		tqTagSelectPopupWindow = new TqTagSelectPopupWindow(this, new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.btn_ok:
					tqTagSelectPopupWindow.dismiss();
					currTagPosition = tqTagSelectPopupWindow.getCurrPosition();
					// No tag picked: restore the hint text in grey. A picked tag shows its name in
					// the dark colour.
					if (currTagPosition < 0) {
						tagNameView.setText("选频道，上弹情；不选频道，只上么友圈");
						tagNameView.setTextColor(Color.parseColor("#b7b6bb"));
					} else {
						// 获取选中的标签
						ShareTag tag = tagList.get(currTagPosition);
						tagNameView.setText(tag.getTagName());
						tagNameView.setTextColor(Color.parseColor("#2a282d"));
					}
					break;
				}

			}
		}, tagList);

		// Preselection from the intent runs only for new posts; isSubject chooses between a tag
		// and a topic.
		if (topicId == 0) {
			int isSubject = getIntent().getIntExtra("isSubject", 0);
			if (isSubject == 0) {
				tagId = getIntent().getLongExtra("tagId", 0);
				String tagName = getIntent().getStringExtra("tagName");
				// The loop records the index of a matching filtered tag. If none matches, the
				// intent's tag name is still shown, but currTagPosition stays -1, so publishTopic
				// sends an empty tagId.
				if (tagId > 0) {
					for (int i = 0; i < tagList.size(); i++) {
						if (tagList.get(i).getTagId() == tagId) {
							currTagPosition = i;
							tagNameView.setText(tagList.get(i).getTagName());
							tagNameView.setTextColor(Color.parseColor("#2a282d"));
						}
					}
					if (currTagPosition < 0) {
						tagNameView.setText(tagName);
						tagNameView.setTextColor(Color.parseColor("#2a282d"));
					}
				}
			} else {
				// An intent topic is kept in subjectId and subjectName and is used by publishTopic
				// only when no topic was picked in the popup.
				subjectId = getIntent().getLongExtra("subjectId", 0);
				subjectName = getIntent().getStringExtra("subjectName");
				if (subjectId > 0) {
					subjectNameView.setText("#" + subjectName + "#");
					subjectNameView.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	private ArrayList<View> emojiPageViews;
	private ArrayList<FaceAdapter> faceAdapters;
	private List<String> peopleList;
	private List<String> flowerList;
	private List<String> bellList;
	private List<String> vehicleList;
	private List<String> numberList;
	/**
	 * Index of the emoji page in view, 0 to 4, in the order people, flower, bell, vehicle, number.
	 */
	private int currentEmoji;

	/**
	 * Builds five emoji grids from the application's emoji map, one per category, and puts them in
	 * the pager. A tap appends the tapped string to the end of the text.
	 */
	@SuppressLint("InflateParams")
	private void initEmoji() {

		emojiPageViews = new ArrayList<View>();
		faceAdapters = new ArrayList<FaceAdapter>();

		ConfigApplication application = ConfigApplication.getInstance();
		HashMap<String, ArrayList<String>> emojiMap = application.getEmojiMap();
		// 获取emoji
		peopleList = emojiMap.get("people");
		flowerList = emojiMap.get("flower");
		bellList = emojiMap.get("bell");
		vehicleList = emojiMap.get("vehicle");
		numberList = emojiMap.get("number");

		for (int i = 0; i < 5; i++) {
			GridView view = (GridView) LayoutInflater.from(this).inflate(R.layout.msg_face_gridview, null);
			FaceAdapter adapter;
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
			view.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The string is looked up in the list of currentEmoji, not of the grid that
					// was tapped, so currentEmoji must follow the visible page. The page listener
					// and the tab clicks keep it in step.
					String emoji = null;
					if (currentEmoji == 0)
						emoji = peopleList.get(position);
					else if (currentEmoji == 1)
						emoji = flowerList.get(position);
					else if (currentEmoji == 2)
						emoji = bellList.get(position);
					else if (currentEmoji == 3)
						emoji = vehicleList.get(position);
					else
						emoji = numberList.get(position);

					contentText.getEditableText().append(emoji);

					// Moves the cursor to the end of the text, after the appended emoji.
					CharSequence text = contentText.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			});
			emojiPageViews.add(view);
		}

		emojiViewPager.setAdapter(new ViewPagerAdapter(emojiPageViews));
		emojiViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				// Swiping and the tab clicks both end here when the page changes, so the tab
				// highlight follows the pager.
				currentEmoji = index;
				handleEmojiPage();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Tints the tab of currentEmoji with #f9f7fe and every other tab white; any index above 3
	 * selects the number tab.
	 */
	private void handleEmojiPage() {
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
	 * File the camera writes to, set by takePhoto and read when request 13 returns.
	 */
	private String path = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// A non-OK result for request 15 discards temp images and saved state; every other
		// request code goes to the switch, where case 13 checks resultCode itself.
		if (resultCode != RESULT_OK && requestCode == 15) {
			clearTempImage();
			removeTempFromPref();
		} else {
			switch (requestCode) {
			case 13:
				// Request 13 comes from takePhoto. No more than 9 images are kept, and path must
				// have been set there. Each photo gets its own files, as the camera reuses path.
				if (mDataList.size() < ImageCustomConstants.MAX_IMAGE_SIZE9 && resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {
					long photoTime = System.currentTimeMillis();
					String bImage = Environment.getExternalStorageDirectory() + File.separator + "lmz_l" + photoTime + ".jpg";
					String sImage = Environment.getExternalStorageDirectory() + File.separator + "lmz_s" + photoTime + ".jpg";
					// A new post keeps only the large copy, up to 852 wide at quality 80. A
					// comment also makes a 320-wide small copy and marks the item cropped. Any
					// failed compression discards the temp images and saved state.
					if (topicId == 0) {
						ImageItem item = new ImageItem();
						// 这里要考虑下宽高
						String bImageTip = ImageUtils.compressImage(path, bImage, 852, 0, 80);
						if (bImageTip == null) {
							clearTempImage();
							removeTempFromPref();
							break;
						}

						item.bImage = bImage;
						item.bImageTip = bImageTip;

						mDataList.add(item);
					} else {
						ImageItem item = new ImageItem();

						String bImageTip = ImageUtils.compressImage(path, bImage, 852, 0, 80);
						if (bImageTip == null) {
							clearTempImage();
							removeTempFromPref();
							break;
						}
						// 然后缩小为小图
						String sImageTip = ImageUtils.compressImage(bImage, sImage, 320, 0, 80);
						if (sImageTip == null) {
							clearTempImage();
							removeTempFromPref();
							break;
						}
						item.bImage = bImage;
						item.bImageTip = bImageTip;
						item.sImage = sImage;
						item.sImageTip = sImageTip;

						item.isCrop = true;

						mDataList.add(item);
					}
				}
				break;
			case 15:
				// Request 15 re-compresses the first image's small copy to 640 wide into
				// lmz_s.jpg, points the item at it and decodes it into bitmap.
				if (mDataList.size() > 0) {
					String sImage = Environment.getExternalStorageDirectory() + File.separator + "lmz_s.jpg";
					String sImageTip = ImageUtils.compressImage(mDataList.get(0).sImage, sImage, 640, 0, 80);
					if (sImageTip == null) {
						clearTempImage();
						removeTempFromPref();
						break;
					}

					mDataList.get(0).sImage = sImage;
					mDataList.get(0).sImageTip = sImageTip;
					mDataList.get(0).isCrop = true;
					bitmap = ImageUtils.decodeUriAsBitmap(Uri.fromFile(new File(sImage)), this);
				}
				break;

			}
		}

	}

	/**
	 * One handler for every clickable control, bound by ViewUtils through the annotation. Each
	 * case only changes panel visibility, popups, emoji text, location, voice or vote state;
	 * publishing goes through clickPublish.
	 */
	@OnClick({ R.id.backImage, R.id.sendView, R.id.emojiButton, R.id.peoplePageView, R.id.flowerPageView,
			R.id.bellPageView, R.id.vehiclePageView, R.id.deleteEmojiView, R.id.numberPageView, R.id.locationText,
			R.id.locationCloseImage, R.id.voiceCloseImage, R.id.subjectImageView, R.id.publishText, R.id.tagLayout,
			R.id.voteImage, R.id.voteCancelView, R.id.voteOkView })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tagLayout:
			hideKeyboard();
			// The popup opens on the current choice and is anchored to the bottom of
			// publishLayout.
			tqTagSelectPopupWindow.setCurrPosition(currTagPosition);
			tqTagSelectPopupWindow.showAtLocation((View) findViewById(R.id.publishLayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.backImage:
			// Leaves at once only when showConfirm found nothing to lose. Otherwise the dialog's
			// confirm button does the same cleanup itself.
			if (!showConfirm()) {
				clearTempImage();
				removeTempFromPref();
				clickBack();
			}
			break;
		case R.id.publishText:
			clickPublish();
			break;
		case R.id.sendView:
			ll_facechoose.setVisibility(View.GONE);
			isVisbilityFace = false;
			break;
		case R.id.emojiButton:
			// 点击表情
			if (isVisbilityFace) {
				isVisbilityFace = false;
				ll_facechoose.setVisibility(View.GONE);
			} else {
				// The panel opens 300 ms later, after the keyboard has had time to close, and
				// isVisbilityFace is set only then.
				hideKeyboard();
				contentText.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isVisbilityFace = true;
						ll_facechoose.setVisibility(View.VISIBLE);
					}
				}, 300);
			}
			break;
		// setCurrentItem fires onPageSelected when the page actually changes, which updates the
		// tab highlight; currentEmoji is set here as well.
		case R.id.peoplePageView:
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
			// When the text from the last "[" before the cursor up to the cursor is exactly "[e",
			// both characters are deleted. Otherwise only the character just before the cursor is
			// removed. Nothing happens when the cursor is at position 0.
			int selectionStart = contentText.getSelectionStart();
			if (selectionStart > 0) {
				String body = contentText.getText().toString();
				if (!TextUtils.isEmpty(body)) {
					String tempStr = body.substring(0, selectionStart);
					int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
					if (i != -1) {
						CharSequence cs = tempStr.subSequence(i, selectionStart);
						if (cs.equals("[e")) {
							contentText.getEditableText().delete(i, selectionStart);
							return;
						}
					}
					contentText.getEditableText().delete(tempStr.length() - 1, selectionStart);
				}
			}
			break;
		case R.id.locationText:
			handler.sendEmptyMessage(MSG_WHAT_SHOW_LOCATION);
			break;
		case R.id.locationCloseImage:
			handler.sendEmptyMessage(MSG_WHAT_CLEAR_LOCATION);
			break;
		case R.id.voteImage:
			// Reopening the vote form refills up to four fields from the committed options, then
			// clears voteItems; the vote counts as attached again only after OK. For example
			// "A#*#B" fills fields 1 and 2.
			String[] items = StringUtils.split(voteItems, "#*#");
			voteItem1View.setText("");
			voteItem2View.setText("");
			voteItem3View.setText("");
			voteItem4View.setText("");
			for (int i = 0; i < items.length; i++) {
				if (i == 0) {
					voteItem1View.setText(items[0]);
				} else if (i == 1) {
					voteItem2View.setText(items[1]);
				} else if (i == 2) {
					voteItem3View.setText(items[2]);
				} else if (i == 3) {
					voteItem4View.setText(items[3]);
				}
			}
			voteItems = "";
			hideKeyboard();
			ll_facechoose.setVisibility(View.GONE);
			isVisbilityFace = false;
			voteLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.voiceCloseImage:
			handler.sendEmptyMessage(MSG_WHAT_CLEAR_VOICE);
			break;
		case R.id.subjectImageView:
			hideKeyboard();
			ll_facechoose.setVisibility(View.GONE);
			isVisbilityFace = false;
			tqSubjectSelectPopupWindow.setCurrPosition(currSubjectPosition);
			tqSubjectSelectPopupWindow.showAtLocation((View) findViewById(R.id.publishLayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// Cancel drops every option and shows the no-vote icon.
		case R.id.voteCancelView:
			hideKeyboard();
			voteItem1View.setText("");
			voteItem2View.setText("");
			voteItem3View.setText("");
			voteItem4View.setText("");
			voteItems = "";
			voteLayout.setVisibility(View.GONE);
			voteImage.setImageResource(R.drawable.publish_novote_icon);
			break;
		case R.id.voteOkView:
			hideKeyboard();
			voteItems = "";
			// Collects the non-empty fields in order, each followed by "#*#". With no options the
			// vote is removed, with one a toast asks for at least two and the form stays open, and
			// with two or more the trailing separator is cut and the vote icon is shown. For
			// example "A#*#B#*#" becomes "A#*#B".
			int voteCount = 0;
			if (!TextUtils.isEmpty(voteItem1View.getText())) {
				voteCount += 1;
				voteItems += voteItem1View.getText() + "#*#";
			}
			if (!TextUtils.isEmpty(voteItem2View.getText())) {
				voteCount += 1;
				voteItems += voteItem2View.getText() + "#*#";
			}
			if (!TextUtils.isEmpty(voteItem3View.getText())) {
				voteCount += 1;
				voteItems += voteItem3View.getText() + "#*#";
			}
			if (!TextUtils.isEmpty(voteItem4View.getText())) {
				voteCount += 1;
				voteItems += voteItem4View.getText() + "#*#";
			}
			if (voteCount == 0) {
				voteLayout.setVisibility(View.GONE);
				voteImage.setImageResource(R.drawable.publish_novote_icon);
			} else {
				if (voteCount < 2) {
					Toast.makeText(this, "至少输入两个投票选项", Toast.LENGTH_SHORT).show();
				} else {
					voteItems = voteItems.substring(0, voteItems.length() - 3);
					voteLayout.setVisibility(View.GONE);
					voteImage.setImageResource(R.drawable.publish_vote_icon);
				}
			}
			break;
		}
	}

	/**
	 * Returns the voice button to its empty state, so the next press records again, and stops any
	 * playback. The recording file is not deleted here.
	 */
	private void clearVoice() {
		voiceText.setText("按住录音");
		microphoneImageView.setImageResource(R.drawable.tq_microphone_icon);
		voiceCloseImage.setVisibility(View.GONE);
		voiceUrl = null;
		recordFile = null;
		recordTime = 0;

		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
	}

	/**
	 * Reads the comment context from the intent. A reply shows the floor and the replied-to words;
	 * a plain comment shows the share's words when they are given.
	 */
	private void initComment() {
		shareWords = getIntent().getStringExtra("shareWords");
		shareIsAnonym = getIntent().getIntExtra("shareIsAnonym", 0);
		shareUserId = getIntent().getLongExtra("shareUserId", 0);
		commentId = getIntent().getLongExtra("rcommentId", 0);
		if (commentId != 0) {
			commentText.setText("回复" + getIntent().getIntExtra("rfloor", 0) + "楼 ："
					+ getIntent().getStringExtra("rword"));
			commentText.setVisibility(View.VISIBLE);
		} else {
			if (shareWords != null) {
				commentText.setText("评论:" + shareWords);
				commentText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置表情部分
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initFoot() {
		// 触摸输入框时触发
		contentText.setOnTouchListener(new OnTouchListener() {
			// Touching the text box hides the emoji panel. Returning false lets the EditText still
			// take the touch and show the keyboard.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏表情面板
				isVisbilityFace = false;
				ll_facechoose.setVisibility(View.GONE);
				return false;
			}
		});
	}

	/**
	 * Checks that there is something to post, checks the login, shows progress, then uploads or
	 * publishes. New posts need non-blank text; comments need any of text, an image or a
	 * recording.
	 */
	private void clickPublish() {
		hideKeyboard();

		String content = contentText.getText().toString();
		if (topicId == 0) {
			if (StringUtils.isEmpty(content.trim())) {
				Toast.makeText(this, "写点什么吧", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			if (StringUtils.isEmpty(content) && mDataList.size() == 0 && StringUtils.isEmpty(recordFile)) {
				Toast.makeText(this, "写点什么吧", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		User user = getLoginUser();
		if (user == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		} else {
			// With images, progress is shown as "0/N" in the upload layout, for example "0/3" with
			// a maximum of 3. Without images a loading dialog is used, and onPostExecute closes
			// the matching one.
			if (mDataList.size() > 0) {
				uploadImageLayout.setVisibility(View.VISIBLE);
				uploadImageStatusView.setText("0" + "/" + mDataList.size());
				uploadImageProgress.setMax(mDataList.size());
				uploadImageProgress.setProgress(0);
			} else {
				UIHelper.showLoadingDialog(this, "发布中...");
			}
			// Files go through UpYunUploadTask, which calls publishTopic after a successful
			// upload; text-only posts are sent at once.
			if (mDataList.size() > 0 || !StringUtils.isEmpty(recordFile)) {
				new UpYunUploadTask().execute();
			} else {
				publishTopic();
			}
		}
	}

	/**
	 * Builds the form from the current views and fields and posts it to one of three endpoints:
	 * new share, comment or reply. Users with a speaking ban get a dialog and nothing is sent.
	 */
	private void publishTopic() {
		Map<String, String> params = new HashMap<String, String>();
		User user = getLoginUser();

		// Ban state 1 shows the remaining days from getBanSpeakDays; state 2 shows a permanent
		// device ban.
		if (getLoginUser().getIsBanSpeak() == 1) {
			UIHelper.closeLoadingDialog();
			dialogmsg("您发表的言论被多人举报，您已被禁言，还有DAYS天可以解禁".replace("DAYS", "" + user.getBanSpeakDays()));
		} else if (getLoginUser().getIsBanSpeak() == 2) {
			UIHelper.closeLoadingDialog();
			dialogmsg("您发表的言论被多人举报，您的设备已被永久禁言");
		} else {
			params.put("userId", user.getUserId() + "");
			if (!StringUtils.isEmpty(contentText.getText().toString())) {
				params.put("words", contentText.getText().toString());
			}
			params.put("picsUrl", picsUrl);
			params.put("picsTip", picsTip);
			// Voice data is sent only while a kept recording is shown, marked by the visible close
			// icon.
			if (voiceCloseImage.getVisibility() == View.VISIBLE) {
				params.put("soundsUrl", voiceUrl);
				params.put("soundsLen", recordTime / 1000 + "");
			}
			params.put("isHasDelete", "0");
			// Coordinates are sent whenever a location is cached; isShowPosition separately
			// reports whether the user left it visible.
			if (location != null) {
				params.put("longitude", location.getLongitude() + "");
				params.put("latitude", location.getLatitude() + "");
				params.put("position", userLocation);
			}

			if (topicId == 0) {
				params.put("shareType", "0");
				// A topic picked in the popup wins over one passed in the intent.
				if (currSubjectPosition >= 0) {
					Subject subject = subjectList.get(currSubjectPosition);
					params.put("subjectId", subject.getSubjectId() + "");
					params.put("subjectName", subject.getSubjectName());
				} else {
					if (subjectId > 0) {
						params.put("subjectId", subjectId + "");
						params.put("subjectName", subjectName);
					}
				}
				params.put("items", voteItems);
				if (currTagPosition >= 0) {
					ShareTag tag = tagList.get(currTagPosition);
					params.put("tagId", tag.getTagId() + "");
				} else {
					params.put("tagId", "");
				}
				params.put("isShowPosition", locationCloseImage.getVisibility() == View.VISIBLE ? "1" : "0");
				params.put("isChat", "0");
				// The head image's tag "hide" marks an anonymous new post. The tag is set outside
				// this file, and a null tag would throw here.
				params.put("isAnonym", headImage.getTag().toString().equals("hide") ? "1" : "0");
			} else {
				params.put("shareId", topicId + "");
				if (commentId != 0) {
					params.put("rcommentId", commentId + "");
					// A reply is anonymous only when the share was anonymous and the replying user
					// is the share's author.
					if (shareIsAnonym == 1 && shareUserId == user.getUserId()) {
						params.put("isAnonym", 1 + "");
					} else {
						params.put("isAnonym", 0 + "");
					}
				} else {
					params.put("isAnonym", 0 + "");
				}
			}
			String url = "/share/releaseShare.htm";
			if (topicId != 0) {
				if (commentId == 0) {
					url = "/share/commentShare.htm";
				} else {
					url = "/share/revertShare.htm";
				}
			}
			HttpUtils httpUtils = HttpUtil.getInstance(this);
			if (httpUtils != null) {
				final String finalUrl = url;
				httpUtils.send(HttpMethod.POST, ConfigData.HOST + finalUrl, Util.generateRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onFailure(HttpException exception, String msg) {
								UIHelper.closeLoadingDialog();
								LogUtils.e(msg, exception);
								Toaster.showShort(PublishActivity.this, "发表异常");
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								UIHelper.closeLoadingDialog();
								// Success means "ret" equals "1". Any other value shows the
								// server's "msg" and keeps the screen open so the user can try
								// again.
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								String code = jsonObject.getString("ret");
								if (code != null && code.equals("1")) {
									// 发送广播出去
									if (topicId == 0) {
										// New posts are pushed into the list fragment returned for
										// -1 and announced by broadcast. Any exception from the
										// fragment is ignored so the broadcast and exit still
										// happen.
										try {
											ListFragment listFragment = TqFragment.getListFragment(-1);
											if (listFragment != null) {
												listFragment.addShare(null);
											}
										} catch (Exception e) {

										}
										Intent intent = new Intent("com.beldetor.ACTION_MESSAGE_CHANGE_SHARE");
										sendBroadcast(intent);
									} else {
										Intent intent = new Intent("com.beldetor.ACTION_SHARE_COMMENT_SUCCESS");
										sendBroadcast(intent);
									}

									Toaster.showShort(PublishActivity.this, "发表成功");
									clickBack();
								} else {
									LogUtils.e("发表失败" + code);
									String msg = jsonObject.getString("msg");
									Toaster.showShort(PublishActivity.this, "发表失败:" + msg);
								}

							}
						});

			}

		}

	}

	/**
	 * Ends the playback animation and restores the still speaker icon. The catch covers a drawable
	 * that is not an AnimationDrawable.
	 */
	@Override
	public void stopMediaPlayer() {
		try {
			AnimationDrawable animationDrawable = (AnimationDrawable) microphoneImageView.getDrawable();
			animationDrawable.stop();
			microphoneImageView.setImageResource(R.drawable.chat_b_sound4_icon);
		} catch (Exception ex) {
		}
	}

	/**
	 * Press-and-hold recording on the voice button. With no kept recording, a press starts
	 * recording, sliding more than 50 px upward cancels and lifting stops. With a kept recording,
	 * each press toggles playback.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initVoice() {
		voiceLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 滚动手势
				createVelocityTracker(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					muteAudioFocus(true);
					voiceLayout.setBackgroundResource(R.drawable.tq_voice_select_spape);

					if (voiceCloseImage.getVisibility() == View.GONE) {
						xDown = event.getRawX();// 按下屏幕的时候的屏幕坐标
						yDown = event.getRawY();
						startRecord();
					} else {
						// Playback resets the player before setting the source, so the same player
						// can be reused for every press.
						if (recordFile != null) {
							try {
								if (mMediaPlayer.isPlaying()) {
									mMediaPlayer.stop();
									((AnimationDrawable) microphoneImageView.getDrawable()).stop();
									microphoneImageView.setImageResource(R.drawable.chat_b_sound4_icon);
								} else {
									microphoneImageView.setImageResource(R.anim.chat_b_voice_playing);
									mMediaPlayer.reset();
									mMediaPlayer.setDataSource(recordFile);
									mMediaPlayer.prepare();
									mMediaPlayer.start();
									((AnimationDrawable) microphoneImageView.getDrawable()).start();
								}
							} catch (Exception ex) {
								Log.e("PublishActivity", ex.getMessage());
								microphoneImageView.setImageResource(R.drawable.chat_b_sound4_icon);
							}
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (voiceCloseImage.getVisibility() == View.GONE) {
						xMove = event.getRawX();// 移动过程中的屏幕坐标
						yMove = event.getRawY();
						int x = (int) (xMove - xDown);
						int y = (int) (yMove - yDown);

						// Screen y grows downward, so y < -50 means the finger moved more than 50
						// px up from where it pressed, which cancels the recording.
						if (y < -50) {
							if (Math.abs(x) < 100 && getScrollVelocity() > XSPEED_MIN) {
							}
							cancelRecord();
							muteAudioFocus(false);
						}
						if (y > 50) {
							if (Math.abs(x) < 100) {
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					voiceLayout.setBackgroundResource(R.drawable.tq_voice_unselect_spape);
					if (voiceCloseImage.getVisibility() == View.GONE) {
						recycleVelocityTracker();

						// Stopping goes through the handler so it runs in the same way as the
						// 90-second stop from the volume thread.
						if (recording) {
							handler.sendEmptyMessage(MSG_WHAT_RECORD_STOP);
							muteAudioFocus(false);
						}
					}
					break;
				default:
					break;
				}
				// Returning true claims the gesture, so the button keeps receiving the MOVE and UP
				// events.
				return true;
			}
		});
	}

	/**
	 * Shows the application's cached location; with none, the label keeps its default text and the
	 * close icon stays hidden.
	 */
	private void initLocation() {
		location = ConfigApplication.getInstance().getLocation();
		if (location != null) {
			userLocation = location.getCity() + location.getDistrict();
			locationText.setText(location.getCity() + location.getDistrict());
			locationCloseImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts an AMR-NB microphone recording to a new time-stamped file under Constants.RECORD_PATH
	 * and starts a thread that polls the volume. It does nothing if already recording, or if
	 * external storage is not mounted or the folder cannot be made.
	 */
	private void startRecord() {
		if (!recording) {
			// 如果没有SD卡
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toaster.showShort(this, "无可用外部存储");
				return;
			} else {
				File recordPath = new File(Constants.RECORD_PATH);
				if (!recordPath.exists()) {
					try {
						FileUtils.forceMkdir(recordPath);
						if (!recordPath.exists()) {
							Toaster.showShort(this, "创建录音文件目录失败");
							return;
						}
					} catch (IOException e) {
						LogUtils.e("创建录音文件目录异常，" + e.getMessage(), e);
						return;
					}
				}
			}

			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
			// 文件名带上时间戳
			recordFile = Constants.RECORD_PATH + "lmz" + System.currentTimeMillis() + ".amr";
			mediaRecorder.setOutputFile(recordFile);
			try {
				recordStartTime = System.currentTimeMillis();
				mediaRecorder.prepare();
				mediaRecorder.start();
			} catch (Exception ex) {
				mediaRecorder.release();
				mediaRecorder = null;
				recordFile = null;
				LogUtils.e("录音异常，" + ex.getMessage(), ex);
				return;
			}

			recording = true;
			voiceText.setText("松开结束");
			recordImage.setImageResource(R.drawable.mm_chat_record);
			recordProgress.setVisibility(View.VISIBLE);
			recordProgress.setProgress(0);
			recordLayout.setVisibility(View.VISIBLE);
			recordVolumnThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Every 200 ms the thread sends the volume as a percentage of the 16-bit
					// maximum; for example an amplitude of 16384 gives 50. It leaves when
					// recording is cleared, on interrupt, or when getMaxAmplitude throws because
					// the recorder was released.
					while (recording) {
						if (System.currentTimeMillis() - recordStartTime >= MAX_RECORD_TIME) {
							handler.sendEmptyMessage(MSG_WHAT_RECORD_STOP);
							break;
						}
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							LogUtils.e("结束录音", e);
							break;
						}
						Message msg = new Message();
						try {
							msg.obj = (int) (mediaRecorder.getMaxAmplitude() / 32768f * 100f);
						} catch (RuntimeException e) {
							break;
						}
						LogUtils.e("sound=" + msg.obj);
						msg.what = MSG_WHAT_RECORD_PROGRESS;
						handler.sendMessage(msg);
					}

				}
			});
			recordVolumnThread.start();
		}
	}

	/**
	 * Stops and releases the recorder, then keeps the file if it lasted at least MIN_RECORD_TIME.
	 * A kept recording shows its length in whole seconds, for example 2500 ms shows 2", and the
	 * close icon is shown.
	 */
	private void stopRecord() {
		if (recording) {
			recording = false;
			recordVolumnThread.interrupt();
			if (mediaRecorder != null) {
				// stop throws when almost nothing was recorded; the error is swallowed so the
				// recorder is still released.
				try {
					mediaRecorder.stop();
				} catch (Exception ex) {
				}
				mediaRecorder.release();
				mediaRecorder = null;
			}
			recordProgress.setVisibility(View.GONE);
			recordProgress.setProgress(0);
			recordLayout.setVisibility(View.GONE);

			// Length is measured by wall clock from recordStartTime, not read from the file.
			recordTime = System.currentTimeMillis() - recordStartTime;

			if (recordTime >= MIN_RECORD_TIME) {
				voiceText.setText(recordTime / 1000 + "\"");
				voiceCloseImage.setVisibility(View.VISIBLE);
				microphoneImageView.setImageResource(R.drawable.chat_b_sound4_icon);
			} else {
				// 应该删除录音文件
				try {
					FileUtils.forceDelete(new File(recordFile));
				} catch (IOException e) {
					LogUtils.e("删除录音文件异常," + e.getMessage(), e);
				}
				Toaster.showShort(this, "时间太短");
				recordFile = null;
				voiceText.setText("按住录音");
				microphoneImageView.setImageResource(R.drawable.tq_microphone_icon);
			}

		}
	}

	/**
	 * Stops the recorder and always deletes the file, shows the cancel picture, and hides the
	 * overlay after 500 ms so the picture is seen.
	 */
	private void cancelRecord() {
		if (recording) {
			recording = false;
			recordVolumnThread.interrupt();
			try {
				mediaRecorder.stop();
			} catch (RuntimeException ex) {
				LogUtils.e("停止录音异常," + ex.getMessage(), ex);
			}
			mediaRecorder.release();
			mediaRecorder = null;
			try {
				FileUtils.forceDelete(new File(recordFile));
			} catch (IOException e) {
				LogUtils.e("删除录音文件异常," + e.getMessage(), e);
			}
			recordFile = null;
			recordImage.setImageResource(R.drawable.mm_chat_record_cancel);
			recordProgress.setVisibility(View.GONE);
			recordProgress.setProgress(0);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					recordLayout.setVisibility(View.GONE);
				}
			}, 500);

			voiceText.setText("按住录音");
			microphoneImageView.setImageResource(R.drawable.tq_microphone_icon);
		}
	}

	/**
	 * Sets the volume bar; on API 11 and up it animates to the value over 100 ms.
	 */
	private void updateRecordProgress(int progress) {
		LogUtils.e("updateRecordProgress " + progress);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			recordProgress.setProgress(progress);
		} else {
			ObjectAnimator animation = ObjectAnimator.ofInt(recordProgress, "progress", progress);
			animation.setDuration(100);
			animation.setInterpolator(new LinearInterpolator());
			animation.start();
		}
	}

	/**
	 * Shows uploaded count over total, for example "2/5".
	 */
	private void updateUploadImageProgress(int progress) {
		uploadImageStatusView.setText(progress + "/" + mDataList.size());
		uploadImageProgress.setProgress(progress);
	}

	/**
	 * Deletes the fixed camera and request-15 files lmz_l.jpg and lmz_s.jpg on external storage.
	 */
	private void clearTempImage() {
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory() + "/lmz_l.jpg")) {
			File file = new File(Environment.getExternalStorageDirectory() + "/lmz_l.jpg");
			if (file.exists()) {
				file.delete();
			}
		}
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory() + "/lmz_s.jpg")) {
			File file = new File(Environment.getExternalStorageDirectory() + "/lmz_s.jpg");
			if (file.exists()) {
				file.delete();
			}
		}
		// The camera photos' own files, lmz_l<time>.jpg and lmz_s<time>.jpg
		File[] photos = Environment.getExternalStorageDirectory().listFiles();
		for (int i = 0; photos != null && i < photos.length; i++) {
			if (photos[i].getName().matches("lmz_[ls]\\d+\\.jpg")) {
				photos[i].delete();
			}
		}
	}

	@Override
	public String getPageName() {
		return "TqPublishPage";
	}

	/**
	 * Creates the tracker on first use and feeds it every event from the voice button.
	 */
	private void createVelocityTracker(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		velocityTracker.recycle();
		velocityTracker = null;
	}

	private int getScrollVelocity() {
		// 1000 gives pixels per second; only the horizontal size is returned.
		velocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) velocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	// 按返回键时，如有编辑内容则弹出放弃确认框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the discard dialog is shown; otherwise normal handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && showConfirm()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows a discard dialog when there is text, an image or a recording, and returns whether it
	 * did. Confirming clears temp images and saved state, then leaves.
	 */
	private boolean showConfirm() {
		boolean shown = false;
		if (!StringUtils.isEmpty(contentText.getText().toString()) || mDataList.size() != 0
				|| !StringUtils.isEmpty(recordFile)) {
			final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
			dialogBuilder.withTitle(null).withMessage("确定放弃本次编辑？").isCancelableOnTouchOutside(false)
					.withDuration(10).withEffect(Effectstype.Slidetop);
			dialogBuilder.withButton1Text("确定").setButton1Click(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogBuilder.dismiss();
					clearTempImage();
					removeTempFromPref();
					clickBack();
				}
			});
			dialogBuilder.withButton2Text("取消").setButton2Click(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogBuilder.dismiss();
				}
			});
			dialogBuilder.show();
			shown = true;
		}
		return shown;
	}

	@Override
	protected void onDestroy() {
		// The request-15 bitmap is freed before the activity goes away.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// After super, the recording file is deleted. Temp images and saved state are cleared only
		// when the screen is left: a recreated screen (rotation) reads the saved images back.
		super.onDestroy();

		// 这里需要清空掉临时文件
		if (recordFile != null) {
			try {
				FileUtils.forceDelete(new File(recordFile));
			} catch (IOException e) {
				LogUtils.e("删除录音文件异常," + e.getMessage(), e);
			}
			recordFile = null;
		}

		if (isFinishing()) {
			clearTempImage();
			removeTempFromPref();
		}
	}

	/**
	 * Rebinds the grid to mDataList, which may have been replaced by initImageData,
	 * removeTempFromPref or the picker screens that share this static list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mAdapter.setList(mDataList);
	}

	@Override
	protected void onPause() {
		// Saves the picked images whenever the screen is paused, so they survive being killed in
		// the background.
		super.onPause();
		saveTempToPref();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveTempToPref();
	}

	/**
	 * Stores mDataList as JSON under "pref_temp_images" in the private "lmzShare" preferences;
	 * commit writes synchronously.
	 */
	private void saveTempToPref() {
		SharedPreferences sp = getSharedPreferences("lmzShare", Context.MODE_PRIVATE);
		String prefStr = JSON.toJSONString(mDataList);
		sp.edit().putString("pref_temp_images", prefStr).commit();
	}

	/**
	 * Replaces mDataList with the saved list when one exists; otherwise the current list is kept.
	 */
	private void getTempFromPref() {
		SharedPreferences sp = getSharedPreferences("lmzShare", Context.MODE_PRIVATE);
		String prefStr = sp.getString("pref_temp_images", null);
		if (!TextUtils.isEmpty(prefStr)) {
			List<ImageItem> tempImages = JSON.parseArray(prefStr, ImageItem.class);
			mDataList = tempImages;
		}
	}

	/**
	 * Clears the saved list and starts a fresh mDataList. The adapter keeps its old list until
	 * onResume hands it the new one.
	 */
	private void removeTempFromPref() {
		SharedPreferences sp = getSharedPreferences("lmzShare", Context.MODE_PRIVATE);
		sp.edit().remove("pref_temp_images").commit();
		mDataList = new ArrayList<ImageItem>();
	}

	/**
	 * Static, so the image picker and zoom screens and any later instance of this screen share the
	 * same list.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private long subjectId;
	private String subjectName;

	/**
	 * ID of the share being commented on, from the "shareId" extra; 0 means a new post.
	 */
	private long topicId;
	long tagId;

	/**
	 * Restores saved images first, then appends any passed in the "image_list" extra. Both can be
	 * present, so duplicates are not removed here.
	 */
	private void initImageData() {
		getTempFromPref();
		@SuppressWarnings("unchecked")
		List<ImageItem> incomingDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		if (incomingDataList != null) {
			mDataList.addAll(incomingDataList);
		}

	}

	/**
	 * Any press on the background closes the keyboard; returning false lets child views still
	 * handle the touch.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void initImageView() {
		publishLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideKeyboard();
				}
				return false;
			}
		});
	}

	/**
	 * 根据已有的图片计算还可添加的图片数量
	 * 
	 * @return
	 */
	private int getAvailableSize() {
		// A new post may hold 9 images in total, floored at 0, so 3 images leave 6. A comment
		// takes one image, so 0 images leave 1.
		int availableSize;
		if (topicId == 0) {
			availableSize = ImageCustomConstants.MAX_IMAGE_SIZE9 - mDataList.size();
			if (availableSize < 0) {
				availableSize = 0;
			}
		} else {
			availableSize = 1 - mDataList.size();
		}
		return availableSize;
	}

	public String getString(String value) {
		final String path;
		if (value == null) {
			path = "";
		} else {
			for (int i = value.length() - 1; i > 0; i--) {
				value.charAt(i);
			}
			path = null;
		}
		return path;
	}

	/**
	 * Tags that passed the filter in initPopupWindow; currTagPosition indexes this list and -1
	 * means none.
	 */
	private ArrayList<ShareTag> tagList = new ArrayList<ShareTag>();// 展示列表
	/**
	 * -1 means nothing chosen in the tag or topic popup.
	 */
	int currTagPosition = -1;
	int currSubjectPosition = -1;

	/**
	 * Opens the camera with request 13, writing to lmz_l.jpg on external storage. An old file is
	 * deleted first, or the folder is made, and path is stored for onActivityResult.
	 */
	public void takePhoto() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File vFile = new File(Environment.getExternalStorageDirectory(), "lmz_l.jpg");
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		path = vFile.getPath();
		Uri cameraUri = Uri.fromFile(vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(openCameraIntent, 13);
	}

	/**
	 * Compresses and uploads pending images off the main thread, fills picsUrl and picsTip, uploads
	 * the recording into voiceUrl, then calls publishTopic on success. Any exception aborts the
	 * whole batch with a false result.
	 */
	private class UpYunUploadTask extends AsyncTask<Void, Void, Boolean> {

		public UpYunUploadTask() {
			LogUtils.e("有拍云init");
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Boolean doInBackground(Void... params) {
			LogUtils.e("有拍云上传");
			try {
				// Both are reset each run, because they are rebuilt from every item's uploadUrl.
				picsUrl = "";
				picsTip = "";

				if (mDataList.size() > 0) {
					// Thumbnail width depends on the image count: 1 image gives 640, 2 or 4 give
					// 400, and any other count gives 250.
					int maxImageWidth;
					if (mDataList.size() == 1) {
						maxImageWidth = 640;
					} else if (mDataList.size() == 2 || mDataList.size() == 4) {
						maxImageWidth = 400;
					} else {
						maxImageWidth = 250;
					}

					for (int i = 0; i < mDataList.size(); i++) {
						ImageItem item = mDataList.get(i);
						// Items with an uploadUrl from an earlier run are not uploaded again, but
						// their URL is still added to picsUrl.
						if (item.uploadUrl == null) {
							// 压缩大图，再生成小图，然后上传

							String bImage = Environment.getExternalStorageDirectory() + File.separator + "psd_l.jpg";
							// 这里也需要调整尺寸，720
							String bImageTip = ImageUtils.compressImage(item.bImage, bImage, 720, 0, 90);

							// Items that fail to compress are skipped and left out of picsUrl, and
							// the upload still counts as a success.
							if (bImageTip == null) {
								continue;
							}

							String sImage = Environment.getExternalStorageDirectory() + File.separator + "psd_s.jpg";

							String sImageTip = null;
							// The compress tip starts with "width,height". For a single image
							// narrower than 4:3, such as 720x960 (2160 < 3840), the thumbnail is
							// cropped to 4:3. A wider one, such as 720x405, is only scaled. With
							// several images each thumbnail is a center square.
							int bW = Integer.parseInt(bImageTip.split(",")[0]);
							int bH = Integer.parseInt(bImageTip.split(",")[1]);
							if (mDataList.size() == 1) {
								if (bW * 3 < bH * 4) {
									sImageTip = ImageUtils.centerSquareScaleBitmap(bImage, sImage, maxImageWidth,
											4f / 3f, 90);
								} else {
									sImageTip = ImageUtils.compressImage(bImage, sImage, maxImageWidth, 0, 90);
								}
								picsTip = sImageTip;
							} else {
								sImageTip = ImageUtils.centerSquareScaleBitmap(bImage, sImage, maxImageWidth, 90);
							}

							if (sImageTip == null) {
								continue;
							}

							// psd_l.jpg and psd_s.jpg are reused for every item; each item is
							// uploaded before the next one overwrites them.
							item.bImage = bImage;
							item.bImageTip = bImageTip;
							item.sImage = sImage;
							item.sImageTip = sImageTip;

							// 先上传大图
							String saveKey = "/upload/share/" + new SimpleDateFormat("yyyyMMdd/HH").format(new Date())
									+ "/" + UUIDUtils.createId();
							String policy = UpYunUtils
									.makePolicy(saveKey + "/l.jpg", ConfigData.EXPIRATION, ConfigData.BUCKET);
							String signature = UpYunUtils.signature(policy + "&" + ConfigData.API_KEY_UPYUN);
							Uploader.upload(policy, signature, ConfigData.BUCKET, item.bImage);
							// 大图上传后通知ui更新进度
							Message message = new Message();
							// Progress counts items by index after the large image is sent, so the
							// third item reports 3.
							message.obj = i + 1;
							message.what = MSG_WHAT_UPLOAD_IMAGE_PROGRESS;
							handler.sendMessage(message);
							// 再上传小图
							policy = UpYunUtils.makePolicy(saveKey + "/s.jpg", ConfigData.EXPIRATION, ConfigData.BUCKET);
							signature = UpYunUtils.signature(policy + "&" + ConfigData.API_KEY_UPYUN);
							// Only the small image's returned URL is stored as the item's
							// uploadUrl.
							String picsUrl = Uploader.upload(policy, signature, ConfigData.BUCKET, item.sImage);
							item.uploadUrl = picsUrl;
						}
						// Joined with ";" and the trailing separator is cut after the loop; for
						// example "a;b;" becomes "a;b".
						picsUrl += item.uploadUrl + ";";
					}

					if (picsUrl.length() > 0) {
						picsUrl = picsUrl.substring(0, picsUrl.length() - 1);
					}
				}
				// The recording is uploaded once; a non-null voiceUrl from an earlier run is
				// reused.
				if (!StringUtils.isEmpty(recordFile) && voiceUrl == null) {
					String saveKey = "/upload/share/" + new SimpleDateFormat("yyyyMMdd/HH").format(new Date()) + "/" + UUIDUtils.createId();
					String policy = UpYunUtils.makePolicy(saveKey + ".amr", ConfigData.EXPIRATION, ConfigData.BUCKET);
					voiceUrl = Uploader.upload(policy, UpYunUtils.signature(policy + "&" + ConfigData.API_KEY_UPYUN), ConfigData.BUCKET, recordFile);
				}
				return true;
			} catch (Exception ex) {
				LogUtils.e("又拍云文件处理异常", ex);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Closes whichever progress UI clickPublish opened: the upload layout when images
			// exist, otherwise the loading dialog.
			if (mDataList.size() > 0) {
				uploadImageLayout.setVisibility(View.GONE);
			} else {
				UIHelper.closeLoadingDialog();
			}

			// publishTopic runs only after every upload succeeded; on failure the user stays on
			// the screen and can publish again.
			if (result) {
				publishTopic();
			} else {
				Toaster.showShort(PublishActivity.this, "文件上传失败");
			}

		}
	}
}
