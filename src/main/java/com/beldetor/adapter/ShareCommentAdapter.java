/*
 * Renders the comments of one ShareNew inside ShareInfoActivity, and hands every user action back
 * to that activity: opening a profile, playing a sound, praising or un-praising, showing a picture
 * and stopping playback. setList and change replace the backing list, so getCount and getView
 * never see null. getView first resets a recycled ViewHolder, then fills it from the comment. It
 * hides the commenter when the share is anonymous and the commenter is its author, and it shows
 * the reply quote, text, sound, picture, praise state and a last-row background. Click handlers
 * are rebuilt on each bind through SeftOnClickListener, so they act on the comment and holder
 * bound most recently.
 */
package com.beldetor.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.constants.Constants;
import com.beldetor.entity.ShareComment;
import com.beldetor.entity.ShareNew;
import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.tool.DateUtil;
import com.beldetor.ui.share.ShareInfoActivity;
import com.beldetor.util.Toaster;
import com.beldetor.widget.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmelia.base.wpcf.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareCommentAdapter extends BaseAdapter{
	List<ShareComment> list;
	ViewHolder holder;
	LayoutInflater myInflater;
	ShareNew share;
	private ShareInfoActivity context;
	/**
	 * setList runs before the inflater is created, and both must be set before the list view asks
	 * for rows.
	 */
	public ShareCommentAdapter(ShareInfoActivity context,List<ShareComment> list,ShareNew share){
		this.share = share;
		this.context = context;
		setList(list);
		this.myInflater=LayoutInflater.from(context);
	}
	/**
	 * A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
	 */
	public   void setList(List<ShareComment> list){
		if(list != null){
			this.list = list;
		}else{
			this.list = new ArrayList<ShareComment>();
		}
	}
	public void change(List<ShareComment> list) {
		setList(list);
		notifyDataSetChanged();
	}
	public ViewHolder lastholder = null ;

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShareComment comment = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
        	convertView=myInflater.inflate(R.layout.tq_share_comment_list_item,null);
        	holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
		// Images, visibility and listeners are reset, so nothing from the comment this row showed
		// before carries over to the new one.
		holder.user_head.setImageResource(R.drawable.default_head);
		holder.comment_pics.setImageResource(R.drawable.default_head);
		holder.user_head.setImageDrawable(null);
		holder.comment_pics.setImageDrawable(null);
		holder.comment_pics_layout.setVisibility(View.GONE);
		holder.comment_pics.setVisibility(View.GONE);
		holder.comment_sounds_layout.setVisibility(View.GONE);
		holder.user_head.setOnClickListener(null);
		holder.comment_sounds_layout.setOnClickListener(null);
		// The sound layout's tag holds the position this row was last bound to, set further down.
		// If the playing indicator is visible and that position differs, the row playing a sound
		// is being reused, so playback is stopped.
		if (holder.comment_sounds_playing.getVisibility() == View.VISIBLE && !Integer.valueOf(position).equals(holder.comment_sounds_layout.getTag())) {
			context.stopMediaPlayer();
		}
		
		// When the share is anonymous and the commenter is its author, the anonymous head and name
		// are shown and no profile click is attached. Cancelling the pending load stops an image
		// requested for the row's previous comment from overwriting the anonymous head.
		if(share.getIsAnonym() == 1&&comment.getUserId() == share.getUserId()){
			holder.user_head.setBorderColor(context.getResources().getColor(R.color.head_border_color_d));
			ImageLoader.getInstance().cancelDisplayTask(holder.user_head);
			holder.user_head.setImageResource(R.drawable.head_anonym);
			holder.user_score_level.setText("LV"+comment.getScoreLevel());
			holder.user_nickname.setText("匿名用户");
		}else{
			// The border colour comes from the share's sex value, where 0 picks the f colour and
			// any other value picks the m colour.
			if(share.getUserSex() == 0){
				holder.user_head.setBorderColor(context.getResources().getColor(R.color.head_border_color_f));
			}else{
				holder.user_head.setBorderColor(context.getResources().getColor(R.color.head_border_color_m));
			}
			//用户头像
			ImageLoader.getInstance().displayImage(comment.getUserPics(), holder.user_head);
			holder.user_score_level.setText("LV"+comment.getScoreLevel());
			//用户昵称
			holder.user_nickname.setText(comment.getNickname());
			holder.user_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A failure to open the profile is reported with a short toast rather than
					// thrown.
					try {
						context.viewFriendUser(context, comment.getUserId(), true);
					} catch (Exception e) {
						Toaster.showShort(context, "获取用户信息失败，请刷新后再试！");
					}
				}
			});
		}
		if(comment.getUserId() == share.getUserId()){
			holder.comment_is_lord.setVisibility(View.VISIBLE);
		}else{
			holder.comment_is_lord.setVisibility(View.GONE);
		}
		//评论楼数
		holder.comment_floor.setText(comment.getFloor()+"楼");
		
		// A positive reply user id shows a quote line. Status 0 and 2 show fixed blocked and
		// deleted notices, and any other status shows the replied floor and words.
		if(comment.getRuserId() > 0){
			if(comment.getRstatus() == 0){
				holder.comment_rwords.setText("【评论已屏蔽】");
			}else if(comment.getRstatus()==2){
				holder.comment_rwords.setText("【评论已删除】");
			}else{
				holder.comment_rwords.setText("回复 "+comment.getRfloor()
						+"楼  : "+comment.getRwords());
			}
			holder.comment_rwords.setVisibility(View.VISIBLE);
		}else{
			holder.comment_rwords.setVisibility(View.GONE);
		}
		

		//评论文字
		if(!StringUtils.isEmpty(comment.getWords())){
			holder.comment_words.setText(comment.getWords());
			holder.comment_words.setVisibility(View.VISIBLE);
		}else{
			holder.comment_words.setVisibility(View.GONE);
		}
		//评论语音
		if(comment.getSounds() == null){
			holder.comment_sounds_layout.setVisibility(View.GONE);
			holder.comment_sound_len.setText("");
		}else{
			holder.comment_sounds_layout.setVisibility(View.VISIBLE);
			// The sound length is followed by two apostrophes, for example 7 becomes 7''.
			holder.comment_sound_len.setText(comment.getSoundsLen()+"''");
		}
		//评论图片
		if(comment.getPics() == null){
			holder.comment_pics_layout.setVisibility(View.GONE);
			holder.comment_pics.setVisibility(View.GONE);
		}else{
			//设置图片
			ImageLoader.getInstance().displayImage(comment.getPics(), holder.comment_pics);
			backparams(comment.getPicsTip(),holder);
			holder.comment_pics.setVisibility(View.VISIBLE);
			holder.comment_pics_layout.setVisibility(View.VISIBLE);
		}


		holder.share_create_time.setText(DateUtil.getTime(comment.getCreateTime()));

		
		if(comment.getIsPraises() == 0){
			holder.comment_praise_on.setVisibility(View.GONE);
			holder.comment_praise_off.setVisibility(View.VISIBLE);
		}else{
			holder.comment_praise_on.setVisibility(View.VISIBLE);
			holder.comment_praise_off.setVisibility(View.GONE);
		}
		holder.comment_praises.setText(String.valueOf(comment.getPraises()));
		// Only the last row gets the bottom shape. With 5 comments, only position 4 matches.
		if(list.size()== position + 1){
			holder.comment_layout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.share_comment_item_bottom_shape));
		}else{
			holder.comment_layout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.share_comment_item_default_shape));
		}
		
		// Stored as an Integer so the recycling check above can compare it with
		// Integer.valueOf(position).
		holder.comment_sounds_layout.setTag(position);
		holder.comment_sounds_layout.setOnClickListener(new SeftOnClickListener(holder,share,comment) {
			@Override
			public void onClick(View v, ViewHolder viewHolder, ShareNew share,
					final ShareComment comment) {
				try {
					context.playSounds(viewHolder.comment_sounds, viewHolder.comment_sounds_playing, comment.getSounds());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		holder.comment_praise_layout.setOnClickListener(new SeftOnClickListener(holder,share,comment) {
			@Override
			public void onClick(View v, ViewHolder viewHolder, ShareNew share,final ShareComment comment) {
				// When no user is logged in, a login broadcast is sent and nothing is changed.
				User user = UserService.get(context);
				if(user == null){
					context.sendBroadcast(new Intent("com.beldetor.ACTION_LOGIN_SHOW"));
					return;
				}
				// The toggle is applied to the model and the views before the activity sends the
				// request. The count is parsed from the TextView, which holds the number written
				// by String.valueOf during bind.
				if(comment.getIsPraises() == 0){
					comment.setPraises(comment.getPraises() + 1);
					comment.setIsPraises(1);
					
					viewHolder.comment_praise_on.setVisibility(View.VISIBLE);
					viewHolder.comment_praise_off.setVisibility(View.GONE);
					viewHolder.comment_praises.setText(String.valueOf(Integer.parseInt(viewHolder.comment_praises.getText().toString())+1));
					
					// When a comment has no text, the summary passed on is built from the picture
					// and sound markers, and it is empty when neither exists.
					if(StringUtils.isEmpty(comment.getWords())){
						String commentWords = "";
						if(!StringUtils.isEmpty(comment.getPics())){
							commentWords+="【图片】";
						}
						if(!StringUtils.isEmpty(comment.getSounds())){
							commentWords+="【语音】";
						}
						context.praiseComment(
								comment.getCommentId(), 
								comment.getShareId(), 
								comment.getUserId(), 
								user.getUserId(), 
								commentWords, 
								false);
					}else{
						context.praiseComment(
								comment.getCommentId(), 
								comment.getShareId(), 
								comment.getUserId(), 
								user.getUserId(), 
								comment.getWords(), 
								false);
					}
				}else{
					comment.setPraises(comment.getPraises() - 1);
					comment.setIsPraises(0);
					viewHolder.comment_praise_on.setVisibility(View.GONE);
					viewHolder.comment_praise_off.setVisibility(View.VISIBLE);
					viewHolder.comment_praises.setText(String.valueOf(Integer.parseInt(viewHolder.comment_praises.getText().toString())-1));
					context.cancelpraiseComment(comment.getCommentId(), user.getUserId(),false);
				}
			}
		});
		holder.comment_pics_layout.setOnClickListener(new SeftOnClickListener(holder,share,comment) {
			@Override
			public void onClick(View v, ViewHolder viewHolder, ShareNew share,
					ShareComment comment) {
				context.showPics(comment.getPics(),false,0);
			}
		});
		return convertView;
	}	
	
	/**
	 * picTip must read "width,height". If it is null or does not split into exactly two parts, the
	 * layout is left as it was, possibly sized for the previous comment in this row. A non-numeric
	 * part makes parseInt throw NumberFormatException.
	 */
	private void backparams(String picTip, ViewHolder holder) {
		if(picTip != null){
			String[] picTipArr = picTip.split(",");
			if(picTipArr.length == 2){
				int picW = Integer.parseInt(picTipArr[0]);
				int picH = Integer.parseInt(picTipArr[1]);
				// Example with a SCREEN_WIDTH of 640: 640/320*30 is 60, and (640-60)/1.25 gives a
				// width of 464. A 928x600 picture becomes 464x300, while narrower pictures keep
				// their own size and are never enlarged.
				int width = (int)((Constants.SCREEN_WIDTH - Constants.SCREEN_WIDTH/320*(10+10+10))/1.25);
				if(picW > width){
					picH = picH*width/picW;
					picW = width;
				}
				// The current params are copied with zero margins into LinearLayout params
				// carrying the computed size.
				ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(holder.comment_pics.getLayoutParams());
		        margins.setMargins(0, 0, 0, 0);
		        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margins);
		        layoutParams.height = picH;
		        layoutParams.width = picW;
		        holder.comment_pics.setLayoutParams(layoutParams);
			}
		}
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * ViewUtils.inject fills each annotated field from the row view by its id.
	 */
	class ViewHolder{	
		//用户头像、昵称、分值
		@ViewInject(R.id.user_head)
		CircleImageView user_head;
		@ViewInject(R.id.user_nickname)
		TextView user_nickname;//用户昵称
		@ViewInject(R.id.user_score_level)
		TextView user_score_level;//用户分值
		//评论的相关信息
		@ViewInject(R.id.share_create_time)
		TextView share_create_time;//发布时间
		@ViewInject(R.id.comment_layout)
		LinearLayout comment_layout;//评论整行
		@ViewInject(R.id.comment_is_lord)
		TextView comment_is_lord;
		@ViewInject(R.id.comment_praise_on)
		ImageView comment_praise_on;
		@ViewInject(R.id.comment_praise_off)
		ImageView comment_praise_off;
		@ViewInject(R.id.comment_praises)
		TextView comment_praises;
		@ViewInject(R.id.comment_praise_layout)
		LinearLayout comment_praise_layout;
		@ViewInject(R.id.comment_floor)
		TextView comment_floor;
		@ViewInject(R.id.comment_rwords)
		TextView comment_rwords;
		
		@ViewInject(R.id.comment_words)
		TextView comment_words;
		@ViewInject(R.id.comment_sounds)
		ImageView comment_sounds;
		@ViewInject(R.id.comment_sound_len)
		TextView comment_sound_len;
		@ViewInject(R.id.comment_sounds_playing)
		ImageView comment_sounds_playing;
		@ViewInject(R.id.comment_sounds_layout)
		LinearLayout comment_sounds_layout;
		
		@ViewInject(R.id.comment_pics)
		ImageView comment_pics;
		@ViewInject(R.id.comment_pics_layout)
		LinearLayout comment_pics_layout;
		
		public ViewHolder(View view){
			ViewUtils.inject(this, view);
		}
	}
	
	/**
	 * Keeps the holder, share and comment given at construction and passes them to the
	 * four-argument onClick. Because one is created on every bind, a click always works on the
	 * comment bound last.
	 */
	private abstract class SeftOnClickListener implements View.OnClickListener{
		private ViewHolder mViewHolder;
		private ShareNew share;
		private ShareComment mcomment;
		public SeftOnClickListener(ViewHolder viewHolder,ShareNew share,ShareComment comment) {
			this.mViewHolder = viewHolder;
			this.share = share;
			this.mcomment = comment;
		}
		@Override
		public void onClick(View v) {
			onClick(v,mViewHolder,share,mcomment);
		}
		public abstract void onClick(View v, ViewHolder viewHolder, ShareNew share,ShareComment comment);
	}
}
