/*
 * Shows a list of ShareNew posts as recycled list rows. Each row carries author, text, sound, up
 * to six pictures, a movie poster, tags, a subject link, praise counts and a poll of up to four
 * options. getView first resets every reused ViewHolder and then binds the post at that position.
 * Clicks change the ShareNew object in place and redraw the holder directly. Praise calls go to
 * whichever host screen was set through the setters, and falls back to TqFragment by tagId if none
 * was; votes are posted by voteShare. One MediaPlayer is shared by all rows, and lastholder marks
 * the single row whose playing animation is shown.
 */
package com.beldetor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.constants.Constants;
import com.beldetor.entity.ShareNew;
import com.beldetor.entity.User;
import com.beldetor.service.ShareTagService;
import com.beldetor.service.UserService;
import com.beldetor.tool.DateUtil;
import com.beldetor.tool.HttpUtil;
import com.beldetor.ui.TqFragment;
import com.beldetor.ui.activity.content.ActivityShareFragment;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.friend.UserShareListFragment;
import com.beldetor.ui.my.MyShareListActivity;
import com.beldetor.ui.share.ListActivity;
import com.beldetor.util.DisplayUtil;
import com.beldetor.util.Util;
import com.beldetor.widget.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmelia.base.wpcf.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  消息列表项，用于列表展示
 *
 */
public class ShareNewAdapter extends BaseAdapter{
	/**
	 * Always non-null after setList, so getCount and getItem never see null; the list's ShareNew
	 * objects are changed in place by the praise and vote clicks.
	 */
	private List<ShareNew> list;
	
	/**
	 * Praise and cancel-praise calls go to the first of these four hosts that is non-null, checked
	 * in the order myShareListActivity, myShareListFragment, activityShareFragment, listActivity;
	 * if all are null, TqFragment.getListFragment(tagId) is used.
	 */
	private MyShareListActivity myShareListActivity;//我的LMZ
	private ListActivity listActivity;  //首页话题内容
	private UserShareListFragment myShareListFragment;
	
	private ActivityShareFragment activityShareFragment;
	private LayoutInflater myInflater;

    private Context context;
    private MediaPlayer mMediaPlayer;
    /**
     * Holder whose sound icon shows the playing animation, or null when none does; getView, the
     * sound click handler and stopMediaPlayer all read and clear it.
     */
    public ViewHolder lastholder = null;    //上一个点击播放声音的条目
    private boolean isShowTag = false;
    
    //当前频道的标签Id
    private long tagId;
    /**
     * Picture sizes in pixels for one, two and three pictures per row, and the 2 dp gap; the
     * constructor fills them once from Constants.SCREEN_WIDTH.
     */
    private int PIC_ITEM1_WIDTH = 0;
    private int PIC_ITEM2_WIDTH = 0;
    private int PIC_ITEM3_WIDTH = 0;
    private int PIC_MARGI_RIGHT = 0;
    private ImageLoader imageLoader;
    /**
     * Memory and disk caching for avatars and post pictures; the movie poster is loaded without
     * these options.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .build();
    
	 public boolean isShowTag() {
		return isShowTag;
	}

	public void setShowTag(boolean isShowTag) {
		this.isShowTag = isShowTag;
	}

	public void setTagId(long tagId) {
		this.tagId = tagId;
	}
	/**
	 * Resets only the icons of the row marked as playing and clears lastholder; the MediaPlayer
	 * itself is not stopped here. Because onPrepared starts playback only while lastholder is
	 * non-null, calling this before preparation finishes keeps that sound from starting.
	 */
	public void stopMediaPlayer(){
    	if(lastholder != null){
    		((AnimationDrawable)lastholder.share_sounds_playing.getDrawable()).stop();
    		lastholder.share_sounds_playing.setVisibility(View.GONE);
    		lastholder.share_sounds.setVisibility(View.VISIBLE);
			lastholder = null;
    	}
    }
	 
