/*
 * Shows one post in full and lets the viewer act on it. The post has its author, text, voice clip,
 * video cover, up to nine pictures, a poll, the avatars of users who praised it, up to three hot
 * comments and a paged comment list. The viewer can praise, collect, vote, comment, report, delete
 * or send the post to QQ, WeChat or Weibo. onCreate sizes the picture cells and injects the views,
 * then initData parses the "shareInfo" extra into `share` and `commentListArr` and hands off to
 * initShare, initVote, initHotComments and initComment. Requests go to POST endpoints under
 * ConfigData.HOST, and list and post refreshes come back through myHandler messages 9, 10 and 11.
 * The mutable `share`, `commentList` and `hotCommentList` are shared by all handlers, and a list
 * fragment looked up by tagId is kept in step through updateShareInfo and sendResult broadcasts.
 */
package com.beldetor.ui.share;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.beldetor.adapter.ShareCommentAdapter;
import com.beldetor.config.ConfigData;
import com.beldetor.constants.Constants;
import com.beldetor.entity.Activity;
import com.beldetor.entity.Config;
import com.beldetor.entity.ShareComment;
import com.beldetor.entity.ShareNew;
import com.beldetor.entity.User;
import com.beldetor.service.AttentionUserService;
import com.beldetor.service.ConfigService;
import com.beldetor.service.OpenAuthService;
import com.beldetor.service.ShareNewService;
import com.beldetor.service.UserService;
import com.beldetor.tool.CustomListView;
import com.beldetor.tool.DateUtil;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.SelectPicPopupWindow;
import com.beldetor.tool.SelectPicPopupWindowDelete;
import com.beldetor.tool.SelectPicPopupWindowMant;
import com.beldetor.tool.ShareSelectPopupWindow;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.TqFragment;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.base.ImageActivity;
import com.beldetor.util.DesUtil;
import com.beldetor.util.DisplayUtil;
import com.beldetor.util.Util;
import com.beldetor.util.WxUtil;
import com.beldetor.widget.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 帖子页面
 * 
 */
public class ShareInfoActivity extends BaseActivity implements OnItemClickListener, OnClickListener {

	/**
	 * Views below are bound by ViewUtils.inject in initView; those that live in the inflated
	 * header layout are bound by the second inject call against headView.
	 */
	@ViewInject(R.id.btn_back)
	private ImageView btn_back;

	@ViewInject(R.id.btn_more)
	private ImageView btn_more;

	/**
	 * Shows the text "评论 (n)"; the receiver, initShare and deleteCommentinfo all rewrite it from
	 * share.getComments(), so the label always follows the in-memory count rather than the server.
	 */
	@ViewInject(R.id.share_comments)
	private TextView share_comments;

	@ViewInject(R.id.share_collect_text)
	private TextView share_collect_text;

	/**
	 * Floating reply button; its background alpha is lowered while the comment list is dragged and
	 * restored on release by the touch listener in initComment.
	 */
	@ViewInject(R.id.topic_review)
	private ImageView topic_review;

	/**
	 * Comment list whose first rows are not comments: onItemClick ignores position 0, treats
	 * position 1 as the inflated header, and maps position p to commentList index p - 2.
	 */
	@ViewInject(R.id.share_commentList)
	private CustomListView share_commentList;

	/**
	 * Empty-state block, shown when the post has zero comments or a list load returns none,
	 * together with a different background on share_all_comment_layout.
	 */
	@ViewInject(R.id.tv_nodata)
	LinearLayout tv_nodata;

	@ViewInject(R.id.share_all_comment_layout)
	private LinearLayout share_all_comment_layout;

	/**
	 * Container for the three fixed hot-comment slots; hidden entirely when the payload carries no
	 * hot comments.
	 */
	@ViewInject(R.id.share_hot_comment_layout)
	private LinearLayout share_hot_comment_layout;

	/**
	 * Popup shown to the post owner from the "more" button; its report button is relabelled as
	 * delete.
	 */
	private ShareSelectPopupWindow deleteShareMenuWindow;

	/**
	 * Popup shown to everyone else from the "more" button; its report button opens the
	 * report-reason menu.
	 */
	private ShareSelectPopupWindow informantShareMenuWindow;

	/**
	 * List tag passed by the caller, -1 when absent; used only to look up the list fragment that
	 * launched this page.
	 */
	private long tagId;

	/**
	 * Fragment holding the list this post came from, or null. When set, praise, collect and vote
	 * requests are sent through it so its rows change too; when null this activity sends them
	 * itself.
	 */
	private ListFragment listFragment;

	private Bundle savedInstanceState;

	/**
	 * Pixel sizes computed once in onCreate from the screen width; the itemLayoutParams methods
	 * apply them to picture cells.
	 */
	private int PIC_ITEM1_WIDTH; // 图片1宽度

	private int PIC_ITEM2_WIDTH; // 图片2宽度

	private int PIC_ITEM3_WIDTH; // 图片3宽度

	private int PIC_MARGI_RIGHT; // 图片间隔

	ViewGroup.LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

	/**
	 * Current post. It is created in initData, replaced wholesale by getShareInfo on
	 * pull-to-refresh, and changed in place by every praise, collect, vote and comment action.
	 */
	private ShareNew share;

	/**
	 * Raw hot-comment array from the same payload as the post; it is re-read by handler message 9
	 * after a refresh.
	 */
	private JSONArray commentListArr;

	/**
	 * Parsed hot comments. Slots 1 to 3 are drawn from indexes 0, 1 and 2 and later, and
	 * deleteCommentinfo and praiseComment edit this list before redrawing.
	 */
	private List<ShareComment> hotCommentList;

	/**
	 * Paged comments. The adapter receives this reference, but getCommentList type 11 swaps in a
	 * new list, so every redraw passes the current list to commentAdapter.change.
	 */
	private List<ShareComment> commentList;

	private ShareCommentAdapter commentAdapter;

	/**
	 * Header row holding the post body, poll, praise avatars and hot comments; it is added to
	 * share_commentList so it scrolls with the comments.
	 */
	private View headView;

	@ViewInject(R.id.ly_share_talking)
	private LinearLayout ly_share_talking;

	@ViewInject(R.id.user_head)
	private CircleImageView user_head;

	@ViewInject(R.id.user_score_level)
	private TextView user_score_level;

	@ViewInject(R.id.user_nickname)
	private TextView user_nickname;

	@ViewInject(R.id.certifiedTagView)
	private TextView certifiedTagView;

	@ViewInject(R.id.share_create_time)
	private TextView share_create_time;

	@ViewInject(R.id.shareCollectLayout)
	private LinearLayout shareCollectLayout;

	@ViewInject(R.id.share_position)
	private TextView share_position;

	@ViewInject(R.id.share_words)
	private TextView share_words;

	@ViewInject(R.id.movie_pic_layout)
	private RelativeLayout movie_pic_layout;

	@ViewInject(R.id.movie_pic)
	private ImageView movie_pic;

	@ViewInject(R.id.share_sounds_layout)
	private LinearLayout share_sounds_layout;

	@ViewInject(R.id.share_sounds)
	private ImageView share_sounds;

	@ViewInject(R.id.share_sounds_playing)
	private ImageView share_sounds_playing;

	@ViewInject(R.id.share_sound_len)
	private TextView share_sound_len;

	@ViewInject(R.id.sharePics1Layout)
	private LinearLayout sharePics1Layout;

	@ViewInject(R.id.sharePics2Layout)
	private LinearLayout sharePics2Layout;

	@ViewInject(R.id.sharePics3Layout)
	private LinearLayout sharePics3Layout;

	@ViewInject(R.id.sharePic1View)
	private ImageView sharePic1View;

	@ViewInject(R.id.sharePic2View)
	private ImageView sharePic2View;

	@ViewInject(R.id.sharePic3View)
	private ImageView sharePic3View;

	@ViewInject(R.id.sharePic4View)
	private ImageView sharePic4View;

	@ViewInject(R.id.sharePic5View)
	private ImageView sharePic5View;

	@ViewInject(R.id.sharePic6View)
	private ImageView sharePic6View;

	@ViewInject(R.id.sharePic7View)
	private ImageView sharePic7View;

	@ViewInject(R.id.sharePic8View)
	private ImageView sharePic8View;

	@ViewInject(R.id.sharePic9View)
	private ImageView sharePic9View;

	@ViewInject(R.id.activityLayout)
	LinearLayout activityLayout;

	@ViewInject(R.id.activityPicView)
	ImageView activityPicView;

	@ViewInject(R.id.activityTitieView)
	TextView activityTitieView;

	@ViewInject(R.id.activityCityView)
	TextView activityCityView;

	@ViewInject(R.id.activityStatusView)
	TextView activityStatusView;

	@ViewInject(R.id.share_praise_layout)
	private LinearLayout share_praise_layout;

	@ViewInject(R.id.share_praise_on)
	private ImageView share_praise_on;

	@ViewInject(R.id.share_praise_off)
	private ImageView share_praise_off;

	@ViewInject(R.id.share_praises)
	private TextView share_praises;

	@ViewInject(R.id.hot_comment_layoyt1)
	LinearLayout hot_comment_layoyt1;

	@ViewInject(R.id.hot_user_head1)
	CircleImageView hot_user_head1;

	@ViewInject(R.id.hot_user_nickname1)
	TextView hot_user_nickname1;

	@ViewInject(R.id.hot_user_score_level1)
	TextView hot_user_score_level1;

	@ViewInject(R.id.hot_comment_is_lord1)
	TextView hot_comment_is_lord1;

	@ViewInject(R.id.hot_comment_floor1)
	TextView hot_comment_floor1;

	@ViewInject(R.id.hot_comment_rwords1)
	TextView hot_comment_rwords1;

	@ViewInject(R.id.hot_share_create_time1)
	TextView hot_share_create_time1;

	@ViewInject(R.id.hot_comment_words1)
	TextView hot_comment_words1;

	@ViewInject(R.id.hot_comment_sounds1)
	ImageView hot_comment_sounds1;

	@ViewInject(R.id.hot_comment_sounds_playing1)
	ImageView hot_comment_sounds_playing1;

	@ViewInject(R.id.hot_comment_sound_len1)
	TextView hot_comment_sound_len1;

	@ViewInject(R.id.hot_comment_pics1)
	ImageView hot_comment_pics1;

	@ViewInject(R.id.hot_comment_pics_layout1)
	LinearLayout hot_comment_pics_layout1;

	@ViewInject(R.id.hot_comment_praise_on1)
	ImageView hot_comment_praise_on1;

	@ViewInject(R.id.hot_comment_praise_off1)
	ImageView hot_comment_praise_off1;

	@ViewInject(R.id.hot_comment_praises1)
	TextView hot_comment_praises1;

	@ViewInject(R.id.hot_comment_sounds_layout1)
	LinearLayout hot_comment_sounds_layout1;

	@ViewInject(R.id.hot_comment_praise_layout1)
	LinearLayout hot_comment_praise_layout1;

	@ViewInject(R.id.hot_comment_layoyt2)
	LinearLayout hot_comment_layoyt2;

	@ViewInject(R.id.hot_user_head2)
	CircleImageView hot_user_head2;

	@ViewInject(R.id.hot_user_nickname2)
	TextView hot_user_nickname2;

	@ViewInject(R.id.hot_user_score_level2)
	TextView hot_user_score_level2;

	@ViewInject(R.id.hot_comment_is_lord2)
	TextView hot_comment_is_lord2;

	@ViewInject(R.id.hot_comment_floor2)
	TextView hot_comment_floor2;

	@ViewInject(R.id.hot_comment_rwords2)
	TextView hot_comment_rwords2;

	@ViewInject(R.id.hot_share_create_time2)
	TextView hot_share_create_time2;

	@ViewInject(R.id.hot_comment_words2)
	TextView hot_comment_words2;

	@ViewInject(R.id.hot_comment_sounds2)
	ImageView hot_comment_sounds2;

	@ViewInject(R.id.hot_comment_sounds_playing2)
	ImageView hot_comment_sounds_playing2;

	@ViewInject(R.id.hot_comment_sound_len2)
	TextView hot_comment_sound_len2;

	@ViewInject(R.id.hot_comment_pics2)
	ImageView hot_comment_pics2;

	@ViewInject(R.id.hot_comment_pics_layout2)
	LinearLayout hot_comment_pics_layout2;

	@ViewInject(R.id.hot_comment_praise_on2)
	ImageView hot_comment_praise_on2;

	@ViewInject(R.id.hot_comment_praise_off2)
	ImageView hot_comment_praise_off2;

	@ViewInject(R.id.hot_comment_praises2)
	TextView hot_comment_praises2;

	@ViewInject(R.id.hot_comment_sounds_layout2)
	LinearLayout hot_comment_sounds_layout2;

	@ViewInject(R.id.hot_comment_praise_layout2)
	LinearLayout hot_comment_praise_layout2;

	@ViewInject(R.id.hot_comment_layoyt3)
	LinearLayout hot_comment_layoyt3;

	@ViewInject(R.id.hot_user_head3)
	CircleImageView hot_user_head3;

	@ViewInject(R.id.hot_user_nickname3)
	TextView hot_user_nickname3;

	@ViewInject(R.id.hot_user_score_level3)
	TextView hot_user_score_level3;

	@ViewInject(R.id.hot_comment_is_lord3)
	TextView hot_comment_is_lord3;

	@ViewInject(R.id.hot_comment_floor3)
	TextView hot_comment_floor3;

	@ViewInject(R.id.hot_comment_rwords3)
	TextView hot_comment_rwords3;

	@ViewInject(R.id.hot_share_create_time3)
	TextView hot_share_create_time3;

	@ViewInject(R.id.hot_comment_words3)
	TextView hot_comment_words3;

	@ViewInject(R.id.hot_comment_sounds3)
	ImageView hot_comment_sounds3;

	@ViewInject(R.id.hot_comment_sounds_playing3)
	ImageView hot_comment_sounds_playing3;

	@ViewInject(R.id.hot_comment_sound_len3)
	TextView hot_comment_sound_len3;

	@ViewInject(R.id.hot_comment_pics3)
	ImageView hot_comment_pics3;

	@ViewInject(R.id.hot_comment_pics_layout3)
	LinearLayout hot_comment_pics_layout3;

	@ViewInject(R.id.hot_comment_praise_on3)
	ImageView hot_comment_praise_on3;

	@ViewInject(R.id.hot_comment_praise_off3)
	ImageView hot_comment_praise_off3;

	@ViewInject(R.id.hot_comment_praises3)
	TextView hot_comment_praises3;

	@ViewInject(R.id.hot_comment_sounds_layout3)
	LinearLayout hot_comment_sounds_layout3;

	@ViewInject(R.id.hot_comment_praise_layout3)
	LinearLayout hot_comment_praise_layout3;

	/**
	 * Single player shared by the post clip and every hot-comment clip, so at most one clip plays
	 * at a time.
	 */
	private MediaPlayer mMediaPlayer;

	/**
	 * Icon of the clip currently playing (or preparing), paired with lastSoundsPlaying, its
	 * animated counterpart; both are null when nothing plays. playSounds compares against it to
	 * tell a stop tap from a switch.
	 */
	private ImageView lastSounds;

	private ImageView lastSoundsPlaying;

	SelectPicPopupWindowDelete deleteCommentMenuWindow;

	/**
	 * Fires when a comment is published elsewhere in the app. It bumps the local count, pushes the
	 * new count to the list fragment and to listeners of the change broadcast, then reloads the
	 * first page only while fewer than 20 comments are loaded. With 20 or more loaded, the count
	 * rises but the new comment is not fetched until a manual refresh.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.beldetor.ACTION_SHARE_COMMENT_SUCCESS")) {
				share.setComments(share.getComments() + 1);
				share_comments.setText("评论 (" + share.getComments() + ")");
				if (listFragment != null) {
					listFragment.updateShareInfo(share.getShareId(), share.getComments(), share.getPraises());
				}
				sendResult(false);
				if (commentList.size() < 20) {
					getCommentList(11);
				}
			}
		}
	};

	/**
	 * Callback passed to the QQ share call in sharePost; all three outcomes are ignored.
	 */
	private IUiListener qqShareListener;

	/**
	 * Broadcasts the whole post so other screens can update their copy; isDelete is true only
	 * after the post itself was deleted in deleteShareInfo.
	 */
	private void sendResult(boolean isDelete) {
		Intent mIntent = new Intent("com.beldetor.ACTION_MESSAGE_CHANGE_SHARE");
		mIntent.putExtra("share", share);
		mIntent.putExtra("isDelete", isDelete);
		sendBroadcast(mIntent);
	}

	/**
	 * The picture widths are worked out before initView and initData because initShare sizes the
	 * picture cells from them. The receiver is registered last and is released in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tq_share_info);
		// Single picture: screen width minus 32dp. At density 3 on a 1080 px screen, 32dp is 96
		// px, so 984 px; the two- and three-column widths subtract 34dp and 36dp and divide,
		// giving (1080 - 102) / 2 = 489 and (1080 - 108) / 3 = 324, with a 6 px gap.
		PIC_ITEM1_WIDTH = Constants.SCREEN_WIDTH - DisplayUtil.dip2px(this, 32);
		PIC_ITEM2_WIDTH = (Constants.SCREEN_WIDTH - DisplayUtil.dip2px(this, 34)) / 2;
		PIC_ITEM3_WIDTH = (Constants.SCREEN_WIDTH - DisplayUtil.dip2px(this, 36)) / 3;
		PIC_MARGI_RIGHT = DisplayUtil.dip2px(this, 2);
		initView();
		initData();
		// The player comes from the base activity, whose stopMediaPlayer this class extends to
		// reset the icons.
		mMediaPlayer = getMediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.beldetor.ACTION_SHARE_COMMENT_SUCCESS");
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Stops playback through the base class and swaps the animated icon back to the static one.
	 * Clearing both fields makes the next playSounds call start fresh instead of treating the tap
	 * as a stop.
	 */
	@Override
	public void stopMediaPlayer() {
		super.stopMediaPlayer();
		if (lastSoundsPlaying != null) {
			((AnimationDrawable) lastSoundsPlaying.getDrawable()).stop();
			lastSoundsPlaying.setVisibility(View.GONE);
			lastSounds.setVisibility(View.VISIBLE);
		}
		lastSoundsPlaying = null;
		lastSounds = null;
	}