	/**
	 * A null list becomes an empty ArrayList, so the adapter then shows zero rows instead of
	 * failing in getCount.
	 */
	public void setList(List<ShareNew> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<ShareNew>();
		}
	}

	/**
	 * Swaps in the new data and asks the list to redraw the visible rows.
	 */
	public void change(List<ShareNew> list) {
		setList(list);
		notifyDataSetChanged();
	}

	/**
	 * context is later cast to BaseActivity for the avatar click and in voteShare, so it must be a
	 * BaseActivity there; mMediaPlayer is shared with the caller, which owns its lifetime.
	 */
	public ShareNewAdapter(Context context,List<ShareNew> list, MediaPlayer mMediaPlayer) {
		super();
		this.context = context;
		setList(list);
		this.myInflater = LayoutInflater.from(context);
		this.imageLoader =	ImageLoader.getInstance();
		this.mMediaPlayer = mMediaPlayer;//媒体播放器
		//一张图片默认宽度是屏幕宽度-dip2px(context, 32)
		PIC_ITEM1_WIDTH = Constants.SCREEN_WIDTH - DisplayUtil.dip2px(context, 32);
		// Two pictures leave one 2 dp gap and three leave two, hence 34 and 36 dp instead of 32.
		// Example: on a 1080 px screen where 32, 34 and 36 dp map to 96, 102 and 108 px, the
		// widths are 984, (1080-102)/2 = 489 and (1080-108)/3 = 324.
		PIC_ITEM2_WIDTH = (Constants.SCREEN_WIDTH - DisplayUtil.dip2px(context, 34))/2;
		PIC_ITEM3_WIDTH = (Constants.SCREEN_WIDTH - DisplayUtil.dip2px(context, 36))/3;
		PIC_MARGI_RIGHT = DisplayUtil.dip2px(context, 2);
		
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Row id is just the position, so it is not stable when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		@ViewInject(R.id.user_info_layout)
		LinearLayout user_info_layout;
		@ViewInject(R.id.user_head)
		CircleImageView user_head;
		@ViewInject(R.id.user_nickname)
		TextView user_nickname;
		@ViewInject(R.id.user_score_level)
		TextView user_score_level;
		@ViewInject(R.id.certifiedTagView)
		TextView certifiedTagView;
		//发表时间和位置
		@ViewInject(R.id.share_create_time)
		TextView share_create_time;
		@ViewInject(R.id.share_position_layout)
		LinearLayout share_position_layout;
		@ViewInject(R.id.share_position)
		TextView share_position;
		//热门、官方
		@ViewInject(R.id.isHotImage)
		ImageView isHotImage;
		@ViewInject(R.id.isOfficialImage)
		ImageView isOfficialImage;
		//说说文字
		@ViewInject(R.id.share_words)
		TextView share_words;
		//说说声音
		@ViewInject(R.id.share_sounds_layout)
		LinearLayout share_sounds_layout;
		@ViewInject(R.id.share_sounds_playing)
		ImageView share_sounds_playing;
		@ViewInject(R.id.share_sounds)
		ImageView share_sounds;
		@ViewInject(R.id.share_sound_len)
		TextView share_sound_len;
		//说说图片
		@ViewInject(R.id.sharePics1Layout)
		LinearLayout sharePics1Layout;
		@ViewInject(R.id.sharePics2Layout)
		LinearLayout sharePics2Layout;
		@ViewInject(R.id.sharePic1View)
		ImageView sharePic1View;
		@ViewInject(R.id.sharePic2View)
		ImageView sharePic2View;
		@ViewInject(R.id.sharePic3View)
		ImageView sharePic3View;
		@ViewInject(R.id.sharePic4View)
		ImageView sharePic4View;
		@ViewInject(R.id.sharePic5View)
		ImageView sharePic5View;
		@ViewInject(R.id.sharePic6View)
		ImageView sharePic6View;
		//说说标签栏
		@ViewInject(R.id.share_tags_layout)
		LinearLayout share_tags_layout;
		@ViewInject(R.id.share_tag1)
		TextView share_tag1;
		@ViewInject(R.id.share_tag2)
		TextView share_tag2;
		@ViewInject(R.id.share_tag3)
		TextView share_tag3;
		//话题
		@ViewInject(R.id.subjectNameView)
		TextView subjectNameView;
		//电影图片
		@ViewInject(R.id.movie_pic)
		ImageView movie_pic;
		@ViewInject(R.id.movie_pic_layout)
		RelativeLayout movie_pic_layout;
		//说说下方赞、评论栏
		@ViewInject(R.id.shareCollectLayout)
		LinearLayout shareCollectLayout;

		@ViewInject(R.id.share_praise_layout)
		LinearLayout share_praise_layout;
		@ViewInject(R.id.share_collect_text)
		TextView share_collect_text;
		@ViewInject(R.id.share_praise_on)
		ImageView share_praise_on;
		@ViewInject(R.id.share_praise_off)
		ImageView share_praise_off;
		@ViewInject(R.id.share_praises)
		TextView share_praises;
		@ViewInject(R.id.share_comments)
		TextView share_comments;
		//投票
		@ViewInject(R.id.share_vote_layout)
		LinearLayout share_vote_layout;
		@ViewInject(R.id.share_no_vote_layout)
		LinearLayout share_no_vote_layout;// 未投票
		@ViewInject(R.id.share_yes_vote_layout)
		LinearLayout share_yes_vote_layout;
		@ViewInject(R.id.voteItem1YesImageView)
		ImageView voteItem1YesImageView;
		@ViewInject(R.id.voteItem1YesLayout)
		RelativeLayout voteItem1YesLayout;
		@ViewInject(R.id.voteItem1Progress)
		ProgressBar voteItem1Progress;
		@ViewInject(R.id.voteItem1NoView)
		TextView voteItem1NoView;// 投票item1,未投票前显示
		@ViewInject(R.id.voteItem1YesView)
		TextView voteItem1YesView;
		@ViewInject(R.id.voteItemScale1View)
		TextView voteItemScale1View;

		@ViewInject(R.id.voteItem2YesImageView)
		ImageView voteItem2YesImageView;
		@ViewInject(R.id.voteItem2YesLayout)
		RelativeLayout voteItem2YesLayout;
		@ViewInject(R.id.voteItem2Progress)
		ProgressBar voteItem2Progress;
		@ViewInject(R.id.voteItem2NoView)
		TextView voteItem2NoView;
		@ViewInject(R.id.voteItem2YesView)
		TextView voteItem2YesView;
		@ViewInject(R.id.voteItemScale2View)
		TextView voteItemScale2View;

		@ViewInject(R.id.voteItem3YesImageView)
		ImageView voteItem3YesImageView;
		@ViewInject(R.id.voteItem3YesLayout)
		RelativeLayout voteItem3YesLayout;
		@ViewInject(R.id.voteItem3Progress)
		ProgressBar voteItem3Progress;
		@ViewInject(R.id.voteItem3NoView)
		TextView voteItem3NoView;
		@ViewInject(R.id.voteItem3YesView)
		TextView voteItem3YesView;
		@ViewInject(R.id.voteItemScale3View)
		TextView voteItemScale3View;

		@ViewInject(R.id.voteItem4YesImageView)
		ImageView voteItem4YesImageView;
		@ViewInject(R.id.voteItem4YesLayout)
		RelativeLayout voteItem4YesLayout;
		@ViewInject(R.id.voteItem4Progress)
		ProgressBar voteItem4Progress;
		@ViewInject(R.id.voteItem4NoView)
		TextView voteItem4NoView;
		@ViewInject(R.id.voteItem4YesView)
		TextView voteItem4YesView;
		@ViewInject(R.id.voteItemScale4View)
		TextView voteItemScale4View;

		/**
		 * ViewUtils.inject fills each annotated field from view by its resource id, so the layout
		 * must contain every id listed above.
		 */
		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * Binds one row. Every view is first reset to its empty state, because a recycled holder still
	 * carries the last post's images, visibility and listeners. The post is then bound section by
	 * section, and the poll is bound last through initVote.
	 */
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShareNew share = list.get(position);
		ViewHolder viewHolder = null;
		// Inflation happens only for a new row; its holder is stored as the tag so later calls
		// reuse the same views.
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.tq_share_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Default images and cleared listeners make sure no avatar click, picture or sound handler
		// from an earlier post survives on this row.
		viewHolder.user_head.setImageResource(R.drawable.default_head);
		viewHolder.user_head.setOnClickListener(null);
		viewHolder.certifiedTagView.setVisibility(View.GONE);
		viewHolder.certifiedTagView.setText("");
		
		viewHolder.sharePics1Layout.setVisibility(View.GONE);
		viewHolder.sharePics2Layout.setVisibility(View.GONE);
		viewHolder.sharePic1View.setVisibility(View.GONE);
		viewHolder.sharePic2View.setVisibility(View.GONE);
		viewHolder.sharePic3View.setVisibility(View.GONE);
		viewHolder.sharePic4View.setVisibility(View.GONE);
		viewHolder.sharePic5View.setVisibility(View.GONE);
		viewHolder.sharePic6View.setVisibility(View.GONE);
		
		viewHolder.sharePic1View.setImageResource(R.drawable.default_head);
		viewHolder.sharePic2View.setImageResource(R.drawable.default_head);
		viewHolder.sharePic3View.setImageResource(R.drawable.default_head);
		viewHolder.sharePic4View.setImageResource(R.drawable.default_head);
		viewHolder.sharePic5View.setImageResource(R.drawable.default_head);
		viewHolder.sharePic6View.setImageResource(R.drawable.default_head);
		// The sound layout is cleared here and gets its new listener and position tag further
		// down.
		viewHolder.share_sounds_layout.setOnClickListener(null);
		// Before setTag runs below, the layout's tag still holds the position this holder last
		// showed. If this holder is marked as playing and that old position differs from the new
		// one, the playing icons are cleared so the animation does not move onto a different post.
		if (lastholder == viewHolder && !Integer.valueOf(position).equals(viewHolder.share_sounds_layout.getTag())) {
			stopMediaPlayer();
		}
		
		viewHolder.subjectNameView.setText("");
		viewHolder.subjectNameView.setOnClickListener(null);
		viewHolder.subjectNameView.setVisibility(View.GONE);
		
		viewHolder.isHotImage.setVisibility(View.GONE);
		viewHolder.isOfficialImage.setVisibility(View.GONE);
		
		// Resource 0 clears the poster image; the layout stays hidden unless the post has a movie
		// picture.
		viewHolder.movie_pic.setImageResource(0);
		viewHolder.movie_pic_layout.setVisibility(View.GONE);
		//如果是精华或平台说说
		if (share.getIsHot() == 1) {
			// The hot badge wins: a post that is both hot and official shows only the hot badge.
			viewHolder.isHotImage.setVisibility(View.VISIBLE);
		} else if (share.getIsOfficial() == 1) {
			viewHolder.isOfficialImage.setVisibility(View.VISIBLE);
		}
		
		//用户头像和用户昵称
		if (share.getIsAnonym() == 1) {
			// 匿名用户
			viewHolder.user_head.setBorderColor(context.getResources().getColor(
					R.color.head_border_color_d));
			// Cancelling any pending load stops an avatar requested for this holder's previous
			// post from later replacing the anonymous icon.
			imageLoader.cancelDisplayTask(viewHolder.user_head);
			viewHolder.user_head.setImageResource(R.drawable.head_anonym);
			viewHolder.user_score_level.setText("LV" + share.getScoreLevel());
			viewHolder.user_nickname.setText("匿名用户");
		} else {
			// 性别颜色,女粉色
			if (share.getUserSex() == 0) {
				// Sex 0 picks the female border color; every other value picks the male one.
				viewHolder.user_head.setBorderColor(context.getResources().getColor(
						R.color.head_border_color_f));
			} else {
				viewHolder.user_head.setBorderColor(context.getResources().getColor(
						R.color.head_border_color_m));
			}
			// The avatar click opens the author's profile by userId, and is only attached for
			// non-anonymous posts, so anonymous rows keep the null listener set in the reset.
			imageLoader.displayImage(share.getUserPics(),viewHolder.user_head,options);
			viewHolder.user_score_level.setText("LV" + share.getScoreLevel());
			viewHolder.user_nickname.setText(share.getNickname());
			viewHolder.user_head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((BaseActivity)context).viewFriendUser( context,share.getUserId(), true);
				}
			});
		}
		//用户认证标签
		if(share.getIsCertified()==1){
			// The certified label shows the post's tagName and stays hidden and empty from the
			// reset for other posts.
			viewHolder.certifiedTagView.setText(share.getTagName());
			viewHolder.certifiedTagView.setVisibility(View.VISIBLE);
		}
		//是否收藏
		if (share.getIsCollects() == 0) {
			// Only 0 means not collected; any other value shows the collected text.
			viewHolder.share_collect_text.setText("收藏");
		} else {
			viewHolder.share_collect_text.setText("已收藏");
		}
		
		//发表时间
		viewHolder.share_create_time.setText(DateUtil.getTime(share.getCreateTime()));
		
		//发表位置
		 if (share.getPosition() == null) {
			 // A null position shows a "location secret" text; an empty string is shown as it is.
			 viewHolder.share_position.setText("位置保密");
		 } else {
			 viewHolder.share_position.setText(share.getPosition());
		}
		//文字内容
			if (!TextUtils.isEmpty(share.getSubjectName())) {
				// 话题前缀
				viewHolder.share_words.setText("#" + share.getSubjectName() + "#" + "   " + share.getWords());
			} else {
				// With a non-empty subject the text is prefixed as "#subject#" plus three spaces,
				// for example "#Films#   great night"; otherwise the words are shown alone.
				viewHolder.share_words.setText(share.getWords());
			}
		//声音
		if (share.getSounds() == null) {
				// A post counts as having sound whenever the URL is non-null; the length is shown
				// with a '' seconds mark, such as 12''.
				viewHolder.share_sounds_layout.setVisibility(View.GONE);
				viewHolder.share_sound_len.setText("");
			} else {
				viewHolder.share_sounds_layout.setVisibility(View.VISIBLE);
				viewHolder.share_sound_len.setText(share.getSoundsLen() + "''");
			}
		//照片
		if (!StringUtils.isEmpty(share.getPics())) {
				// Picture URLs are separated by ';'; String.split drops trailing empty entries, so
				// "a;b;" gives two pictures.
				String[] pics = share.getPics().split(";");
				// Slots 1 to 3 form the first row and 4 to 6 the second. One to three pictures
				// fill the first row only; five fill slots 1 to 5.
				if (pics.length == 1) {
					imageLoader.displayImage(pics[0], viewHolder.sharePic1View, options);
					viewHolder.sharePic1View.setVisibility(View.VISIBLE);
					viewHolder.sharePics1Layout.setVisibility(View.VISIBLE);
				} else if (pics.length == 2) {

					imageLoader.displayImage(pics[0], viewHolder.sharePic1View, options);
					imageLoader.displayImage(pics[1], viewHolder.sharePic2View, options);

					viewHolder.sharePic1View.setVisibility(View.VISIBLE);
					viewHolder.sharePic2View.setVisibility(View.VISIBLE);

					viewHolder.sharePics1Layout.setVisibility(View.VISIBLE);
				} else if (pics.length == 3) {
					imageLoader.displayImage(pics[0], viewHolder.sharePic1View, options);
					imageLoader.displayImage(pics[1], viewHolder.sharePic2View, options);
					imageLoader.displayImage(pics[2], viewHolder.sharePic3View, options);

					viewHolder.sharePic1View.setVisibility(View.VISIBLE);
					viewHolder.sharePic2View.setVisibility(View.VISIBLE);
					viewHolder.sharePic3View.setVisibility(View.VISIBLE);

					viewHolder.sharePics1Layout.setVisibility(View.VISIBLE);
				} else if (pics.length == 4) {
					// Four pictures use slots 1, 2, 4 and 5 to form a two-by-two grid, leaving
					// slots 3 and 6 hidden.
					imageLoader.displayImage(pics[0], viewHolder.sharePic1View, options);
					imageLoader.displayImage(pics[1], viewHolder.sharePic2View, options);
					imageLoader.displayImage(pics[2], viewHolder.sharePic4View, options);
					imageLoader.displayImage(pics[3], viewHolder.sharePic5View, options);

					viewHolder.sharePic1View.setVisibility(View.VISIBLE);
					viewHolder.sharePic2View.setVisibility(View.VISIBLE);
					viewHolder.sharePic4View.setVisibility(View.VISIBLE);
					viewHolder.sharePic5View.setVisibility(View.VISIBLE);

					viewHolder.sharePics1Layout.setVisibility(View.VISIBLE);
					viewHolder.sharePics2Layout.setVisibility(View.VISIBLE);
				} else if (pics.length == 5) {
					imageLoader.displayImage(pics[0], viewHolder.sharePic1View, options);
					imageLoader.displayImage(pics[1], viewHolder.sharePic2View, options);
					imageLoader.displayImage(pics[2], viewHolder.sharePic3View, options);
					imageLoader.displayImage(pics[3], viewHolder.sharePic4View, options);
					imageLoader.displayImage(pics[4], viewHolder.sharePic5View, options);

					viewHolder.sharePic1View.setVisibility(View.VISIBLE);
					viewHolder.sharePic2View.setVisibility(View.VISIBLE);
					viewHolder.sharePic3View.setVisibility(View.VISIBLE);

					viewHolder.sharePic4View.setVisibility(View.VISIBLE);
					viewHolder.sharePic5View.setVisibility(View.VISIBLE);

					viewHolder.sharePics1Layout.setVisibility(View.VISIBLE);
					viewHolder.sharePics2Layout.setVisibility(View.VISIBLE);
				} else if (pics.length > 5) {
					// Only the first six URLs are shown; any further entries are ignored.
					imageLoader.displayImage(pics[0], viewHolder.sharePic1View, options);
					imageLoader.displayImage(pics[1], viewHolder.sharePic2View, options);
					imageLoader.displayImage(pics[2], viewHolder.sharePic3View, options);
					imageLoader.displayImage(pics[3], viewHolder.sharePic4View, options);
					imageLoader.displayImage(pics[4], viewHolder.sharePic5View, options);
					imageLoader.displayImage(pics[5], viewHolder.sharePic6View, options);

					viewHolder.sharePic1View.setVisibility(View.VISIBLE);
					viewHolder.sharePic2View.setVisibility(View.VISIBLE);
					viewHolder.sharePic3View.setVisibility(View.VISIBLE);

					viewHolder.sharePic4View.setVisibility(View.VISIBLE);
					viewHolder.sharePic5View.setVisibility(View.VISIBLE);
					viewHolder.sharePic6View.setVisibility(View.VISIBLE);

					viewHolder.sharePics1Layout.setVisibility(View.VISIBLE);
					viewHolder.sharePics2Layout.setVisibility(View.VISIBLE);
				}
			
			// One picture takes the full width with its own aspect ratio, two or four become
			// half-width squares, and three, five or six become third-width squares. The last
			// branch also sizes hidden slots, which does not change what is drawn.
			if (pics.length == 1) {
				 itemLayoutParams1(viewHolder.sharePic1View,share.getPicsTip());
			} else if (pics.length == 2) {
				 itemLayoutParams2(viewHolder.sharePic1View);
				 itemLayoutParams2(viewHolder.sharePic2View);
			}else if (pics.length == 4) {
				 itemLayoutParams2(viewHolder.sharePic1View);
				 itemLayoutParams2(viewHolder.sharePic2View);
				 itemLayoutParams2(viewHolder.sharePic4View);
				 itemLayoutParams2(viewHolder.sharePic5View);
			}  else {
				itemLayoutParams3(viewHolder.sharePic1View);
				itemLayoutParams3(viewHolder.sharePic2View);
				itemLayoutParams3(viewHolder.sharePic3View);
				itemLayoutParams3(viewHolder.sharePic4View);
				itemLayoutParams3(viewHolder.sharePic5View);
				itemLayoutParams3(viewHolder.sharePic6View);
			}
		}
		
		/*************电影图片*************/
		if (!TextUtils.isEmpty(share.getMoviePic())) {
			// The poster is sized to the full screen width before its layout is made visible.
			imageLoader.displayImage(share.getMoviePic(), viewHolder.movie_pic);
			moviePicparams(viewHolder, convertView, share);
			viewHolder.movie_pic_layout.setVisibility(View.VISIBLE);
		}
		//是否点赞
		if(share.getIsPraises() == 0){
			//未点赞
			viewHolder.share_praise_on.setVisibility(View.GONE);
			viewHolder.share_praise_off.setVisibility(View.VISIBLE);
		}else{
			//已点赞
			viewHolder.share_praise_on.setVisibility(View.VISIBLE);
			viewHolder.share_praise_off.setVisibility(View.GONE);
		}
		// Counts are shown as "praise (n)" and "comment (n)" from the post's fields; clicks below
		// change these fields and texts directly.
		viewHolder.share_praises.setText("点赞 ("+share.getPraises()+")");
		viewHolder.share_comments.setText("评论 ("+share.getComments()+")");
			
			// Hidden first so that with isShowTag false no tags from an earlier post stay visible.
			viewHolder.share_tags_layout.setVisibility(View.GONE);
		if(isShowTag){
			// Tags show only when both ids and names are non-null, yet the names shown come from
			// ShareTagService by id, not from getTagNames.
			if(share.getTagIds() != null && share.getTagNames() != null){
				viewHolder.share_tags_layout.setVisibility(View.VISIBLE);
				//显示标签图标
				final String [] tagIdsAyy = share.getTagIds().replace(" ", "").split(";");
				// Spaces are removed and ids split on ';'; up to three are shown, filled from the
				// third down to the first. Each present entry must parse as a long, and an id
				// whose name lookup returns null hides its slot.
				if(tagIdsAyy.length > 2 ){
					final long tagIds = Long.parseLong(tagIdsAyy[2]);
					String tagName = ShareTagService.getTagName(context,tagIds);
					if(tagName != null){
						viewHolder.share_tag3.setText(tagName);
						viewHolder.share_tag3.setVisibility(View.VISIBLE);
						viewHolder.share_tag3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Opens the tag's list screen with the parsed id in the "tagId"
								// extra; tagIds is final so the listener captures this row's
								// value.
								Intent intent = new Intent(context,ListActivity.class);
								intent.putExtra("tagId", tagIds);
								context.startActivity(intent);
							}
						});
					}else{
						viewHolder.share_tag3.setVisibility(View.GONE);
					}
				}else{
					viewHolder.share_tag3.setVisibility(View.GONE);
				}
				if(tagIdsAyy.length > 1 ){
					final long tagIds = Long.parseLong(tagIdsAyy[1]);
					String tagName = ShareTagService.getTagName(context,tagIds);
					if(tagName != null){
						viewHolder.share_tag2.setText(tagName);
						viewHolder.share_tag2.setVisibility(View.VISIBLE);
						viewHolder.share_tag2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(context,ListActivity.class);
								intent.putExtra("tagId", tagIds);
								context.startActivity(intent);
							}
						});
					}else{
						viewHolder.share_tag2.setVisibility(View.GONE);
					}
				}else{
					viewHolder.share_tag2.setVisibility(View.GONE);
				}
				
				// For an ids string such as "5;9", the third slot is hidden, the second shows tag
				// 9 and the first shows tag 5.
				if(tagIdsAyy.length > 0 ){
					final long tagIds = Long.parseLong(tagIdsAyy[0]);
					String tagName = ShareTagService.getTagName(context,tagIds);
					if(tagName != null){
						viewHolder.share_tag1.setText(tagName);
						viewHolder.share_tag1.setVisibility(View.VISIBLE);
						viewHolder.share_tag1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(context,ListActivity.class);
								intent.putExtra("tagId", tagIds);
								context.startActivity(intent);
							}
						});
					}else{
						viewHolder.share_tag1.setVisibility(View.GONE);
					}
				}else{
					viewHolder.share_tag1.setVisibility(View.GONE);
				}
			}else{
				viewHolder.share_tags_layout.setVisibility(View.GONE);
			}
		}
		
		//用户信息栏点击
		viewHolder.user_info_layout.setOnClickListener(new ShareNewOnClickListener(viewHolder, share) {
			
			// The user info bar gets a listener whose handler does nothing, which also replaces
			// any listener left from an earlier post.
			@Override
			public void onClick(View v, ViewHolder viewHolder, ShareNew share) {
			}
		});	
		
		//赞
		viewHolder.share_praise_layout.setOnClickListener(new ShareNewOnClickListener(viewHolder, share) {

			@Override
			public void onClick(View v, ViewHolder viewHolder, ShareNew share) {
				// Praising needs a logged-in user; without one a login broadcast is sent and
				// nothing else changes.
				User user = UserService.get(context);
				if(user != null){
					long userid = user.getUserId();
					if(share.getIsPraises() == 0){
						// The praise call goes to the first host that is set; the row is then
						// updated at once from local data. Example: 7 praises with isPraises 0
						// becomes "praise (8)", the filled icon, and isPraises 1; a second click
						// goes the other way back to 7.
						if(myShareListActivity != null){
							myShareListActivity.praiseShare( share.getShareId(), userid, false);
						}else if(myShareListFragment != null){
							myShareListFragment.praiseShare( share.getShareId(), userid, false);
						}else if(activityShareFragment != null){
							activityShareFragment.praiseShare(share.getShareId(), userid, false);
						}else if(listActivity != null){
							listActivity.praiseShare(share.getShareId(), userid, false);
						}else{
							TqFragment.getListFragment(tagId).praiseShare(share.getShareId(), userid, false);
						}
						// The count and flag change on the shared ShareNew, so a later getView for
						// this position shows the same state.
						share.setPraises(share.getPraises()+1);
						viewHolder.share_praises.setText("点赞 ("+share.getPraises()+")");
						//修改样式
						viewHolder.share_praise_on.setVisibility(View.VISIBLE);
						viewHolder.share_praise_off.setVisibility(View.GONE);
						share.setIsPraises(1);
					}else{
						if(myShareListActivity != null){
							myShareListActivity.cancelpraiseShare( share.getShareId(), userid, false);
						}else if(myShareListFragment != null){
							myShareListFragment.cancelpraiseShare( share.getShareId(), userid, false);
						}else if(activityShareFragment != null){
							activityShareFragment.cancelpraiseShare(share.getShareId(), userid, false);
						}else if(listActivity != null){
							listActivity.cancelpraiseShare(share.getShareId(), userid, false);
						}else{
							TqFragment.getListFragment(tagId).cancelpraiseShare(share.getShareId(), userid, false);
						}
						share.setPraises(share.getPraises()-1);
						viewHolder.share_praises.setText("点赞 ("+share.getPraises()+")");
						//修改样式
						viewHolder.share_praise_on.setVisibility(View.GONE);
						viewHolder.share_praise_off.setVisibility(View.VISIBLE);
						share.setIsPraises(0);
					}
				}else{
					//未登陆弹出登陆注册界面
					context.sendBroadcast(new Intent("com.beldetor.ACTION_LOGIN_SHOW"));
				}
			}
		
		});
		
		//======================声音===================================
		viewHolder.share_sounds_layout.setTag(Integer.valueOf(position));
				// A listener is made per bind, but it reads the position from the layout tag at
				// click time so it fetches the URL of the post this holder currently shows.
				viewHolder.share_sounds_layout.setOnClickListener(new ShareNewOnClickListener(viewHolder, share) {
						@Override
						public void onClick(View v, ViewHolder viewHolder,ShareNew share) {
							try {
								// The tag was set to an Integer just above, so this cast matches;
								// list.get uses that index into the current list.
								int tagIndex = (Integer) viewHolder.share_sounds_layout.getTag();
								String soundsUrl = list.get(tagIndex).getSounds();
								// Any row still marked as playing has its animation stopped and
								// its idle icon restored first.
								if (lastholder != null) {
									lastholder.share_sounds_playing.setVisibility(View.GONE);
									lastholder.share_sounds.setVisibility(View.VISIBLE);
									((AnimationDrawable) lastholder.share_sounds_playing.getDrawable()).stop();
									// If the player was playing, it is stopped. If the click came
									// from the same row, this is a toggle-off: lastholder is
									// cleared and no new playback starts.
									if (mMediaPlayer.isPlaying()) {
										mMediaPlayer.stop();
										if (lastholder == viewHolder) {
											// 停止播放
											lastholder = null;
											return;
										}
									}
								}
								// Otherwise this row becomes the playing row: its animation starts
								// before loading so the user sees feedback while the sound is
								// prepared.
								viewHolder.share_sounds.setVisibility(View.GONE);
								viewHolder.share_sounds_playing.setVisibility(View.VISIBLE);
								((AnimationDrawable) viewHolder.share_sounds_playing
										.getDrawable()).start();
								// lastholder must be set before prepareAsync, since onPrepared
								// only starts playback while it is non-null.
								lastholder = viewHolder;
								// reset returns the shared player to its idle state so
								// setDataSource can be called again after an earlier playback.
								mMediaPlayer.reset();
								mMediaPlayer.setDataSource(soundsUrl);// http
								// prepareAsync() returns at once; playback starts when the source
								// is ready, and a load error restores the idle icon.
								mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										// If stopMediaPlayer cleared lastholder before preparation
										// finished, for example because this holder was reused for
										// another post, the sound is prepared but not started.
										if (lastholder != null) {
											mp.start();// 开始
										}
									}
								});
								// Returning true marks the error as handled; the playing row's
								// icons are restored through stopMediaPlayer.
								mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
									@Override
									public boolean onError(MediaPlayer mp, int what, int extra) {
										stopMediaPlayer();
										return true;
									}
								});
								mMediaPlayer.prepareAsync();// 准备
							} catch (Exception e) {
								// 播放失败时恢复声音图标
								try {
									((AnimationDrawable) viewHolder.share_sounds_playing
											.getDrawable()).stop();
									// setDataSource and prepareAsync can throw, for example on a
									// bad URL or a wrong player state; this branch puts the row
									// back to its idle icon and clears lastholder.
									viewHolder.share_sounds_playing
											.setVisibility(View.GONE);
									viewHolder.share_sounds.setVisibility(View.VISIBLE);
									lastholder = null;
								} catch (Exception e2) {
								}
							}
						}
					});
			
			/************** 话题 ******************/
			if (!TextUtils.isEmpty(share.getSubjectName())) {
				// 话题名称
				viewHolder.subjectNameView.setText("# " + share.getSubjectName() + " #");
				viewHolder.subjectNameView.setOnClickListener(new ShareNewOnClickListener(viewHolder, share) {
								@Override
								public void onClick(View v,ViewHolder viewHolder, ShareNew share) {
									// Opens the list screen in subject mode with isSubject 1 plus
									// the subject id and name; the listener uses the share
									// captured for this bind.
									Intent intent = new Intent(context,ListActivity.class);
									intent.putExtra("isSubject", 1);
									intent.putExtra("subjectId",share.getSubjectId());
									intent.putExtra("subjectName", share.getSubjectName());
									context.startActivity(intent);
								}
							});

				viewHolder.subjectNameView.setVisibility(View.VISIBLE);
			}
			
			// The poll is bound last and does its own full reset of the poll views.
			initVote(share, viewHolder);
			return convertView;
	}
	
	/**
	 * Draws the poll for one post. Before a vote the option texts are clickable; after one the
	 * results rows show progress and counts. isVote doubles as the chosen option, from 1 to 4, and
	 * 0 means not yet voted. A vote click changes the ShareNew, redraws by calling this method
	 * again, and then posts the vote.
	 */
	private void initVote(final ShareNew share, final ViewHolder viewHolder) {
		// Every poll view and option listener is reset, both for recycled rows and for the redraw
		// after a vote click.
		viewHolder.share_vote_layout.setVisibility(View.GONE);
		viewHolder.share_no_vote_layout.setVisibility(View.GONE);
		viewHolder.share_yes_vote_layout.setVisibility(View.GONE);
		viewHolder.voteItem1NoView.setVisibility(View.GONE);
		viewHolder.voteItem2NoView.setVisibility(View.GONE);
		viewHolder.voteItem3NoView.setVisibility(View.GONE);
		viewHolder.voteItem4NoView.setVisibility(View.GONE);
		viewHolder.voteItem1NoView.setOnClickListener(null);
		viewHolder.voteItem2NoView.setOnClickListener(null);
		viewHolder.voteItem3NoView.setOnClickListener(null);
		viewHolder.voteItem4NoView.setOnClickListener(null);
		viewHolder.voteItem1YesLayout.setVisibility( View.GONE);
		viewHolder.voteItem2YesLayout.setVisibility( View.GONE);
		viewHolder.voteItem3YesLayout.setVisibility( View.GONE);
		viewHolder.voteItem4YesLayout.setVisibility( View.GONE);
		viewHolder.voteItem1YesImageView.setVisibility( View.GONE);
		viewHolder.voteItem2YesImageView.setVisibility( View.GONE);
		viewHolder.voteItem3YesImageView.setVisibility( View.GONE);
		viewHolder.voteItem4YesImageView.setVisibility( View.GONE);
		
		if (!TextUtils.isEmpty(share.getItems())) {
			// 投票
			String[] items = org.apache.commons.lang.StringUtils.split( share.getItems(), "#*#");
			// Percentages come from integer division, with the rounding remainder given to the
			// last option so they add up to 100. Example: votes 1, 1, 1 of 3 give 33, 33 and 100 -
			// 66 = 34.
			int votelTotal = share.getVotesA() + share.getVotesB() + share.getVotesC() + share.getVotesD();
			int votesAProgress = 0, votesBProgress = 0, votesCProgress = 0, votesDProgress = 0;
			// With zero total votes every bar stays at 0, so there is no division by zero. With
			// one option, or more than four, all bars stay at 0 as well.
			if (votelTotal > 0) {
				if (items.length == 4) {
					votesAProgress = share.getVotesA() * 100 / votelTotal;
					votesBProgress = share.getVotesB() * 100 / votelTotal;
					votesCProgress = share.getVotesC() * 100 / votelTotal;
					// For four options with votes 2, 1, 1, 3 out of 7, A = 28, B = 14, C = 14 and
					// D = 100 - 56 = 44.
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

			// Rows exist for only four options; entries past the fourth are skipped by the index
			// checks.
			for (int i = 0; i < items.length; i++) {
				if (i == 0) {
					viewHolder.voteItem1YesView.setText(items[i]);
					viewHolder.voteItem1Progress.setProgress(votesAProgress);
					viewHolder.voteItemScale1View.setText(share.getVotesA() + "票");

					// The check mark appears only on the option whose number equals isVote.
					if (share.getIsVote() == 1) {
						viewHolder.voteItem1YesImageView.setVisibility(View.VISIBLE);
					}

					viewHolder.voteItem1YesLayout.setVisibility( View.VISIBLE);

					// 未投票前
					viewHolder.voteItem1NoView.setText(items[i]);
					viewHolder.voteItem1NoView.setVisibility(View.VISIBLE);
					// Choosing option 1 adds one vote to A locally, records choice 1, redraws so
					// the results layout appears, then sends option 1 to the server.
					viewHolder.voteItem1NoView.setOnClickListener(new ShareNewOnClickListener(viewHolder, share) {

								@Override
								public void onClick(View v,ViewHolder viewHolder, ShareNew share) {
									// The local count and choice are kept whatever the server
									// answers; voteShare only logs failures.
									share.setVotesA(share.getVotesA() + 1);
									share.setIsVote(1);
									initVote(share, viewHolder);
									voteShare( share.getShareId(), 1);
								}
							});

				}

				if (i == 1) {
					viewHolder.voteItem2YesView.setText(items[i]);
					viewHolder.voteItem2Progress.setProgress(votesBProgress);
					viewHolder.voteItemScale2View.setText(share.getVotesB() + "票");

					if (share.getIsVote() == 2) {
						viewHolder.voteItem2YesImageView.setVisibility(View.VISIBLE);
					}

					viewHolder.voteItem2YesLayout.setVisibility( View.VISIBLE);

					// 未投票前
					viewHolder.voteItem2NoView.setText(items[i]);
					viewHolder.voteItem2NoView.setVisibility(View.VISIBLE);
					viewHolder.voteItem2NoView.setOnClickListener(new ShareNewOnClickListener(viewHolder, share) {

								@Override
								public void onClick(View v,ViewHolder viewHolder, ShareNew share) {
									share.setVotesB(share.getVotesB() + 1);
									share.setIsVote(2);
									initVote(share, viewHolder);
									
									voteShare(share.getShareId(), 2);
								}
							});
				}

				if (i == 2) {
					viewHolder.voteItem3YesView.setText(items[i]);
					viewHolder.voteItem3Progress.setProgress(votesCProgress);
					viewHolder.voteItemScale3View.setText(share.getVotesC() + "票");

					if (share.getIsVote() == 3) {
						viewHolder.voteItem3YesImageView.setVisibility(View.VISIBLE);
					}

					viewHolder.voteItem3YesLayout.setVisibility( View.VISIBLE);

					// 未投票前
					viewHolder.voteItem3NoView.setText(items[i]);
					viewHolder.voteItem3NoView.setVisibility(View.VISIBLE);
					viewHolder.voteItem3NoView.setOnClickListener(new ShareNewOnClickListener(viewHolder, share) {

								@Override
								public void onClick(View v,ViewHolder viewHolder, ShareNew share) {
									share.setVotesC(share.getVotesC() + 1);
									share.setIsVote(3);
									initVote(share, viewHolder);
									
									voteShare(share.getShareId(), 3);
								}
							});

				}

				if (i == 3) {
					viewHolder.voteItem4YesView.setText(items[i]);
					viewHolder.voteItem4Progress.setProgress(votesDProgress);
					viewHolder.voteItemScale4View.setText(share.getVotesD() + "票");

					if (share.getIsVote() == 4) {
						viewHolder.voteItem4YesImageView.setVisibility(View.VISIBLE);
					}

					viewHolder.voteItem4YesLayout.setVisibility( View.VISIBLE);

					// 未投票前
					viewHolder.voteItem4NoView.setText(items[i]);
					viewHolder.voteItem4NoView.setVisibility(View.VISIBLE);
					viewHolder.voteItem4NoView.setOnClickListener(new ShareNewOnClickListener(viewHolder, share) {

								@Override
								public void onClick(View v,ViewHolder viewHolder, ShareNew share) {
									share.setVotesD(share.getVotesD() + 1);
									share.setIsVote(4);
									initVote(share, viewHolder);
									
									voteShare( share.getShareId(), 4);
								}
							});

				}
			}

			// Any positive isVote shows the results layout; 0 or below shows the clickable
			// options.
			if (share.getIsVote() > 0) {
				viewHolder.share_yes_vote_layout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.share_no_vote_layout.setVisibility(View.VISIBLE);
			}

			viewHolder.share_vote_layout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Posts shareId, the chosen option 1 to 4 and the logged-in user id as form parameters. The
	 * reply is only checked for ret equal to "1", and failures are logged.
	 */
	private void voteShare( long shareId, int voteOption) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", ""+shareId);
		params.put("voteOption", ""+voteOption);
		// Needs a BaseActivity context whose getLoginUser returns a user.
		params.put("userId", ""+((BaseActivity)context).getLoginUser().getUserId());
		// When HttpUtil returns null, no request is sent and the local vote already shown stays.
		HttpUtils httpUtils = HttpUtil.getInstance(context);
		if (httpUtils != null) {
			// The request goes to ConfigData.HOST plus "/share/voteShare.htm";
			// Util.generateRequestParams builds the parameters from the map.
			httpUtils.send(HttpRequest.HttpMethod.POST,
					ConfigData.HOST+"/share/voteShare.htm",  Util.generateRequestParams(params),new RequestCallBack<String>(){
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						// A reply that is not JSON, or whose ret is missing or not "1", is only
						// logged.
						final JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						LogUtils.e(responseInfo.result);
						String code = jsonObject.getString("ret");
						if (code == null || !code.equals("1")) {
							LogUtils.e("投票失败"+code);
						}
					} catch (Exception e) {
						LogUtils.e("投票失败",e);
					}
				}
				@Override
				public void onFailure(
						HttpException exception,
						String msg) {
					// Network failures are logged with the message and exception; the row is not
					// changed.
					LogUtils.e("投票异常,"+msg,exception);
				}
			});
		}
	}
	
	
	// 动态设置高度,宽度
		private void itemLayoutParams1(View view,String picsTip) {
			// Sizes the single picture to the full content width. Its height comes from the
			// picsTip "width,height" pair, or 4:3 when there is no tip.
			ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
			margins.setMargins(0, 0, 0, 0);// 四个参数按顺序分别是左上右下
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margins);
			// Example: with PIC_ITEM1_WIDTH 984 and tip "800,600", the height is 984 / 800 * 600 =
			// 738. Both parts of the tip must parse as ints.
			if(picsTip != null ){
				int w = Integer.parseInt(picsTip.split(",")[0]);
				int h = Integer.parseInt(picsTip.split(",")[1]);
				layoutParams.width = PIC_ITEM1_WIDTH;
				layoutParams.height = (int) ((float) PIC_ITEM1_WIDTH / w * h);
			}else{
				layoutParams.width = PIC_ITEM1_WIDTH;
				// With no tip the height is three quarters of the width, for example 984 * 3 / 4 =
				// 738.
				layoutParams.height = (int) ((float) PIC_ITEM1_WIDTH / 4 * 3);
			}
			
			view.setLayoutParams(layoutParams);
		}
		
		/**
		 * Makes a half-width square; new LinearLayout params replace whatever the view had.
		 */
		private void itemLayoutParams2(View view) {
			ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
			// The 2 dp gap is set as a left margin, so the column widths plus the gap stay within
			// the full content width.
			margins.setMargins(PIC_MARGI_RIGHT, 0, 0, 0);// 四个参数按顺序分别是左上右下
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margins);
			layoutParams.height = PIC_ITEM2_WIDTH;
			layoutParams.width = PIC_ITEM2_WIDTH;
			view.setLayoutParams(layoutParams);
		}

		/**
		 * Same as itemLayoutParams2, but with a third of the width for three columns.
		 */
		private void itemLayoutParams3(View view) {
			ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
			margins.setMargins(PIC_MARGI_RIGHT, 0, 0, 0);// 四个参数按顺序分别是左上右下
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margins);
			layoutParams.height = PIC_ITEM3_WIDTH;
			layoutParams.width = PIC_ITEM3_WIDTH;
			view.setLayoutParams(layoutParams);
		}
	
	/**
	 * Sizes the poster to the full screen width with a 3:4 height; only holder is used here.
	 */
	public void moviePicparams(ViewHolder holder, View view, ShareNew share) {

		long width = Constants.SCREEN_WIDTH;

		// The width is held as a long before scaling. Example: a 1080 px screen gives 1080 * 3 / 4
		// = 810 px high.
		int picH = (int) (width * 3 / 4);
		int picW = (int) width;

		// RelativeLayout params are used here, since the poster sits in a RelativeLayout.
		ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(holder.movie_pic.getLayoutParams());
		margins.setMargins(0, 0, 0, 0);// 四个参数按顺序分别是左上右下
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margins);
		layoutParams.height = picH;
		layoutParams.width = picW;
		holder.movie_pic.setLayoutParams(layoutParams);
	}

	public MyShareListActivity getMyShareListActivity() {
		return myShareListActivity;
	}

	public void setMyShareListActivity(MyShareListActivity myShareListActivity) {
		this.myShareListActivity = myShareListActivity;
	}

	public ListActivity getListActivity() {
		return listActivity;
	}

	public void setListActivity(ListActivity listActivity) {
		this.listActivity = listActivity;
	}

	  
	
	public UserShareListFragment getMyShareListFragment() {
		return myShareListFragment;
	}

	public void setMyShareListFragment(UserShareListFragment myShareListFragment) {
		this.myShareListFragment = myShareListFragment;
	}

	/**
	 * Carries the holder and post of the bind that created it into the three-argument onClick.
	 * Because each bind makes new listeners, the pair always matches what the row showed when it
	 * was bound.
	 */
	private abstract class ShareNewOnClickListener implements OnClickListener {
		
		private ViewHolder mViewHolder;
		private ShareNew mShare;
		
		public ShareNewOnClickListener(ViewHolder viewHolder, ShareNew share) {
			mViewHolder = viewHolder;
			mShare = share;
		}
		
		@Override
		public void onClick(View v) {
			// Forwards the click together with the holder and post captured in the constructor.
			onClick(v, mViewHolder, mShare);
		}
		
		public abstract void onClick(View v, ViewHolder viewHolder, ShareNew share);
	}

	public ActivityShareFragment getActivityShareFragment() {
		return activityShareFragment;
	}

	public void setActivityShareFragment(
			ActivityShareFragment activityShareFragment) {
		this.activityShareFragment = activityShareFragment;
	}
	
}