	/**
	 * Header views live in a separately inflated layout, so it gets its own inject call; listeners
	 * set here can be replaced later, for example initShare gives user_head a profile-opening
	 * listener for non-anonymous posts.
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		ViewUtils.inject(this);
		// A null root makes the header take its layout params from the list when added as a header
		// view.
		headView = LayoutInflater.from(this).inflate(R.layout.tq_share_info_head, null);
		ViewUtils.inject(this, headView);
		btn_back.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		topic_review.setOnClickListener(this);
		ly_share_talking.setOnClickListener(this);
		user_head.setOnClickListener(this);
		user_score_level.setOnClickListener(this);
		user_nickname.setOnClickListener(this);
		shareCollectLayout.setOnClickListener(this);
		share_sounds_layout.setOnClickListener(this);
		// Hidden by default; initShare shows it only when the post has a movie URL.
		movie_pic_layout.setVisibility(View.GONE);

		qqShareListener = new IUiListener() {

			@Override
			public void onCancel() {

			}

			@Override
			public void onComplete(Object response) {
			}

			@Override
			public void onError(UiError e) {

			}
		};
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	private void initData() {
		// Reads the post from the "shareInfo" extra, which must be a Map holding a "share" object
		// and optionally "commentList" and "scoreMsg". A missing extra or missing share finishes
		// the activity, but onCreate still goes on to register the receiver. The render methods
		// are called in this order: post, poll, hot comments, then the comment list, whose setup
		// starts the first network load.
		Intent intent = getIntent();
		tagId = intent.getLongExtra("tagId", -1);
		// Looks up the list fragment for this tag; a null result switches praise, collect and vote
		// to this activity's own requests.
		listFragment = TqFragment.getListFragment(tagId);
		Serializable shareInfo = intent.getSerializableExtra("shareInfo");
		if (shareInfo == null) {
			finish();
		} else {
			// The cast is unchecked; any Serializable that is not a Map fails here with a
			// ClassCastException.
			Map<String, Object> obj = (Map<String, Object>) shareInfo;
			JSONObject shareInfoJson = new JSONObject(obj);
			JSONObject shareJson = shareInfoJson.getJSONObject("share");
			if (shareJson == null) {
				finish();
			} else {
				share = JSONObject.toJavaObject(shareJson, ShareNew.class);
				commentListArr = shareInfoJson.getJSONArray("commentList");
				initShare();
				initVote();
				initHotComments(commentListArr);
				initComment();
				// The subject banner appears only when a subject name exists and opens the subject
				// list with id and name; initShare also prefixes the post text with the same name.
				if (!TextUtils.isEmpty(share.getSubjectName())) {
					subjectNameView.setText("# " + share.getSubjectName() + " #");
					subjectNameView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(ShareInfoActivity.this, ListActivity.class);
							intent.putExtra("isSubject", 1);
							intent.putExtra("subjectId", share.getSubjectId());
							intent.putExtra("subjectName", share.getSubjectName());
							startActivity(intent);
						}
					});
					subjectNameView.setVisibility(View.VISIBLE);
				} else {
					subjectNameView.setVisibility(View.GONE);
				}

				// A score message in the payload is shown in a dialog once, when the page opens.
				String scoreMsg = shareInfoJson.getString("scoreMsg");
				if (!StringUtils.isEmpty(scoreMsg)) {
					dialogmsg(scoreMsg);
				}
			}
		}
	}

	/**
	 * 初始化帖子页面
	 */
	public void initShare() {
		// Fills the header from `share`. It runs from initData and again on handler message 9
		// after a refresh, so every branch sets both the shown and hidden state. The counts are
		// first pushed to the list fragment and broadcast, and any exception there is swallowed so
		// rendering continues.
		try {
			if (listFragment != null) {
				listFragment.updateShareInfo(share.getShareId(), share.getComments(), share.getPraises());
			}
			sendResult(false);
		} catch (Exception e) {

		}

		// An anonymous post shows the fixed anonymous avatar and name and keeps the click listener
		// from initView; only non-anonymous posts get a listener that opens the author's profile.
		if (share.getIsAnonym() == 1) {
			user_head.setBorderColor(getResources().getColor(R.color.head_border_color_d));
			user_head.setImageResource(R.drawable.head_anonym);
			user_score_level.setText("LV" + share.getScoreLevel());
			user_nickname.setText("匿名用户");
		} else {
			ImageLoader.getInstance().displayImage(share.getUserPics(), user_head);
			// Sex 0 selects the female border color; any other value selects the male one.
			if (share.getUserSex() == 0) {
				user_head.setBorderColor(getResources().getColor(R.color.head_border_color_f));
			} else {
				user_head.setBorderColor(getResources().getColor(R.color.head_border_color_m));
			}
			user_score_level.setText("LV" + share.getScoreLevel());
			user_nickname.setText(share.getNickname());
			user_head.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					viewFriendUser(ShareInfoActivity.this, share.getUserId(), true);
				}
			});
		}

		// 认证标签
		if (share.getIsCertified() == 1) {
			certifiedTagView.setText(share.getTagName());
			certifiedTagView.setVisibility(View.VISIBLE);
		}
		if (share.getIsCollects() == 0) {
			share_collect_text.setText("收藏");
		} else {
			share_collect_text.setText("已收藏");
		}

		share_create_time.setText(DateUtil.getTime(share.getCreateTime()));
		// Only a null position shows the "position secret" text; an empty string is shown as it
		// is.
		if (share.getPosition() == null) {
			share_position.setText("位置保密");
		} else {
			share_position.setText(share.getPosition());
		}
		if (!TextUtils.isEmpty(share.getSubjectName())) {
			share_words.setText("#" + share.getSubjectName() + "#   " + share.getWords());
		} else {
			share_words.setText(share.getWords());
		}

		// Without a clip the player row is hidden and its length text cleared; the length is shown
		// in seconds with a '' suffix, for example 12''.
		if (share.getSounds() == null) {
			share_sounds_layout.setVisibility(View.GONE);
			share_sound_len.setText("");
		} else {
			share_sounds_layout.setVisibility(View.VISIBLE);
			share_sound_len.setText(share.getSoundsLen() + "''");
		}

		// The video cover is drawn full width at 4:3 and opens the video page with the movie URL.
		if (!TextUtils.isEmpty(share.getMovieUrl())) {
			moviePicparams(movie_pic);
			ImageLoader.getInstance().displayImage(share.getMoviePic(), movie_pic);
			movie_pic_layout.setVisibility(View.VISIBLE);
			movie_pic_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShareInfoActivity.this, ViewMovieActivity.class);
					intent.putExtra("url", share.getMovieUrl());
					startActivity(intent);
				}
			});
		}

		// 4张图片时按两行两列显示，其余按顺序显示
		if (!com.selmelia.base.wpcf.util.StringUtils.isEmpty(share.getPics())) {
			// Picture URLs are joined with ';'. The first block binds images and click handlers,
			// the second re-binds images and visibility for up to six, and the third sets cell
			// sizes; the index given to showPics is the picture's index in this array.
			String[] pics = share.getPics().split(";");
			// Exactly four pictures form a 2x2 grid in cells 1, 2, 4 and 5, skipping cell 3 so
			// each row holds two.
			if (pics.length == 4) {
				ImageLoader.getInstance().displayImage(pics[0], sharePic1View);
				ImageLoader.getInstance().displayImage(pics[1], sharePic2View);
				ImageLoader.getInstance().displayImage(pics[2], sharePic4View);
				ImageLoader.getInstance().displayImage(pics[3], sharePic5View);
				sharePic1View.setVisibility(View.VISIBLE);
				sharePic2View.setVisibility(View.VISIBLE);
				sharePic4View.setVisibility(View.VISIBLE);
				sharePic5View.setVisibility(View.VISIBLE);
				sharePics1Layout.setVisibility(View.VISIBLE);
				sharePics2Layout.setVisibility(View.VISIBLE);
				sharePic1View.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showPics(share.getPics(), true, 0);
					}
				});
				sharePic2View.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showPics(share.getPics(), true, 1);
					}
				});
				sharePic4View.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showPics(share.getPics(), true, 2);
					}
				});
				sharePic5View.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showPics(share.getPics(), true, 3);
					}
				});

			} else {
				// For any other count, pictures fill the nine cells in order: row 1 holds cells 1
				// to 3, row 2 cells 4 to 6, row 3 cells 7 to 9.
				if (pics.length > 0) {
					ImageLoader.getInstance().displayImage(pics[0], sharePic1View);
					sharePic1View.setVisibility(View.VISIBLE);
					sharePics1Layout.setVisibility(View.VISIBLE);
					sharePic1View.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							showPics(share.getPics(), true, 0);
						}
					});
				}
				if (pics.length > 1) {
					ImageLoader.getInstance().displayImage(pics[1], sharePic2View);
					sharePic2View.setVisibility(View.VISIBLE);
					sharePic2View.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							showPics(share.getPics(), true, 1);
						}
					});
				}
				if (pics.length > 2) {
					ImageLoader.getInstance().displayImage(pics[2], sharePic3View);
					sharePic3View.setVisibility(View.VISIBLE);
					sharePic3View.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							showPics(share.getPics(), true, 2);
						}
					});
				}
				// Four is handled above, so this branch runs only for five or more and sets cells
				// 4 and 5 together, opening row 2.
				if (pics.length > 4) {
					ImageLoader.getInstance().displayImage(pics[3], sharePic4View);
					sharePic4View.setVisibility(View.VISIBLE);
					sharePics2Layout.setVisibility(View.VISIBLE);
					sharePic4View.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							showPics(share.getPics(), true, 3);
						}
					});
					ImageLoader.getInstance().displayImage(pics[4], sharePic5View);
					sharePic5View.setVisibility(View.VISIBLE);
					sharePic5View.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							showPics(share.getPics(), true, 4);
						}
					});
				}
				if (pics.length > 5) {
					ImageLoader.getInstance().displayImage(pics[5], sharePic6View);
					sharePic6View.setVisibility(View.VISIBLE);

					sharePic6View.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							showPics(share.getPics(), true, 5);
						}
					});
				}
				if (pics.length > 6) {
					ImageLoader.getInstance().displayImage(pics[6], sharePic7View);
					sharePic7View.setVisibility(View.VISIBLE);
					sharePics3Layout.setVisibility(View.VISIBLE);

					sharePic7View.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							showPics(share.getPics(), true, 6);
						}
					});
				}
				if (pics.length > 7) {
					ImageLoader.getInstance().displayImage(pics[7], sharePic8View);
					sharePic8View.setVisibility(View.VISIBLE);

					sharePic8View.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							showPics(share.getPics(), true, 7);
						}
					});
				}
				if (pics.length > 8) {
					ImageLoader.getInstance().displayImage(pics[8], sharePic9View);
					sharePic9View.setVisibility(View.VISIBLE);

					sharePic9View.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							showPics(share.getPics(), true, 8);
						}
					});
				}
			}

			// 按图片数量显示对应的图片
			if (pics.length == 1) {
				ImageLoader.getInstance().displayImage(pics[0], sharePic1View);
				sharePic1View.setVisibility(View.VISIBLE);
				sharePics1Layout.setVisibility(View.VISIBLE);
			} else if (pics.length == 2) {
				ImageLoader.getInstance().displayImage(pics[0], sharePic1View);
				ImageLoader.getInstance().displayImage(pics[1], sharePic2View);
				sharePic1View.setVisibility(View.VISIBLE);
				sharePic2View.setVisibility(View.VISIBLE);
				sharePics1Layout.setVisibility(View.VISIBLE);
			} else if (pics.length == 3) {
				ImageLoader.getInstance().displayImage(pics[0], sharePic1View);
				ImageLoader.getInstance().displayImage(pics[1], sharePic2View);
				ImageLoader.getInstance().displayImage(pics[2], sharePic3View);
				sharePic1View.setVisibility(View.VISIBLE);
				sharePic2View.setVisibility(View.VISIBLE);
				sharePic3View.setVisibility(View.VISIBLE);
				sharePics1Layout.setVisibility(View.VISIBLE);
			} else if (pics.length == 4) {
				ImageLoader.getInstance().displayImage(pics[0], sharePic1View);
				ImageLoader.getInstance().displayImage(pics[1], sharePic2View);
				ImageLoader.getInstance().displayImage(pics[2], sharePic4View);
				ImageLoader.getInstance().displayImage(pics[3], sharePic5View);
				sharePic1View.setVisibility(View.VISIBLE);
				sharePic2View.setVisibility(View.VISIBLE);
				sharePic4View.setVisibility(View.VISIBLE);
				sharePic5View.setVisibility(View.VISIBLE);
				sharePics1Layout.setVisibility(View.VISIBLE);
				sharePics2Layout.setVisibility(View.VISIBLE);
			} else if (pics.length == 5) {
				ImageLoader.getInstance().displayImage(pics[0], sharePic1View);
				ImageLoader.getInstance().displayImage(pics[1], sharePic2View);
				ImageLoader.getInstance().displayImage(pics[2], sharePic3View);
				ImageLoader.getInstance().displayImage(pics[3], sharePic4View);
				ImageLoader.getInstance().displayImage(pics[4], sharePic5View);
				sharePic1View.setVisibility(View.VISIBLE);
				sharePic2View.setVisibility(View.VISIBLE);
				sharePic3View.setVisibility(View.VISIBLE);
				sharePic4View.setVisibility(View.VISIBLE);
				sharePic5View.setVisibility(View.VISIBLE);
				sharePics1Layout.setVisibility(View.VISIBLE);
				sharePics2Layout.setVisibility(View.VISIBLE);
			} else if (pics.length > 5) {
				ImageLoader.getInstance().displayImage(pics[0], sharePic1View);
				ImageLoader.getInstance().displayImage(pics[1], sharePic2View);
				ImageLoader.getInstance().displayImage(pics[2], sharePic3View);
				ImageLoader.getInstance().displayImage(pics[3], sharePic4View);
				ImageLoader.getInstance().displayImage(pics[4], sharePic5View);
				ImageLoader.getInstance().displayImage(pics[5], sharePic6View);
				sharePic1View.setVisibility(View.VISIBLE);
				sharePic2View.setVisibility(View.VISIBLE);
				sharePic3View.setVisibility(View.VISIBLE);
				sharePic4View.setVisibility(View.VISIBLE);
				sharePic5View.setVisibility(View.VISIBLE);
				sharePic6View.setVisibility(View.VISIBLE);
				sharePics1Layout.setVisibility(View.VISIBLE);
				sharePics2Layout.setVisibility(View.VISIBLE);
			}

			// 根据图片数量调整图片单元的大小
			if (pics.length == 1) {
				// The single picture keeps its aspect ratio from picsTip; see itemLayoutParams1.
				itemLayoutParams1(sharePic1View, share.getPicsTip());
			} else if (pics.length == 2) {
				itemLayoutParams2(sharePic1View);
				itemLayoutParams2(sharePic2View);
			} else if (pics.length == 4) {
				itemLayoutParams2(sharePic1View);
				itemLayoutParams2(sharePic2View);
				itemLayoutParams2(sharePic4View);
				itemLayoutParams2(sharePic5View);
			} else {
				itemLayoutParams3(sharePic1View);
				itemLayoutParams3(sharePic2View);
				itemLayoutParams3(sharePic3View);
				itemLayoutParams3(sharePic4View);
				itemLayoutParams3(sharePic5View);
				itemLayoutParams3(sharePic6View);
				itemLayoutParams3(sharePic7View);
				itemLayoutParams3(sharePic8View);
				itemLayoutParams3(sharePic9View);
			}
		}

		// The praise row toggles through praiseShare, which updates this same on/off pair and
		// count label.
		share_praise_layout.setOnClickListener(this);
		if (share.getIsPraises() == 0) {
			share_praise_on.setVisibility(View.GONE);
			share_praise_off.setVisibility(View.VISIBLE);
		} else {
			share_praise_on.setVisibility(View.VISIBLE);
			share_praise_off.setVisibility(View.GONE);
		}
		share_praises.setText("点赞 (" + share.getPraises() + ")");
		share_comments.setText("评论 (" + share.getComments() + ")");

		// An attached activity shows its card, and tapping it opens the activity by id.
		final Activity activity = share.getActivity();
		if (activity != null) {
			ImageLoader.getInstance().displayImage(activity.getPics(), activityPicView);
			activityTitieView.setText(activity.getTitle());
			activityCityView.setText(activity.getCity());
			activityStatusView.setText(activity.getStatusInfo());
			activityLayout.setVisibility(View.VISIBLE);
			activityLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					viewActivity(activity.getActivityId());
				}
			});
		} else {
			activityLayout.setVisibility(View.GONE);
		}

		// 点赞用户列表显示
		if (share.getPraises() > 0) {
			praisesView.setText(share.getPraises() + "个人点赞了");
			praiseListView.removeAllViews();
			// nums is how many 36dp avatars with 4dp margins fit beside a 120dp reserved area,
			// minus one. At density 3 on 1080 px: (1080 - 360) / (24 + 108) = 5, minus 1 gives 4,
			// then capped by the size of the praise list.
			int widthHeight = (int) DisplayUtil.getPxByDp(this, 36);
			int margin = (int) DisplayUtil.getPxByDp(this, 4);
			int nums = (Constants.SCREEN_WIDTH - ((int) DisplayUtil.getPxByDp(this, 120))) / (margin * 2 + widthHeight) - 1;
			if (nums > share.getPraiseList().size()) {
				nums = share.getPraiseList().size();
			}
			for (int i = 0; i < nums; i++) {
				User user = share.getPraiseList().get(i);
				CircleImageView imageview = new CircleImageView(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthHeight, widthHeight);
				layoutParams.leftMargin = margin;
				layoutParams.rightMargin = margin;
				imageview.setLayoutParams(layoutParams);
				ImageLoader.getInstance().displayImage(user.getHeadUrl(), imageview);
				praiseListView.addView(imageview);
			}

			praisesLayout.setVisibility(View.VISIBLE);
			praisesLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentFans = new Intent(mContext, PraisesUserListActivity.class);
					intentFans.putExtra("shareId", share.getShareId());
					startActivity(intentFans);
				}
			});
		} else {
			praisesLayout.setVisibility(View.GONE);
		}

		// The follow buttons are hidden on one's own post; otherwise either "follow" or
		// "following" shows according to isAttention.
		if (share.getUserId() == getLoginUser().getUserId()) {
			shareInfoAttentionView.setVisibility(View.GONE);
			mshareInfoAttentionView.setVisibility(View.GONE);
		} else if (share.getIsAttention() == 0) {
			shareInfoAttentionView.setVisibility(View.VISIBLE);
			mshareInfoAttentionView.setVisibility(View.GONE);
		} else {
			shareInfoAttentionView.setVisibility(View.GONE);
			mshareInfoAttentionView.setVisibility(View.VISIBLE);
		}

		// 如果没有评论信息展示样式
		if (share.getComments() == 0) {
			tv_nodata.setVisibility(View.VISIBLE);
			share_all_comment_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_item_shape));
		} else {
			tv_nodata.setVisibility(View.GONE);
			share_all_comment_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_comment_item_top_shape));
		}
	}

	/**
	 * 初始化热门评论
	 */
	private void initHotComments(JSONArray commentListArr) {
		// Rebuilds the hot list from the JSON array each time; every element must be a JSON
		// object. A null or empty array hides the whole hot section.
		hotCommentList = new ArrayList<ShareComment>();
		if (commentListArr != null && commentListArr.size() > 0) {
			for (int i = 0; i < commentListArr.size(); i++) {
				ShareComment hareComment = JSONObject.toJavaObject((JSONObject) commentListArr.get(i), ShareComment.class);
				hotCommentList.add(hareComment);
			}
			share_hot_comment_layout.setVisibility(View.VISIBLE);
			initHotCommentLayout();
		} else {
			share_hot_comment_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Draws hotCommentList into the three fixed slots after hiding them all, so a shorter list
	 * after a delete leaves no stale slot. Index 0 fills slot 1, index 1 slot 2, and every later
	 * index writes slot 3, so slot 3 shows the last entry. The three branches repeat the same
	 * steps for their own views.
	 */
	private void initHotCommentLayout() {
		hot_comment_layoyt1.setVisibility(View.GONE);
		hot_comment_layoyt2.setVisibility(View.GONE);
		hot_comment_layoyt3.setVisibility(View.GONE);
		for (int i = 0; i < hotCommentList.size(); i++) {
			final ShareComment comment = hotCommentList.get(i);
			if (i == 0) {
				hot_comment_layoyt1.setVisibility(View.VISIBLE);

				// An anonymous comment is masked only when its author is the post author; other
				// anonymous commenters still show avatar and nickname, but their avatar gets no
				// profile click.
				if (comment.getIsAnonym() == 1) {
					if (share.getUserId() == comment.getUserId()) {
						hot_user_head1.setBorderColor(getResources().getColor(R.color.head_border_color_d));
						hot_user_head1.setImageResource(R.drawable.head_anonym);
						hot_user_score_level1.setText("LV" + comment.getScoreLevel());
						hot_user_nickname1.setText("匿名用户");
					} else {
						ImageLoader.getInstance().displayImage(comment.getUserPics(), hot_user_head1);
						if (comment.getUserSex() == 0) {
							hot_user_head1.setBorderColor(getResources().getColor(R.color.head_border_color_f));
						} else {
							hot_user_head1.setBorderColor(getResources().getColor(R.color.head_border_color_m));
						}
						hot_user_score_level1.setText("LV" + comment.getScoreLevel());
						hot_user_nickname1.setText(comment.getNickname());
					}
				} else {
					ImageLoader.getInstance().displayImage(comment.getUserPics(), hot_user_head1);
					if (comment.getUserSex() == 0) {
						hot_user_head1.setBorderColor(getResources().getColor(R.color.head_border_color_f));
					} else {
						hot_user_head1.setBorderColor(getResources().getColor(R.color.head_border_color_m));
					}
					hot_user_score_level1.setText("LV" + comment.getScoreLevel());
					hot_user_nickname1.setText(comment.getNickname());

					hot_user_head1.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							viewFriendUser(ShareInfoActivity.this, comment.getUserId(), true);
						}
					});
				}

				// The author badge marks comments written by the post's author.
				if (comment.getUserId() == share.getUserId()) {
					hot_comment_is_lord1.setVisibility(View.VISIBLE);
				} else {
					hot_comment_is_lord1.setVisibility(View.GONE);
				}
				hot_comment_floor1.setText(comment.getFloor() + "楼");
				// A positive ruserId marks a reply. rstatus 0 shows the blocked notice, 2 the
				// deleted notice, and any other value quotes the floor and words, for example "回复
				// 3楼 : text".
				if (comment.getRuserId() > 0) {
					if (comment.getRstatus() == 0) {
						hot_comment_rwords1.setText("【评论已屏蔽】");
					} else if (comment.getRstatus() == 2) {
						hot_comment_rwords1.setText("【评论已删除】");
					} else {
						hot_comment_rwords1.setText("回复 " + comment.getRfloor() + "楼 : " + comment.getRwords());
					}
					hot_comment_rwords1.setVisibility(View.VISIBLE);
				} else {
					hot_comment_rwords1.setVisibility(View.GONE);
				}
				hot_share_create_time1.setText(DateUtil.getTime(comment.getCreateTime()));
				if (!StringUtils.isEmpty(comment.getWords())) {
					hot_comment_words1.setText(comment.getWords());
					hot_comment_words1.setVisibility(View.VISIBLE);
				} else {
					hot_comment_words1.setVisibility(View.GONE);
				}
				// Clip length is shown in seconds; the click listener below is attached even when
				// the row is hidden.
				if (comment.getSounds() == null) {
					hot_comment_sounds_layout1.setVisibility(View.GONE);
					hot_comment_sound_len1.setText("");
				} else {
					hot_comment_sounds_layout1.setVisibility(View.VISIBLE);
					hot_comment_sound_len1.setText(comment.getSoundsLen() + "''");
				}
				hot_comment_sounds_layout1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						playSounds(hot_comment_sounds1, hot_comment_sounds_playing1, comment.getSounds());
					}
				});

				// A hot comment carries a single picture URL, sized by backCommentParams and
				// opened at index 0.
				if (comment.getPics() == null) {
					hot_comment_pics1.setVisibility(View.GONE);
				} else {
					hot_comment_pics1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(comment.getPics(), hot_comment_pics1);
					backCommentParams(comment.getPicsTip(), hot_comment_pics1);
				}
				hot_comment_pics1.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showPics(comment.getPics(), false, 0);
					}
				});

				if (comment.getIsPraises() == 0) {
					hot_comment_praise_on1.setVisibility(View.GONE);
					hot_comment_praise_off1.setVisibility(View.VISIBLE);
				} else {
					hot_comment_praise_on1.setVisibility(View.VISIBLE);
					hot_comment_praise_off1.setVisibility(View.GONE);
				}
				hot_comment_praises1.setText(String.valueOf(comment.getPraises()));
				// Requires a logged-in user, otherwise it broadcasts the login prompt. The comment
				// object and label change at once, before the server answers; the label is parsed
				// from its own text, so it must hold a plain integer.
				hot_comment_praise_layout1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						User user = UserService.get(ShareInfoActivity.this);
						if (user == null) {
							sendBroadcast(new Intent("com.beldetor.ACTION_LOGIN_SHOW"));
							return;
						}

						if (comment.getIsPraises() == 0) {
							comment.setPraises(comment.getPraises() + 1);
							comment.setIsPraises(1);

							hot_comment_praise_on1.setVisibility(View.VISIBLE);
							hot_comment_praise_off1.setVisibility(View.GONE);
							hot_comment_praises1.setText(String.valueOf(Integer.parseInt(hot_comment_praises1.getText().toString()) + 1));
							// Summary sent with the praise: the comment's words, or tags for a
							// picture and a voice clip when it has no words, for example
							// "【图片】【语音】" for both.
							String commentWords = "";
							if (StringUtils.isEmpty(comment.getWords())) {
								if (!StringUtils.isEmpty(comment.getPics())) {
									commentWords += "【图片】";
								}
								if (!StringUtils.isEmpty(comment.getSounds())) {
									commentWords += "【语音】";
								}
							} else {
								commentWords = comment.getWords();
							}

							// isHotComment true makes praiseComment update the copy of this
							// comment in commentList and redraw the paged list after the server
							// answers.
							praiseComment(comment.getCommentId(), comment.getShareId(), comment.getUserId(), user.getUserId(), commentWords, true);
						} else {
							comment.setPraises(comment.getPraises() - 1);
							comment.setIsPraises(0);

							hot_comment_praise_on1.setVisibility(View.GONE);
							hot_comment_praise_off1.setVisibility(View.VISIBLE);
							hot_comment_praises1.setText(String.valueOf(Integer.parseInt(hot_comment_praises1.getText().toString()) - 1));
							cancelpraiseComment(comment.getCommentId(), user.getUserId(), true);
						}
					}
				});

			} else if (i == 1) {
				// Second slot: the same steps as the first, bound to the slot-2 views.
				hot_comment_layoyt2.setVisibility(View.VISIBLE);

				if (comment.getIsAnonym() == 1) {
					if (share.getUserId() == comment.getUserId()) {
						hot_user_head2.setBorderColor(getResources().getColor(R.color.head_border_color_d));
						hot_user_head2.setImageResource(R.drawable.head_anonym);
						hot_user_score_level2.setText("LV" + comment.getScoreLevel());
						hot_user_nickname2.setText("匿名用户");
					} else {
						ImageLoader.getInstance().displayImage(comment.getUserPics(), hot_user_head2);
						if (comment.getUserSex() == 0) {
							hot_user_head2.setBorderColor(getResources().getColor(R.color.head_border_color_f));
						} else {
							hot_user_head2.setBorderColor(getResources().getColor(R.color.head_border_color_m));
						}
						hot_user_score_level2.setText("LV" + comment.getScoreLevel());
						hot_user_nickname2.setText(comment.getNickname());
					}
				} else {
					ImageLoader.getInstance().displayImage(comment.getUserPics(), hot_user_head2);
					if (comment.getUserSex() == 0) {
						hot_user_head2.setBorderColor(getResources().getColor(R.color.head_border_color_f));
					} else {
						hot_user_head2.setBorderColor(getResources().getColor(R.color.head_border_color_m));
					}
					hot_user_score_level2.setText("LV" + comment.getScoreLevel());
					hot_user_nickname2.setText(comment.getNickname());

					hot_user_head2.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							viewFriendUser(ShareInfoActivity.this, comment.getUserId(), true);
						}
					});
				}

				if (comment.getUserId() == share.getUserId()) {
					hot_comment_is_lord2.setVisibility(View.VISIBLE);
				} else {
					hot_comment_is_lord2.setVisibility(View.GONE);
				}
				hot_comment_floor2.setText(comment.getFloor() + "楼");
				if (comment.getRuserId() > 0) {
					if (comment.getRstatus() == 0) {
						hot_comment_rwords2.setText("【评论已屏蔽】");
					} else if (comment.getRstatus() == 2) {
						hot_comment_rwords2.setText("【评论已删除】");
					} else {
						hot_comment_rwords2.setText("回复 " + comment.getRfloor() + "楼 : " + comment.getRwords());
					}
					hot_comment_rwords2.setVisibility(View.VISIBLE);
				} else {
					hot_comment_rwords2.setVisibility(View.GONE);
				}
				hot_share_create_time2.setText(DateUtil.getTime(comment.getCreateTime()));
				if (!StringUtils.isEmpty(comment.getWords())) {
					hot_comment_words2.setText(comment.getWords());
					hot_comment_words2.setVisibility(View.VISIBLE);
				} else {
					hot_comment_words2.setVisibility(View.GONE);
				}

				if (comment.getSounds() == null) {
					hot_comment_sounds_layout2.setVisibility(View.GONE);
					hot_comment_sound_len2.setText("");
				} else {
					hot_comment_sounds_layout2.setVisibility(View.VISIBLE);
					hot_comment_sound_len2.setText(comment.getSoundsLen() + "''");
				}
				hot_comment_sounds_layout2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						playSounds(hot_comment_sounds2, hot_comment_sounds_playing2, comment.getSounds());
					}
				});

				if (comment.getPics() == null) {
					hot_comment_pics2.setVisibility(View.GONE);
				} else {
					hot_comment_pics2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(comment.getPics(), hot_comment_pics2);
					backCommentParams(comment.getPicsTip(), hot_comment_pics2);
				}
				hot_comment_pics2.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showPics(comment.getPics(), false, 0);
					}
				});

				hot_comment_praises2.setText(String.valueOf(comment.getPraises()));
				if (comment.getIsPraises() == 0) {
					hot_comment_praise_on2.setVisibility(View.GONE);
					hot_comment_praise_off2.setVisibility(View.VISIBLE);
				} else {
					hot_comment_praise_on2.setVisibility(View.VISIBLE);
					hot_comment_praise_off2.setVisibility(View.GONE);
				}
				hot_comment_praise_layout2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						User user = UserService.get(ShareInfoActivity.this);
						if (user == null) {
							sendBroadcast(new Intent("com.beldetor.ACTION_LOGIN_SHOW"));
							return;
						}

						if (comment.getIsPraises() == 0) {
							comment.setPraises(comment.getPraises() + 1);
							comment.setIsPraises(1);

							hot_comment_praise_on2.setVisibility(View.VISIBLE);
							hot_comment_praise_off2.setVisibility(View.GONE);
							hot_comment_praises2.setText(String.valueOf(Integer.parseInt(hot_comment_praises2.getText().toString()) + 1));
							String commentWords = "";
							if (StringUtils.isEmpty(comment.getWords())) {
								if (!StringUtils.isEmpty(comment.getPics())) {
									commentWords += "【图片】";
								}
								if (!StringUtils.isEmpty(comment.getSounds())) {
									commentWords += "【语音】";
								}
							} else {
								commentWords = comment.getWords();
							}

							praiseComment(comment.getCommentId(), comment.getShareId(), comment.getUserId(), user.getUserId(), commentWords, true);
						} else {
							comment.setPraises(comment.getPraises() - 1);
							comment.setIsPraises(0);

							hot_comment_praise_on2.setVisibility(View.GONE);
							hot_comment_praise_off2.setVisibility(View.VISIBLE);
							hot_comment_praises2.setText(String.valueOf(Integer.parseInt(hot_comment_praises2.getText().toString()) - 1));
							cancelpraiseComment(comment.getCommentId(), user.getUserId(), true);
						}
					}
				});
			} else {
				// Third slot: receives index 2 and every later index, so with more than three
				// entries the last one drawn stays.
				hot_comment_layoyt3.setVisibility(View.VISIBLE);

				if (comment.getIsAnonym() == 1) {
					if (share.getUserId() == comment.getUserId()) {
						hot_user_head3.setBorderColor(getResources().getColor(R.color.head_border_color_d));
						hot_user_head3.setImageResource(R.drawable.head_anonym);
						hot_user_score_level3.setText("LV" + comment.getScoreLevel());
						hot_user_nickname3.setText("匿名用户");
					} else {
						ImageLoader.getInstance().displayImage(comment.getUserPics(), hot_user_head3);
						if (comment.getUserSex() == 0) {
							hot_user_head3.setBorderColor(getResources().getColor(R.color.head_border_color_f));
						} else {
							hot_user_head3.setBorderColor(getResources().getColor(R.color.head_border_color_m));
						}
						hot_user_score_level3.setText("LV" + comment.getScoreLevel());
						hot_user_nickname3.setText(comment.getNickname());
					}
				} else {
					ImageLoader.getInstance().displayImage(comment.getUserPics(), hot_user_head3);
					if (comment.getUserSex() == 0) {
						hot_user_head3.setBorderColor(getResources().getColor(R.color.head_border_color_f));
					} else {
						hot_user_head3.setBorderColor(getResources().getColor(R.color.head_border_color_m));
					}
					hot_user_score_level3.setText("LV" + comment.getScoreLevel());
					hot_user_nickname3.setText(comment.getNickname());

					hot_user_head3.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							viewFriendUser(ShareInfoActivity.this, comment.getUserId(), true);
						}
					});
				}

				if (comment.getUserId() == share.getUserId()) {
					hot_comment_is_lord3.setVisibility(View.VISIBLE);
				} else {
					hot_comment_is_lord3.setVisibility(View.GONE);
				}
				hot_comment_floor3.setText(comment.getFloor() + "楼");
				if (comment.getRuserId() > 0) {
					if (comment.getRstatus() == 0) {
						hot_comment_rwords3.setText("【评论已屏蔽】");
					} else if (comment.getRstatus() == 2) {
						hot_comment_rwords3.setText("【评论已删除】");
					} else {
						hot_comment_rwords3.setText("回复 " + comment.getRfloor() + "楼 : " + comment.getRwords());
					}
					hot_comment_rwords3.setVisibility(View.VISIBLE);
				} else {
					hot_comment_rwords3.setVisibility(View.GONE);
				}
				hot_share_create_time3.setText(DateUtil.getTime(comment.getCreateTime()));
				if (!StringUtils.isEmpty(comment.getWords())) {
					hot_comment_words3.setText(comment.getWords());
					hot_comment_words3.setVisibility(View.VISIBLE);
				} else {
					hot_comment_words3.setVisibility(View.GONE);
				}

				if (comment.getSounds() == null) {
					hot_comment_sounds_layout3.setVisibility(View.GONE);
					hot_comment_sound_len3.setText("");
				} else {
					hot_comment_sounds_layout3.setVisibility(View.VISIBLE);
					hot_comment_sound_len3.setText(comment.getSoundsLen() + "''");
				}
				hot_comment_sounds_layout3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						playSounds(hot_comment_sounds3, hot_comment_sounds_playing3, comment.getSounds());
					}
				});

				if (comment.getPics() == null) {
					hot_comment_pics3.setVisibility(View.GONE);
				} else {
					hot_comment_pics3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(comment.getPics(), hot_comment_pics3);
					backCommentParams(comment.getPicsTip(), hot_comment_pics3);
				}
				hot_comment_pics3.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showPics(comment.getPics(), false, 0);
					}
				});

				if (comment.getIsPraises() == 0) {
					hot_comment_praise_on3.setVisibility(View.GONE);
					hot_comment_praise_off3.setVisibility(View.VISIBLE);
				} else {
					hot_comment_praise_on3.setVisibility(View.VISIBLE);
					hot_comment_praise_off3.setVisibility(View.GONE);
				}
				hot_comment_praises3.setText(String.valueOf(comment.getPraises()));
				hot_comment_praise_layout3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						User user = UserService.get(ShareInfoActivity.this);
						if (user == null) {
							sendBroadcast(new Intent("com.beldetor.ACTION_LOGIN_SHOW"));
							return;
						}

						if (comment.getIsPraises() == 0) {
							comment.setPraises(comment.getPraises() + 1);
							comment.setIsPraises(1);

							hot_comment_praise_on3.setVisibility(View.VISIBLE);
							hot_comment_praise_off3.setVisibility(View.GONE);
							hot_comment_praises3.setText(String.valueOf(Integer.parseInt(hot_comment_praises3.getText().toString()) + 1));
							String commentWords = "";
							if (StringUtils.isEmpty(comment.getWords())) {
								if (!StringUtils.isEmpty(comment.getPics())) {
									commentWords += "【图片】";
								}
								if (!StringUtils.isEmpty(comment.getSounds())) {
									commentWords += "【语音】";
								}
							} else {
								commentWords = comment.getWords();
							}

							praiseComment(comment.getCommentId(), comment.getShareId(), comment.getUserId(), user.getUserId(), commentWords, true);
						} else {
							comment.setPraises(comment.getPraises() - 1);
							comment.setIsPraises(0);

							hot_comment_praise_on3.setVisibility(View.GONE);
							hot_comment_praise_off3.setVisibility(View.VISIBLE);
							hot_comment_praises3.setText(String.valueOf(Integer.parseInt(hot_comment_praises3.getText().toString()) - 1));
							cancelpraiseComment(comment.getCommentId(), user.getUserId(), true);
						}
					}
				});
			}
		}
	}

	/**
	 * 初始化评论列表
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initComment() {
		// Wires the paged list: adapter, header, item taps, load-more (type 10), pull-to-refresh
		// and the reply button fade, then starts the first page load (type 11). The adapter gets
		// the current commentList, which later loads replace, so redraws go through
		// commentAdapter.change.
		if (commentList == null) {
			commentList = new ArrayList<ShareComment>();
		}
		commentAdapter = new ShareCommentAdapter(this, commentList, share);
		share_commentList.setAdapter(commentAdapter);
		share_commentList.addHeaderView(headView);
		share_commentList.setOnItemClickListener(this);
		share_commentList.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				getCommentList(10);
			}
		});
		// Moving a finger over the list dims the reply button to alpha 50, and lifting restores
		// 250; returning false leaves scrolling and clicks to the list.
		share_commentList.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent e1) {
				if (e1.getAction() != MotionEvent.ACTION_DOWN) {
					if (MotionEvent.ACTION_MOVE == e1.getAction()) {
						topic_review.getBackground().setAlpha(50);
					} else if (MotionEvent.ACTION_UP == e1.getAction()) {
						topic_review.getBackground().setAlpha(250);
					}
				}
				return false;
			}
		});
		// Refresh reloads the post (handler message 9) and the first comment page (message 11) as
		// two separate requests.
		share_commentList.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getShareInfo();
				getCommentList(11);
			}

		});

		getCommentList(11);
	}

	/**
	 * Full-width cell whose height follows picsTip, which must be "width,height" integers. With a
	 * 984 px cell and tip "800,600" the height is 984 / 800 * 600 = 738; with no tip it falls back
	 * to 4:3, also 738.
	 */
	private void itemLayoutParams1(View view, String picsTip) {
		MarginLayoutParams margins = new MarginLayoutParams(view.getLayoutParams());
		margins.setMargins(0, 0, 0, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margins);
		if (picsTip != null) {
			int w = Integer.parseInt(picsTip.split(",")[0]);
			int h = Integer.parseInt(picsTip.split(",")[1]);
			layoutParams.width = PIC_ITEM1_WIDTH;
			layoutParams.height = (int) (((float) PIC_ITEM1_WIDTH) / w * h);
		} else {
			layoutParams.width = PIC_ITEM1_WIDTH;
			layoutParams.height = (int) (PIC_ITEM1_WIDTH / 4.0f * 3);
		}
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Square half-width cell with a 2dp left gap; the gap plus the two cells make up the 34dp used
	 * for PIC_ITEM2_WIDTH.
	 */
	private void itemLayoutParams2(View view) {
		MarginLayoutParams margins = new MarginLayoutParams(view.getLayoutParams());
		margins.setMargins(PIC_MARGI_RIGHT, 0, 0, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margins);
		layoutParams.height = PIC_ITEM2_WIDTH;
		layoutParams.width = PIC_ITEM2_WIDTH;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Square third-width cell with the same left gap; three cells and their gaps match the 36dp
	 * used for PIC_ITEM3_WIDTH.
	 */
	private void itemLayoutParams3(View view) {
		MarginLayoutParams margins = new MarginLayoutParams(view.getLayoutParams());
		margins.setMargins(PIC_MARGI_RIGHT, 0, 0, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margins);
		layoutParams.height = PIC_ITEM3_WIDTH;
		layoutParams.width = PIC_ITEM3_WIDTH;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Video cover at full screen width and 4:3 height, for example 1080 x 810 px; the result is
	 * RelativeLayout params because the cover sits in a RelativeLayout.
	 */
	public void moviePicparams(View view) {
		long width = Constants.SCREEN_WIDTH;
		int picH = (int) (3 * width / 4);
		int picW = (int) width;
		MarginLayoutParams margins = new MarginLayoutParams(view.getLayoutParams());
		margins.setMargins(0, 0, 0, 0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margins);
		layoutParams.height = picH;
		layoutParams.width = picW;
		view.setLayoutParams(layoutParams);
	}

	/** 评论图片尺寸 */
	public void backCommentParams(String picTip, View view) {
		// Sizes a comment picture from its "width,height" tip. Smaller pictures keep their pixel
		// size; wider ones shrink to the limit and keep the ratio. A null tip or one without
		// exactly two parts leaves the view as it is.
		if (picTip != null) {
			String[] picTipArr = picTip.split(",");
			if (picTipArr.length == 2) {
				int picW = Integer.parseInt(picTipArr[0]);
				int picH = Integer.parseInt(picTipArr[1]);
				int indicatorWidth = Constants.SCREEN_WIDTH;
				// The limit uses integer steps. On a 1080 px screen, 1080 / 320 = 3, then 3 * 30 *
				// 2 / 4 = 45, so the limit is 1035; a 2000 x 1500 picture becomes 1035 x 776.
				int width = indicatorWidth - (indicatorWidth / 320) * 30 * 2 / 4;
				if (picW > width) {
					picH = picH * width / picW;
					picW = width;
				}
				MarginLayoutParams margins = new MarginLayoutParams(view.getLayoutParams());
				margins.setMargins(0, 0, 0, 0);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margins);
				layoutParams.height = picH;
				layoutParams.width = picW;
				view.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * These header views are bound by the headView inject in initView; their declaration position
	 * in the class does not matter to ViewUtils.
	 */
	@ViewInject(R.id.praisesView)
	TextView praisesView;

	@ViewInject(R.id.praiseListView)
	LinearLayout praiseListView;

	@ViewInject(R.id.praisesLayout)
	RelativeLayout praisesLayout;

	/**
	 * Poll container with two states: share_no_vote_layout holds tappable options, and
	 * share_yes_vote_layout shows bars, counts and a tick on the chosen option.
	 */
	@ViewInject(R.id.share_vote_layout)
	LinearLayout share_vote_layout;

	@ViewInject(R.id.share_no_vote_layout)
	LinearLayout share_no_vote_layout;

	@ViewInject(R.id.share_yes_vote_layout)
	LinearLayout share_yes_vote_layout;

	@ViewInject(R.id.voteItem1NoView)
	TextView voteItem1NoView;

	@ViewInject(R.id.voteItem2NoView)
	TextView voteItem2NoView;

	@ViewInject(R.id.voteItem3NoView)
	TextView voteItem3NoView;

	@ViewInject(R.id.voteItem4NoView)
	TextView voteItem4NoView;

	@ViewInject(R.id.voteItem1YesLayout)
	RelativeLayout voteItem1YesLayout;

	@ViewInject(R.id.voteItem2YesLayout)
	RelativeLayout voteItem2YesLayout;

	@ViewInject(R.id.voteItem3YesLayout)
	RelativeLayout voteItem3YesLayout;

	@ViewInject(R.id.voteItem4YesLayout)
	RelativeLayout voteItem4YesLayout;

	@ViewInject(R.id.voteItemScale1View)
	TextView voteItemScale1View;

	@ViewInject(R.id.voteItemScale2View)
	TextView voteItemScale2View;

	@ViewInject(R.id.voteItemScale3View)
	TextView voteItemScale3View;

	@ViewInject(R.id.voteItemScale4View)
	TextView voteItemScale4View;

	@ViewInject(R.id.voteItem1YesView)
	TextView voteItem1YesView;

	@ViewInject(R.id.voteItem2YesView)
	TextView voteItem2YesView;

	@ViewInject(R.id.voteItem3YesView)
	TextView voteItem3YesView;

	@ViewInject(R.id.voteItem4YesView)
	TextView voteItem4YesView;

	@ViewInject(R.id.voteItem1YesImageView)
	ImageView voteItem1YesImageView;

	@ViewInject(R.id.voteItem2YesImageView)
	ImageView voteItem2YesImageView;

	@ViewInject(R.id.voteItem3YesImageView)
	ImageView voteItem3YesImageView;

	@ViewInject(R.id.voteItem4YesImageView)
	ImageView voteItem4YesImageView;

	@ViewInject(R.id.voteItem1Progress)
	ProgressBar voteItem1Progress;

	@ViewInject(R.id.voteItem2Progress)
	ProgressBar voteItem2Progress;

	@ViewInject(R.id.voteItem3Progress)
	ProgressBar voteItem3Progress;

	@ViewInject(R.id.voteItem4Progress)
	ProgressBar voteItem4Progress;

	/**
	 * Subject banner in the header, shown by initData when the post has a subject name.
	 */
	@ViewInject(R.id.subjectNameView)
	TextView subjectNameView;

	/**
	 * Resets every poll view and then rebuilds it, so each vote tap can call it again. Options
	 * come from the items text, counts from votesA to votesD, and isVote holds the chosen 1-based
	 * option or 0. Tapping an option raises that count locally, marks it chosen, redraws into the
	 * results state and sends the vote.
	 */
	private void initVote() {
		share_vote_layout.setVisibility(View.GONE);
		share_no_vote_layout.setVisibility(View.GONE);
		share_yes_vote_layout.setVisibility(View.GONE);

		voteItem1NoView.setVisibility(View.GONE);
		voteItem2NoView.setVisibility(View.GONE);
		voteItem3NoView.setVisibility(View.GONE);
		voteItem4NoView.setVisibility(View.GONE);

		voteItem1NoView.setOnClickListener(null);
		voteItem2NoView.setOnClickListener(null);
		voteItem3NoView.setOnClickListener(null);
		voteItem4NoView.setOnClickListener(null);

		voteItem1YesLayout.setVisibility(View.GONE);
		voteItem2YesLayout.setVisibility(View.GONE);
		voteItem3YesLayout.setVisibility(View.GONE);
		voteItem4YesLayout.setVisibility(View.GONE);

		voteItem1YesImageView.setVisibility(View.GONE);
		voteItem2YesImageView.setVisibility(View.GONE);
		voteItem3YesImageView.setVisibility(View.GONE);
		voteItem4YesImageView.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(share.getItems())) {
			// The commons-lang split treats each of '#' and '*' as a separator and merges runs, so
			// "A#*#B#*#C" yields three items; an option containing '*' would also split.
			String[] items = StringUtils.split(share.getItems(), "#*#");

			int votelTotal = share.getVotesA() + share.getVotesB() + share.getVotesC() + share.getVotesD();

			int votesAProgress = 0;
			int votesBProgress = 0;
			int votesCProgress = 0;
			int votesDProgress = 0;
			// Percentages are truncated and the last option takes the remainder so the bars sum to
			// 100; votes 1, 1, 1 give 33, 33, 34. With no votes, or an item count other than 2 to
			// 4, all bars stay at 0.
			if (votelTotal > 0) {
				if (items.length == 4) {
					votesAProgress = share.getVotesA() * 100 / votelTotal;
					votesBProgress = share.getVotesB() * 100 / votelTotal;
					votesCProgress = share.getVotesC() * 100 / votelTotal;
					votesDProgress = 100 - votesAProgress - votesBProgress - votesCProgress;
				} else if (items.length == 3) {
					votesAProgress = share.getVotesA() * 100 / votelTotal;
					votesBProgress = share.getVotesB() * 100 / votelTotal;
					votesCProgress = 100 - votesAProgress - votesBProgress;
				} else if (items.length == 2) {
					votesAProgress = share.getVotesA() * 100 / votelTotal;
					votesBProgress = 100 - votesAProgress;
				}
			}

			// Only the first four options are rendered; the tick shows on the option whose number
			// equals isVote.
			for (int i = 0; i < items.length; i++) {
				if (i == 0) {
					voteItem1YesView.setText(items[i]);
					voteItem1Progress.setProgress(votesAProgress);
					voteItemScale1View.setText(share.getVotesA() + "票");
					if (share.getIsVote() == 1) {
						voteItem1YesImageView.setVisibility(View.VISIBLE);
					}
					voteItem1YesLayout.setVisibility(View.VISIBLE);

					voteItem1NoView.setText(items[i]);
					voteItem1NoView.setVisibility(View.VISIBLE);
					voteItem1NoView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							share.setVotesA(share.getVotesA() + 1);
							share.setIsVote(1);
							initVote();
							voteShare(1);
						}
					});
				}

				if (i == 1) {
					voteItem2YesView.setText(items[i]);
					voteItem2Progress.setProgress(votesBProgress);
					voteItemScale2View.setText(share.getVotesB() + "票");
					if (share.getIsVote() == 2) {
						voteItem2YesImageView.setVisibility(View.VISIBLE);
					}
					voteItem2YesLayout.setVisibility(View.VISIBLE);

					voteItem2NoView.setText(items[i]);
					voteItem2NoView.setVisibility(View.VISIBLE);
					voteItem2NoView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							share.setVotesB(share.getVotesB() + 1);
							share.setIsVote(2);
							initVote();
							voteShare(2);
						}
					});
				}

				if (i == 2) {
					voteItem3YesView.setText(items[i]);
					voteItem3Progress.setProgress(votesCProgress);
					voteItemScale3View.setText(share.getVotesC() + "票");
					if (share.getIsVote() == 3) {
						voteItem3YesImageView.setVisibility(View.VISIBLE);
					}
					voteItem3YesLayout.setVisibility(View.VISIBLE);

					voteItem3NoView.setText(items[i]);
					voteItem3NoView.setVisibility(View.VISIBLE);
					voteItem3NoView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							share.setVotesC(share.getVotesC() + 1);
							share.setIsVote(3);
							initVote();
							voteShare(3);
						}
					});
				}

				if (i == 3) {
					voteItem4YesView.setText(items[i]);
					voteItem4Progress.setProgress(votesDProgress);
					voteItemScale4View.setText(share.getVotesD() + "票");
					if (share.getIsVote() == 4) {
						voteItem4YesImageView.setVisibility(View.VISIBLE);
					}
					voteItem4YesLayout.setVisibility(View.VISIBLE);

					voteItem4NoView.setText(items[i]);
					voteItem4NoView.setVisibility(View.VISIBLE);
					voteItem4NoView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							share.setVotesD(share.getVotesD() + 1);
							share.setIsVote(4);
							initVote();
							voteShare(4);
						}
					});
				}
			}

			// Any positive isVote shows the results view; otherwise the tappable options show.
			if (share.getIsVote() > 0) {
				share_yes_vote_layout.setVisibility(View.VISIBLE);
			} else {
				share_no_vote_layout.setVisibility(View.VISIBLE);
			}

			share_vote_layout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 获取评论列表
	 * 
	 * @param type
	 */
	private void getCommentList(final int type) {
		// Loads comments: type 11 restarts from the first page, and type 10 appends the page after
		// the last loaded comment id. Both end in a handler message of the same number, which
		// redraws and stops the matching spinner. With no network the message is still sent so the
		// spinner stops.
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
			if (type == 11) {
				myHandler.sendEmptyMessage(11);
			} else {
				myHandler.sendEmptyMessage(10);
			}

		} else {
			Map<String, String> params = new HashMap<String, String>();
			if (type == 11) {
				// A refresh swaps in a fresh list before the request, so lastId is not sent and
				// the first page is requested.
				commentList = new ArrayList<ShareComment>();
			}
			// Paging key: for example, if the last loaded comment has id 512, the next page is
			// requested with lastId 512.
			if (commentList.size() > 0) {
				params.put("lastId", String.valueOf(commentList.get(commentList.size() - 1).getCommentId()));
			}
			params.put("shareId", String.valueOf(share.getShareId()));

			User user = UserService.get(mContext);
			if (user != null) {
				params.put("userId", String.valueOf(user.getUserId()));
			}

			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/getCommentList.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						// Success is only ret "1"; a missing ret throws inside the try, and the
						// catch stops the spinner.
						if (jsonObject.getString("ret").equals("1")) {
							Message msg = myHandler.obtainMessage();
							msg.what = type;

							JSONArray jsonArray = jsonObject.getJSONArray("commentList");
							if (jsonArray != null && jsonArray.size() > 0) {
								ShareComment comment;
								for (int i = 0; i < jsonArray.size(); i++) {
									comment = JSONObject.toJavaObject((JSONObject) jsonArray.get(i), ShareComment.class);
									commentList.add(comment);
								}
							}
							// The message is sent even when the page is empty, so the empty-state
							// block can show.
							myHandler.sendMessage(msg);
						} else {
							String msg = jsonObject.getString("msg");
							showToast(msg);
							if (type == 11) {
								share_commentList.onRefreshComplete();
							} else {
								share_commentList.onLoadMoreComplete();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (type == 11) {
							share_commentList.onRefreshComplete();
						} else {
							share_commentList.onLoadMoreComplete();
						}
					}
				}

				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
					if (type == 11) {
						share_commentList.onRefreshComplete();
					} else {
						share_commentList.onLoadMoreComplete();
					}
					if (HttpUtil.detect(ShareInfoActivity.this)) {
						showToast("加载失败，请重试..");
					} else {
						showToast("请检查你的网络");
					}
				}
			});
		}
	}

	/**
	 * 查看大图页面
	 * 
	 * @param smallPic
	 */
	public void showPics(String smallPic, boolean isShowSharePic, int current) {
		// Opens the full-screen viewer at index `current`. URLs are split on ';' and each "s.jpg"
		// is replaced by "l.jpg", so "p/1s.jpg;p/2s.jpg" opens "p/1l.jpg" and "p/2l.jpg".
		Intent intent = new Intent(this, ImageActivity.class);
		ArrayList<String> images = new ArrayList<String>();
		String[] picsUrls = StringUtils.split(smallPic, ";");
		for (String s : picsUrls) {
			images.add(s.replace("s.jpg", "l.jpg"));
		}
		intent.putStringArrayListExtra("images", images);
		intent.putExtra("isHideSave", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("current", current);
		startActivity(intent);
	}

	/**
	 * Message 9 redraws the post and hot comments after getShareInfo, 10 redraws after a page
	 * append, a delete or a praise change, and 11 redraws after a first-page load. Both list cases
	 * toggle the empty state from the current commentList size and end the spinner 1.5 s later.
	 */
	@SuppressLint({ "HandlerLeak", "NewApi" })
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 9:
				initShare();
				initHotComments(commentListArr);
				break;
			case 10: // 加载更多
				if (commentList.size() == 0) {
					tv_nodata.setVisibility(View.VISIBLE);
					share_all_comment_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_item_shape));
				} else {
					tv_nodata.setVisibility(View.GONE);
					share_all_comment_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_comment_item_top_shape));
				}
				commentAdapter.change(commentList);
				myHandler.postDelayed(new Runnable() {
					public void run() {
						share_commentList.onLoadMoreComplete();
					}
				}, 1500);
				break;
			case 11: // 刷新
				if (commentList.size() == 0) {
					tv_nodata.setVisibility(View.VISIBLE);
					share_all_comment_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_item_shape));
				} else {
					tv_nodata.setVisibility(View.GONE);
					share_all_comment_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_comment_item_top_shape));
				}
				commentAdapter.change(commentList);
				myHandler.postDelayed(new Runnable() {
					public void run() {
						share_commentList.onRefreshComplete();
					}
				}, 1500);
				break;
			}
		};
	};

	/**
	 * Taps on comment rows require login. Another user's comment opens the reply/report menu, and
	 * one's own opens the delete menu; the bounds check drops taps on rows outside commentList,
	 * such as a footer.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if (position >= 1) {
			User user = UserService.get(mContext);
			if (user == null) {
				sendBroadcast(new Intent("com.beldetor.ACTION_LOGIN_SHOW"));
			} else {
				// 评论从列表第三项开始，前面是头部视图
				if (position != 1) {
					if (position - 2 >= 0 && position - 2 < commentList.size()) {
						final ShareComment comment = commentList.get(position - 2);
						if (comment.getUserId() != user.getUserId()) {
							revertShareOrmantComment(user, comment);
						} else {
							deleteComment(user.getUserId(), comment.getCommentId());
						}
					}
				}
			}
		}
	}

	SelectPicPopupWindow revertMenuWindow;

	/**
	 * Menu for another user's comment, showing only a reply button and a report button. A reply
	 * needs no speaking ban and a score level at or above the config threshold for the user's sex:
	 * "女" uses the female threshold, "男" the other. Any other sex name always gets the comment
	 * tip.
	 */
	private void revertShareOrmantComment(final User user, final ShareComment comment) {
		revertMenuWindow = new SelectPicPopupWindow(ShareInfoActivity.this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_one:
					Config config = ConfigService.get(ShareInfoActivity.this);
					if (user.getIsBanSpeak() == 0) {
						if (("女".equals(user.getSexName()) && user.getScoreLevel() >= config.getFcommentScoreLevel()) || ("男".equals(user.getSexName()) && user.getScoreLevel() >= config.getCommentLevel())) {

							Intent intent = new Intent(ShareInfoActivity.this, PublishActivity.class);
							// The quoted text for the reply composer follows the same rule as the
							// praise summary: the words, or picture/voice tags when there are
							// none.
							String rword = "";
							if (StringUtils.isEmpty(comment.getWords())) {
								if (!StringUtils.isEmpty(comment.getPics())) {
									rword += "【图片】";
								}
								if (!StringUtils.isEmpty(comment.getSounds())) {
									rword += "【语音】";
								}
							} else {
								rword = comment.getWords();
							}
							Bundle bundle = new Bundle();
							bundle.putLong("shareId", share.getShareId());
							bundle.putInt("shareIsAnonym", share.getIsAnonym());
							bundle.putLong("shareUserId", share.getUserId());
							bundle.putString("rword", rword);
							bundle.putInt("rfloor", comment.getFloor());
							bundle.putString("rnickname", comment.getNickname());
							bundle.putLong("rcommentId", comment.getCommentId());
							intent.putExtras(bundle);
							startActivity(intent);

						} else {
							if ("女".equals(user.getSexName())) {
								dialogmsg(config.getFcommentScoreMsg());
							} else {
								dialogmsg(config.getCommentTip());
							}
						}
					} else if (user.getIsBanSpeak() == 1) {
						// Ban state 1 fills the remaining days into the DAYS placeholder; any
						// other non-zero state is treated as a permanent device ban.
						dialogmsg("您发表的言论被多人举报，您已被禁言，还有DAYS天可以解禁".replace("DAYS", "" + user.getBanSpeakDays()));
					} else { // 封设备
						dialogmsg("您发表的言论被多人举报，您的设备已被永久禁言");
					}
					break;
				case R.id.btn_two:
					informantComment(comment.getCommentId(), user.getUserId());
					break;

				default:
					break;
				}
				revertMenuWindow.dismiss();
			}
		});
		revertMenuWindow.v1.setVisibility(View.VISIBLE);
		revertMenuWindow.btn_one.setVisibility(View.VISIBLE);
		revertMenuWindow.btn_one.setText("回复");
		revertMenuWindow.btn_two.setText("举报");
		revertMenuWindow.v2.setVisibility(View.GONE);
		revertMenuWindow.btn_one_s.setVisibility(View.GONE);
		revertMenuWindow.btn_two_s.setVisibility(View.GONE);
		revertMenuWindow.btn_three.setVisibility(View.GONE);
		revertMenuWindow.btn_three_s.setVisibility(View.GONE);
		// All popups here anchor to the same report_delete_show view, at the bottom and centered.
		revertMenuWindow.showAtLocation((View) findViewById(R.id.report_delete_show), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 获取帖子详细信息
	 */
	public void getShareInfo() {
		// Re-fetches the post with isView 0 and, on success, replaces `share` and commentListArr
		// and posts message 9 to redraw. With no network, message 9 still redraws the current
		// state. A reply saying the post was deleted also removes its locally stored copy.
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
			myHandler.sendEmptyMessage(9);
		} else {
			User user = UserService.get(this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("shareId", String.valueOf(share.getShareId()));
			params.put("isView", String.valueOf(0));
			if (user != null) {
				params.put("userId", String.valueOf(user.getUserId()));
			}

			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/getShareInfo.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						if (jsonObject.getString("ret").equals("1")) {
							// The response object itself carries "share" and "commentList", in the
							// same shape as the intent payload read by initData.
							JSONObject shareInfoJson = new JSONObject(jsonObject);
							JSONObject shareJson = shareInfoJson.getJSONObject("share");
							share = JSONObject.toJavaObject(shareJson, ShareNew.class);
							commentListArr = shareInfoJson.getJSONArray("commentList");

							Message msg = myHandler.obtainMessage();
							msg.what = 9;
							myHandler.sendMessage(msg);
						} else {
							String msg = jsonObject.getString("msg");
							Toast.makeText(ShareInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
							if ("帖子已被删除".equals(msg)) {
								ShareNewService.deleteById(mContext, share.getShareId());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
					if (HttpUtil.detect(ShareInfoActivity.this)) {
						Toast.makeText(ShareInfoActivity.this, "加载失败，请重试...", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ShareInfoActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	SelectPicPopupWindowMant informantMenuWindow;

	/**
	 * Report menu for a comment; its four buttons send report types 0 to 3.
	 */
	private void informantComment(final long commentId, final long userId) {
		informantMenuWindow = new SelectPicPopupWindowMant(ShareInfoActivity.this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_one:
					mantCommentinfo(commentId, userId, 0);
					break;
				case R.id.btn_two:
					mantCommentinfo(commentId, userId, 1);
					break;
				case R.id.btn_three:
					mantCommentinfo(commentId, userId, 2);
					break;
				case R.id.btn_fore:
					mantCommentinfo(commentId, userId, 3);
					break;
				default:
					break;
				}
				informantMenuWindow.dismiss();
			}
		});
		informantMenuWindow.showAtLocation((View) findViewById(R.id.report_delete_show), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * Confirmation popup; only its first button deletes, and any tap closes it.
	 */
	private void deleteComment(final long userId, final long commentId) {
		deleteCommentMenuWindow = new SelectPicPopupWindowDelete(ShareInfoActivity.this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_one:
					deleteCommentinfo(share.getShareId(), userId, commentId);
					break;
				default:
					break;
				}
				deleteCommentMenuWindow.dismiss();
			}
		});
		deleteCommentMenuWindow.showAtLocation((View) findViewById(R.id.report_delete_show), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * Sends a comment report with the chosen type; the reply only produces a toast.
	 */
	private void mantCommentinfo(final long commentId, final long userId, final int type) {

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("commentId", String.valueOf(commentId));
			params.put("type", String.valueOf(type));
			params.put("userId", String.valueOf(userId));

			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/informantComment.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						if (jsonObject.getString("ret").equals("1")) {
							UIHelper.show(ShareInfoActivity.this, "举报成功！");
						} else {
							String msg = jsonObject.getString("msg");
							showToast(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
					if (HttpUtil.detect(ShareInfoActivity.this)) {
						showToast("加载失败，请重试!");
					} else {
						showToast("请检查你的网络!");
					}
				}
			});
		}
	}

	/**
	 * Deletes a comment on the server. On success it lowers the post's comment count, removes the
	 * first entry with this id from both lists, redraws the hot slots and posts message 10 to
	 * redraw the paged list. Nothing local changes until the server confirms.
	 */
	private void deleteCommentinfo(final long shareId, final long userId, final long commentId) {

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("commentId", String.valueOf(commentId));
			params.put("shareId", String.valueOf(shareId));
			params.put("userId", String.valueOf(userId));

			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/deleteComment.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						if (jsonObject.getString("ret").equals("1")) {
							UIHelper.show(ShareInfoActivity.this, "评论删除成功！");
							// 删除自己评论贴子评论数减1
							share.setComments(share.getComments() - 1);
							share_comments.setText("评论 (" + share.getComments() + ")");
							for (int i = 0; i < commentList.size(); i++) {
								ShareComment comment = commentList.get(i);
								if (comment.getCommentId() == commentId) {
									commentList.remove(i);
									break;
								}
							}

							for (int i = 0; i < hotCommentList.size(); i++) {
								ShareComment c = hotCommentList.get(i);
								if (c.getCommentId() == commentId) {
									hotCommentList.remove(i);
									break;
								}
							}
							initHotCommentLayout();

							myHandler.sendEmptyMessage(10);
						} else {
							String msg = jsonObject.getString("msg");
							showToast(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
					if (HttpUtil.detect(ShareInfoActivity.this)) {
						showToast("加载失败，请重试!");
					} else {
						showToast("请检查你的网络!");
					}
				}
			});
		}
	}

	/**
	 * 点赞
	 */
	private void praiseShare() {
		// Toggles the viewer's praise on the post. The count, icons and isPraises change at once,
		// whatever the request's outcome, and the request goes through the list fragment when one
		// exists. An isPraises value other than 0 or 1 changes nothing but is still broadcast.
		User user = UserService.get(this);
		if (user != null) {
			if (share.getIsPraises() == 0) {
				if (listFragment != null) {
					listFragment.praiseShare(share.getShareId(), user.getUserId(), true);
				} else {
					praiseShare(share.getShareId(), user.getUserId(), true);
				}

				share.setPraises(share.getPraises() + 1);
				share_praises.setText("点赞 (" + share.getPraises() + ")");
				share_praise_on.setVisibility(View.VISIBLE);
				share_praise_off.setVisibility(View.GONE);
				share.setIsPraises(1);
			} else if (share.getIsPraises() == 1) {
				if (listFragment != null) {
					listFragment.cancelpraiseShare(share.getShareId(), user.getUserId(), true);
				} else {
					cancelpraiseShare(share.getShareId(), user.getUserId(), true);
				}

				share.setPraises(share.getPraises() - 1);
				share_praises.setText("点赞 (" + share.getPraises() + ")");
				share.setIsPraises(0);
				share_praise_on.setVisibility(View.GONE);
				share_praise_off.setVisibility(View.VISIBLE);
			}

			sendResult(false);
		} else {
			sendBroadcast(new Intent("com.beldetor.ACTION_LOGIN_SHOW"));
		}
	}

	/**
	 * Toggles the collect state the same way as praiseShare: the toast and label change before the
	 * request returns, and the request goes through the fragment when present.
	 */
	private void addCollect() {
		User user = UserService.get(this);
		if (user != null) {
			if (share.getIsCollects() == 0) {
				if (listFragment != null) {
					listFragment.addCollect(share.getShareId(), user.getUserId(), true);
				} else {
					addCollect(share.getShareId(), user.getUserId(), true);
				}
				showToast("收藏成功");

				share.setIsCollects(1);
				share_collect_text.setText("已收藏");
			} else if (share.getIsCollects() == 1) {
				if (listFragment != null) {
					listFragment.deleteCollect(share.getShareId(), user.getUserId(), true);
				} else {
					deleteCollect(share.getShareId(), user.getUserId(), true);
				}
				showToast("已取消收藏");

				share.setIsCollects(0);
				share_collect_text.setText("收藏");
			}

			sendResult(false);
		} else {
			sendBroadcast(new Intent("com.beldetor.ACTION_LOGIN_SHOW"));
		}
	}

	/**
	 * Sends a vote, with option 1 to 4 meaning A to D. Through the fragment nothing is broadcast
	 * here; on the local path the changed post is broadcast first, and a missing HttpUtils drops
	 * the request silently. The reply is only logged.
	 */
	private void voteShare(final int voteOption) {
		if (listFragment != null) {
			listFragment.voteShare(share.getShareId(), getLoginUser().getUserId(), voteOption);
		} else {
			sendResult(false);
			Map<String, String> params = new HashMap<String, String>();
			params.put("shareId", share.getShareId() + "");
			params.put("voteOption", voteOption + "");
			params.put("userId", getLoginUser().getUserId() + "");

			HttpUtils httpUtils = HttpUtil.getInstance(this);
			if (httpUtils != null) {
				httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/voteShare.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
							LogUtils.e(responseInfo.result);
							String code = jsonObject.getString("ret");
							if (code != null && code.equals("1")) {

							} else {
								LogUtils.e("投票失败" + code);
							}
						} catch (Exception e) {
							LogUtils.e("投票失败", e);
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException exception, String msg) {
						LogUtils.e("投票异常," + msg, exception);
					}
				});
			}
		}
	}

	/**
	 * One player serves every clip. Tapping the clip already playing stops it, and tapping another
	 * stops the current one and starts the new one. Preparation is asynchronous, and onPrepared
	 * starts playback only while lastSounds is set, so a stop tap during loading leaves it silent.
	 * Any exception restores the static icon and clears the tracking fields.
	 */
	public void playSounds(ImageView share_sounds, ImageView share_sounds_playing, String soundsUrl) {
		try {
			if (lastSounds != null) {
				lastSoundsPlaying.setVisibility(View.GONE);
				lastSounds.setVisibility(View.VISIBLE);
				((AnimationDrawable) lastSoundsPlaying.getDrawable()).stop();
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}

				// Same icon as before means the tap was a stop, so tracking is cleared and nothing
				// new starts.
				if (share_sounds == lastSounds) {
					lastSounds = null;
					lastSoundsPlaying = null;
					return;
				}
			}

			share_sounds.setVisibility(View.GONE);
			share_sounds_playing.setVisibility(View.VISIBLE);
			((AnimationDrawable) share_sounds_playing.getDrawable()).start();

			lastSounds = share_sounds;
			lastSoundsPlaying = share_sounds_playing;

			// reset is needed before setDataSource because the player may still hold the previous
			// clip.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(soundsUrl);
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					if (lastSounds != null) {
						mp.start();
					}
				}
			});
			// Returning true marks the error as handled, so no completion callback follows;
			// stopMediaPlayer resets the icons.
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					stopMediaPlayer();
					return true;
				}
			});
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			((AnimationDrawable) share_sounds_playing.getDrawable()).stop();
			share_sounds_playing.setVisibility(View.GONE);
			share_sounds.setVisibility(View.VISIBLE);
			lastSoundsPlaying = null;
			lastSounds = null;
		}
	}

	/**
	 * "More" menu for the post owner. The share targets map to sharePost types 0 to 4, collect
	 * toggles, and the report button, given a delete icon and label, calls deleteShareInfo with no
	 * further confirmation.
	 */
	private void deleteShare() {
		deleteShareMenuWindow = new ShareSelectPopupWindow(ShareInfoActivity.this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_share_qq:
					sharePost(0);
					break;
				case R.id.btn_share_qq_space:
					sharePost(1);
					break;
				case R.id.btn_share_wx:
					sharePost(2);
					break;
				case R.id.btn_share_wx_friend:
					sharePost(3);
					break;
				case R.id.btn_share_sina:
					sharePost(4);
					break;
				case R.id.btn_addCollect:
					addCollect();
					break;
				case R.id.btn_informant:
					deleteShareInfo();
					break;
				default:
					break;
				}
				deleteShareMenuWindow.dismiss();
			}
		});
		if (share.getIsCollects() == 1) {
			deleteShareMenuWindow.btn_addCollect.setText("取消收藏");
		} else {
			deleteShareMenuWindow.btn_addCollect.setText("收藏");
		}

		Drawable drawable = getResources().getDrawable(R.drawable.tq_share_delete_bg);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		deleteShareMenuWindow.btn_informant.setCompoundDrawables(null, drawable, null, null);
		deleteShareMenuWindow.btn_informant.setText("删除");
		deleteShareMenuWindow.showAtLocation((View) findViewById(R.id.report_delete_show), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * "More" menu for other users' posts, the same as deleteShare except that the last button
	 * opens the report-reason menu.
	 */
	private void informantShare() {
		informantShareMenuWindow = new ShareSelectPopupWindow(ShareInfoActivity.this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_share_qq:
					sharePost(0);
					break;
				case R.id.btn_share_qq_space:
					sharePost(1);
					break;
				case R.id.btn_share_wx:
					sharePost(2);
					break;
				case R.id.btn_share_wx_friend:
					sharePost(3);
					break;
				case R.id.btn_share_sina:
					sharePost(4);
					break;
				case R.id.btn_addCollect:
					addCollect();
					break;
				case R.id.btn_informant:
					informantShareMenu();
					break;
				default:
					break;
				}
				informantShareMenuWindow.dismiss();
			}
		});
		if (share.getIsCollects() == 1) {
			informantShareMenuWindow.btn_addCollect.setText("取消收藏");
		} else {
			informantShareMenuWindow.btn_addCollect.setText("收藏");
		}
		informantShareMenuWindow.showAtLocation((View) findViewById(R.id.report_delete_show), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	SelectPicPopupWindowMant informantShareMenuWindowMant;

	/**
	 * Report reasons for the post, sending types 0 to 3; it requires login and otherwise
	 * broadcasts the login prompt.
	 */
	private void informantShareMenu() {
		final User user = UserService.get(mContext);
		if (user == null) {
			sendBroadcast(new Intent("com.beldetor.ACTION_LOGIN_SHOW"));
		} else {
			informantShareMenuWindowMant = new SelectPicPopupWindowMant(ShareInfoActivity.this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_one:
						mantShareinfo(share.getShareId(), user.getUserId(), 0);
						break;
					case R.id.btn_two:
						mantShareinfo(share.getShareId(), user.getUserId(), 1);
						break;
					case R.id.btn_three:
						mantShareinfo(share.getShareId(), user.getUserId(), 2);
						break;
					case R.id.btn_fore:
						mantShareinfo(share.getShareId(), user.getUserId(), 3);
						break;
					default:
						break;
					}
					informantShareMenuWindowMant.dismiss();
				}
			});
			informantShareMenuWindowMant.showAtLocation((View) findViewById(R.id.report_delete_show), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

	}

	/**
	 * Sends a post report with the chosen type; the reply only produces a toast.
	 */
	private void mantShareinfo(final long shareId, final long userId, final int type) {

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("shareId", String.valueOf(shareId));
			params.put("type", String.valueOf(type));
			params.put("userId", String.valueOf(userId));

			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/informantShare.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						if (jsonObject.getString("ret").equals("1")) {
							UIHelper.show(ShareInfoActivity.this, "举报成功！");
						} else {
							String msg = jsonObject.getString("msg");
							showToast(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
					if (HttpUtil.detect(ShareInfoActivity.this)) {
						showToast("加载失败，请重试!");
					} else {
						showToast("请检查你的网络!");
					}
				}
			});
		}
	}

	/**
	 * Shares the post as a link card. Type 0 is a QQ chat, 1 QZone (cflag 1), 2 a WeChat chat, 3
	 * the WeChat timeline, and anything else Weibo. The image comes from the first picture cell,
	 * or the app icon when there are no pictures or no cache. Errors after the image step are
	 * logged and the share is dropped.
	 */
	private void sharePost(int type) {
		Bitmap snapshot = null;
		if (share.getPics() != null) {
			sharePic1View.setDrawingCacheEnabled(true);
			// 获得Bitmap对象
			Bitmap cache = sharePic1View.getDrawingCache();
			if (cache != null) {
				snapshot = Bitmap.createBitmap(cache);
			}
			sharePic1View.setDrawingCacheEnabled(false);
		}
		if (snapshot == null) {
			BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.icon);
			snapshot = drawable.getBitmap();
		}
		String description = share.getWords();
		if (description == null) {
			description = "";
		}
		// The text is cut to its first 140 characters and used as summary, WeChat title and
		// description, and Weibo default text.
		if (description.length() > 140) {
			description = description.substring(0, 140);
		}

		String url = null;
		try {
			// The link carries the post id encrypted with DesUtil and URL-encoded; if either step
			// throws, the url stays null and the share is still sent.
			url = ConfigData.WEB_APP_URL + "share/share.htm?key=" + URLEncoder.encode(DesUtil.encrypt(share.getShareId() + "", ConfigData.WEB_APP_SECRET_KEY), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This fixed title is used for the QQ title and app name and for the Weibo card; WeChat
		// uses the description as title instead.
		String title = "辣妈志";

		File file;
		// QQ takes a local image path, so the picture is written to a fixed temp file, on external
		// storage when it is mounted and otherwise in app files; each share overwrites it.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			file = new File(Environment.getExternalStorageDirectory(), "lmz_temp_photo.jpg");
		} else {
			file = new File(getFilesDir(), "lmz_temp_photo.jpg");
		}
		try {
			if (snapshot != null) {
				// Only the QQ types write the file; the other targets pass the bitmap directly.
				if (type == 0 || type == 1) {
					FileOutputStream out = new FileOutputStream(file);
					if (snapshot.compress(Bitmap.CompressFormat.PNG, 100, out)) {
						out.flush();
						out.close();
					}
				}

				if (type == 0 || type == 1) {
					Bundle params = new Bundle();
					params.putString("title", title);
					params.putString("imageLocalUrl", file.getAbsolutePath());
					params.putString("summary", description);
					params.putString("targetUrl", url);
					params.putString("appName", title);

					params.putInt("req_type", 1);
					if (type == 1) {
						params.putInt("cflag", 1);
					} else {
						params.putInt("cflag", 0);
					}

					OpenAuthService.getInstance().getTencentQQ(this).shareToQQ(this, params, qqShareListener);
				} else if (type == 2 || type == 3) {
					IWXAPI wxApi = OpenAuthService.getInstance().getWXAPI(this);

					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = url;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = description;
					msg.description = description;
					// WeChat and Weibo get a 120 x 120 thumbnail, stretched to a square whatever
					// the source ratio.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(snapshot, 120, 120, true);
					msg.thumbData = WxUtil.bmpToByteArray(thumbBmp, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("url");
					req.message = msg;
					// Type 3 posts to the timeline; type 2 sends to a chat.
					req.scene = type == 3 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
					wxApi.sendReq(req);
				} else {
					IWeiboShareAPI mWeiboShareAPI = OpenAuthService.getInstance().getWeiboShareApi(this, savedInstanceState);
					WebpageObject mediaObject = new WebpageObject();
					mediaObject.identify = Utility.generateGUID();
					mediaObject.title = title;
					mediaObject.description = description;
					Bitmap thumbBmp = Bitmap.createScaledBitmap(snapshot, 120, 120, true);
					mediaObject.setThumbImage(thumbBmp);
					mediaObject.actionUrl = url;
					mediaObject.defaultText = description;

					WeiboMessage weiboMessage = new WeiboMessage();
					weiboMessage.mediaObject = mediaObject;

					SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
					request.transaction = String.valueOf(System.currentTimeMillis());
					request.message = weiboMessage;
					mWeiboShareAPI.sendRequest(ShareInfoActivity.this, request);
				}
			}
		} catch (Exception e) {
			Log.e("ShareInfo", "shareInfo", e);
		}
	}

	/**
	 * Transaction tag for WeChat: the type followed by the current time in milliseconds, or the
	 * time alone when the type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public String getPageName() {
		return "ShareInfoPage";
	}

	/**
	 * Author head, name and level call viewUserInfo. Back returns the current counts and flags to
	 * the caller with isDelete 0, and "more" opens the owner's or the visitor's menu. topic_review
	 * checks login and bans before opening the composer, while ly_share_talking opens it with
	 * neither check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.user_head:
			viewUserInfo();
			break;
		case R.id.user_nickname:
			viewUserInfo();
			break;
		case R.id.user_score_level:
			viewUserInfo();
			break;

		case R.id.btn_back:
			// The extras are written into the intent this activity was started with, and that same
			// intent is returned as the result.
			Intent intent = getIntent();
			intent.putExtra("shareId", share.getShareId());
			intent.putExtra("isDelete", 0);
			intent.putExtra("comments", share.getComments());
			intent.putExtra("praises", share.getPraises());
			intent.putExtra("isPraises", share.getIsPraises());
			intent.putExtra("isCollects", share.getIsCollects());
			setResult(RESULT_OK, getIntent());
			clickBack();
			break;

		case R.id.btn_more:
			User user = UserService.get(mContext);
			if (user == null) {
				sendBroadcast(new Intent("com.beldetor.ACTION_LOGIN_SHOW"));
			} else {
				long userId = user.getUserId();
				if (share.getUserId() == userId) {
					deleteShare();
				} else {
					informantShare();
				}
			}
			break;

		case R.id.topic_review: // 回复帖子
			User user1 = UserService.get(mContext);
			if (user1 == null) {
				sendBroadcast(new Intent("com.beldetor.ACTION_LOGIN_SHOW"));
			} else {
				ConfigService.get(mContext);
				// Ban state 0 may comment, 1 shows the days left, and anything else is treated as
				// a device ban.
				if (user1.getIsBanSpeak() == 0) {
					Intent intent1 = new Intent(ShareInfoActivity.this, PublishActivity.class);
					intent1.putExtra("shareId", share.getShareId());
					intent1.putExtra("shareWords", share.getWords());
					intent1.putExtra("shareIsAnonym", share.getIsAnonym());
					intent1.putExtra("shareUserId", share.getUserId());
					startActivity(intent1);
				} else if (user1.getIsBanSpeak() == 1) {
					dialogmsg("您发表的言论被多人举报，您已被禁言，还有DAYS天可以解禁".replace("DAYS", "" + user1.getBanSpeakDays()));
				} else { // 封设备
					dialogmsg("您发表的言论被多人举报，您的设备已被永久禁言");
				}
			}
			break;

		case R.id.share_sounds_layout:
			playSounds(share_sounds, share_sounds_playing, share.getSounds());
			break;

		case R.id.shareCollectLayout:
			addCollect();
			break;
		case R.id.ly_share_talking:
			Intent intent1 = new Intent(ShareInfoActivity.this, PublishActivity.class);
			intent1.putExtra("shareId", share.getShareId());
			intent1.putExtra("shareWords", share.getWords());
			intent1.putExtra("shareIsAnonym", share.getIsAnonym());
			intent1.putExtra("shareUserId", share.getUserId());
			startActivity(intent1);
			break;

		case R.id.share_praise_layout:
			praiseShare();
			break;
		}
	}

	/**
	 * 点赞
	 * 
	 * @param commentId
	 * @param shareId
	 * @param commentUserId
	 * @param userId
	 */
	public void praiseComment(final long commentId, final long shareId, final long commentUserId, final long userId, final String commentWords, final boolean isHotComment) {
		// Praises a comment on the server. Only after ret "1" does it update the local copy:
		// isHotComment true updates the matching entry in commentList and redraws the list via
		// message 10, and false updates hotCommentList and redraws the hot slots. A missing
		// HttpUtils skips the request.
		Map<String, String> params = new HashMap<String, String>();
		params.put("commentId", String.valueOf(commentId));
		params.put("commentUserId", String.valueOf(commentUserId));
		params.put("commentWords", commentWords);
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/praiseComment.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						if (jsonObject.getString("ret").equals("1")) {
							if (isHotComment) {
								for (int i = 0; i < commentList.size(); i++) {
									if (commentId == commentList.get(i).getCommentId()) {
										commentList.get(i).setPraises(commentList.get(i).getPraises() + 1);
										commentList.get(i).setIsPraises(1);
										myHandler.sendEmptyMessage(10);
										break;
									}
								}
							} else {
								for (int i = 0; i < hotCommentList.size(); i++) {
									if (commentId == hotCommentList.get(i).getCommentId()) {
										hotCommentList.get(i).setPraises(hotCommentList.get(i).getPraises() + 1);
										hotCommentList.get(i).setIsPraises(1);
										initHotCommentLayout();
										break;
									}
								}
							}
						} else {
							String msg = jsonObject.getString("msg");
							showToast(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
					if (HttpUtil.detect(ShareInfoActivity.this)) {
						showToast("加载失败，请重试！");
					} else {
						showToast("请检查你的网络");
					}
				}
			});
		}
	}

	/**
	 * 取消点赞
	 * 
	 * @param commentId
	 * @param userId
	 */
	public void cancelpraiseComment(final long commentId, final long userId, final boolean isHotComment) {
		// Removes a comment praise, mirroring praiseComment: on success the matching entry in the
		// list chosen by isHotComment loses one praise and its flag.
		Map<String, String> params = new HashMap<String, String>();
		params.put("commentId", String.valueOf(commentId));
		params.put("userId", String.valueOf(userId));

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/cancelPraiseComment.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						if (jsonObject.getString("ret").equals("1")) {
							if (isHotComment) {
								for (int i = 0; i < commentList.size(); i++) {
									if (commentId == commentList.get(i).getCommentId()) {
										commentList.get(i).setPraises(commentList.get(i).getPraises() - 1);
										commentList.get(i).setIsPraises(0);
										myHandler.sendEmptyMessage(10);
										break;
									}
								}
							} else {
								for (int i = 0; i < hotCommentList.size(); i++) {
									if (commentId == hotCommentList.get(i).getCommentId()) {
										hotCommentList.get(i).setPraises(hotCommentList.get(i).getPraises() - 1);
										hotCommentList.get(i).setIsPraises(0);
										initHotCommentLayout();
										break;
									}
								}
							}
						} else {
							String msg = jsonObject.getString("msg");
							showToast(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
					if (HttpUtil.detect(ShareInfoActivity.this)) {
						showToast("加载失败，请重试！");
					} else {
						showToast("请检查你的网络");
					}
				}
			});
		}
	}

	/**
	 * Deletes the whole post, sending the post's own user id. On success it removes the stored
	 * copy, takes the row out of the list fragment, broadcasts with isDelete true, returns
	 * isDelete 1 to the caller and leaves the page.
	 */
	private void deleteShareInfo() {

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("shareId", String.valueOf(share.getShareId()));
			params.put("userId", String.valueOf(share.getUserId()));

			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/deleteShare.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						if (jsonObject.getString("ret").equals("1")) {
							UIHelper.show(ShareInfoActivity.this, "帖子删除成功");

							ShareNewService.deleteById(ShareInfoActivity.this, share.getShareId());
							if (listFragment != null) {
								listFragment.removeShare(share.getShareId());
							}

							sendResult(true);
							Intent intent = getIntent();
							intent.putExtra("shareId", share.getShareId());
							intent.putExtra("isDelete", 1);
							setResult(RESULT_OK, getIntent());
							clickBack();
						} else {
							String msg = jsonObject.getString("msg");
							showToast(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
					if (HttpUtil.detect(ShareInfoActivity.this)) {
						showToast("加载失败，请重试!");
					} else {
						showToast("请检查你的网络!");
					}
				}
			});
		}
	}

	/**
	 * Request used when no list fragment exists; the UI was already changed by addCollect, so a
	 * reply other than ret "1" changes nothing and only success shows a toast.
	 */
	public void addCollect(final long shareId, final long userId, boolean isChange) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/addCollect.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						if (jsonObject.getString("ret").equals("1")) {
							UIHelper.show(ShareInfoActivity.this, "收藏成功");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
					if (HttpUtil.detect(ShareInfoActivity.this)) {
						UIHelper.show(ShareInfoActivity.this, "加载失败，请重试！");
					} else {
						UIHelper.show(ShareInfoActivity.this, "请检查你的网络");
					}
				}
			});
		}
	}

	/**
	 * Counterpart of addCollect for removing a collect; only a successful reply shows a toast.
	 */
	public void deleteCollect(final long shareId, final long userId, boolean isChange) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", shareId + "");
		params.put("userId", userId + "");

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/deleteCollect.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						if (jsonObject.getString("ret").equals("1")) {
							UIHelper.show(ShareInfoActivity.this, "取消收藏成功");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
					if (HttpUtil.detect(ShareInfoActivity.this)) {
						UIHelper.show(ShareInfoActivity.this, "加载失败，请重试！");
					} else {
						UIHelper.show(ShareInfoActivity.this, "请检查你的网络");
					}
				}
			});
		}
	}

	/**
	 * 取消点赞
	 * 
	 * @param shareId
	 * @param userId
	 * @param isChange
	 */
	public void cancelpraiseShare(long shareId, long userId, boolean isChange) {
		// Removes the post praise on the server for the no-fragment path; the reply is parsed but
		// ignored, and only network failures show a toast.
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/cancelPraiseShare.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						if (jsonObject.getString("ret").equals("1")) {

						} else {

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
					if (HttpUtil.detect(ShareInfoActivity.this)) {
						Toast.makeText(ShareInfoActivity.this, "连接中，请稍候", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ShareInfoActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * 点赞
	 * 
	 * @param shareId
	 * @param userId
	 * @param isChange
	 */
	public void praiseShare(long shareId, long userId, boolean isChange) {
		// Sends the post praise for the no-fragment path; as with cancelpraiseShare, only network
		// failures reach the user.
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/praiseShare.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						if (jsonObject.getString("ret").equals("1")) {

						} else {

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
					if (HttpUtil.detect(ShareInfoActivity.this)) {
						Toast.makeText(ShareInfoActivity.this, "连接中，请稍候", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ShareInfoActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private void viewUserInfo() {
	}

	@ViewInject(R.id.shareInfoAttentionView)
	ImageView shareInfoAttentionView;

	@ViewInject(R.id.mshareInfoAttentionView)
	ImageView mshareInfoAttentionView;

	/**
	 * Bound by ViewUtils through the annotation. It flips between the follow and following icons
	 * and records or removes the author's id through AttentionUserService.
	 */
	@OnClick({ R.id.shareInfoAttentionView, R.id.mshareInfoAttentionView })
	private void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.shareInfoAttentionView:
			shareInfoAttentionView.setVisibility(View.GONE);
			mshareInfoAttentionView.setVisibility(View.VISIBLE);
			AttentionUserService.save(this, share.getUserId());
			break;
		case R.id.mshareInfoAttentionView:
			mshareInfoAttentionView.setVisibility(View.GONE);
			shareInfoAttentionView.setVisibility(View.VISIBLE);
			AttentionUserService.delete(this, share.getUserId());
			break;
		}
	}

	/**
	 * Releases the receiver registered in onCreate, which registers it on every path, including
	 * when initData finishes early.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();

	}

}
