/*
 * Binds OfficialMm messages to chat rows. Messages the user sent use a right-hand layout and
 * render as text, image or voice by send type. Received messages use a left-hand layout and render
 * as plain text, a post share or a topic share by message type. One MediaPlayer, supplied by the
 * caller, is shared by all voice rows. lastholder and playingPosition record which row is playing,
 * so only one icon animates, and a playing row that is rebound after scrolling picks its animation
 * back up. A tap on a post share fetches it from the server and opens ShareInfoActivity with the
 * JSON reply.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.OfficialMm;
import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.base.ImageActivity;
import com.beldetor.ui.share.ShareInfoActivity;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;
import com.beldetor.widget.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symeto.ap.entity.MsgType;

import org.apache.commons.lang.StringUtils;

public class OfficialMmAdapter extends BaseAdapter{
	private Activity context;
	private List<OfficialMm> officialMms;
	private User loginUser;
	private ImageLoader imageLoader;
	private MediaPlayer mMediaPlayer;
	/**
	 * Holder whose voice icon is animating. It is set and cleared together with playingPosition.
	 */
	private Holder lastholder;
	/**
	 * List index of the voice message being played, or -1 when none is.
	 */
	private int playingPosition = -1;
	
	public OfficialMmAdapter(Activity context, List<OfficialMm> officialMms, MediaPlayer mMediaPlayer) {
		this.context = context;
		this.officialMms = officialMms;
		this.mMediaPlayer = mMediaPlayer;
		loginUser = UserService.get(context);
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Restores the idle icon and clears the tracking state. It never calls stop on the player
	 * itself. The error listener below also uses it.
	 */
	public void stopMediaPlayer(){
		if(lastholder != null){
			lastholder.voicePlayImage.setImageResource(R.drawable.chat_b_sound4_icon);
			lastholder = null;
			playingPosition = -1;
		}
	}
	
	public void setOfficialMms(List<OfficialMm> officialMms) {
		this.officialMms = officialMms;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView index the list directly.
		return officialMms==null?0:officialMms.size();
	}

	@Override
	public Object getItem(int position) {
		return officialMms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * ViewUtils.inject fills the annotated fields from the given view. direction records whether
	 * the holder came from the "left" or the "right" layout, and getView uses it to decide whether
	 * a recycled view can be reused.
	 */
	public class Holder{
		@ViewInject(R.id.headImage) public CircleImageView headImage;
		@ViewInject(R.id.timeText) public TextView timeText;
		@ViewInject(R.id.wordText) public TextView wordText;
		@ViewInject(R.id.imageImage) public ImageView imageImage;
		@ViewInject(R.id.imageLayout) public RelativeLayout imageLayout;
		@ViewInject(R.id.voicePlayImage) public ImageView voicePlayImage;
		@ViewInject(R.id.voiceTimeText) public TextView voiceTimeText;
		@ViewInject(R.id.voiceLayout) public LinearLayout voiceLayout;
		@ViewInject(R.id.shareImage) public ImageView shareImage;
		@ViewInject(R.id.shareWords) public TextView shareWords;
		@ViewInject(R.id.msgWords) public TextView msgWords;
		@ViewInject(R.id.shareLayout) public LinearLayout shareLayout;
		public String direction;
		public Holder(View view){
			ViewUtils.inject(this, view);
		}
	}
	
	/**
	 * The HH:mm label is shown only when it differs from the previous row's minute and from the
	 * current minute. Rows at 10:05, 10:05 and 10:07 give "10:05", "" and "10:07", and the last is
	 * blanked too if the clock reads 10:07 on that day. Only hour and minute are compared with the
	 * previous row, so equal times on different days are also hidden there.
	 */
	private String parseTime(int position) {
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		String currTime;
		if(position == 0){
			currTime = timeFormat.format(officialMms.get(0).getCreateTime());
		}else{
			String prevTime = timeFormat.format(officialMms.get(position - 1).getCreateTime());
			currTime = timeFormat.format(officialMms.get(position).getCreateTime());
			if (prevTime.equals(currTime)) {
				currTime = "";
			}
		}
		SimpleDateFormat fullDf = new SimpleDateFormat("yyyyMMddHHmm");
		if (fullDf.format(officialMms.get(position).getCreateTime()).equals(fullDf.format(new Date()))) {
			currTime = "";
		}
		return currTime;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OfficialMm officialMm = officialMms.get(position);
		boolean selfMessage = officialMm.isSend();
		final Holder holder;
		// A recycled view is reused only when its holder has the same direction. Otherwise the
		// other layout is inflated, so a sent message is never drawn in a received-message layout,
		// or the reverse.
		if (selfMessage) {
			if (convertView != null
					&& ((Holder) convertView.getTag()).direction.equals("right")) {
				holder = (Holder) convertView.getTag();
				// Clears text, images and click listeners left over from the row this view showed
				// before.
				initHolder(holder);
			} else {
				convertView = View.inflate(context, R.layout.mm_official_item_right, null);
				// The view is inflated without a parent, so full-width, wrap-height list params
				// are set here explicitly.
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(layoutParams);
				holder = new Holder(convertView);
				holder.direction = "right";
				convertView.setTag(holder);
			}
		} else {
			if (convertView != null
					&& ((Holder) convertView.getTag()).direction.equals("left")) {
				holder = (Holder) convertView.getTag();
				initHolder(holder);
			} else {
				convertView = View.inflate(context, R.layout.mm_official_item_left, null);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(layoutParams);
				holder = new Holder(convertView);
				holder.direction = "left";
				convertView.setTag(holder);
			}
		}
		
		String time = parseTime(position);
		holder.timeText.setText(time);
		holder.timeText.setVisibility(StringUtils.isEmpty(time)? View.GONE : View.VISIBLE);
		
		// Only rows the user sent load the logged-in user's head image.
		if (selfMessage) {
			imageLoader.displayImage(loginUser.getHeadUrl(), holder.headImage);
		}
		
		// Every content section is hidden first, so only the one chosen below is visible. Without
		// this, a recycled row would keep the previous message type's section showing.
		holder.wordText.setVisibility(View.GONE);
		holder.voiceLayout.setVisibility(View.GONE);
		holder.imageLayout.setVisibility(View.GONE);
		holder.shareLayout.setVisibility(View.GONE);
		holder.shareImage.setVisibility(View.GONE);
		if(officialMm.isSend()){
			if(officialMm.getSendType() == MsgType.TEXT.getValue()){
				holder.wordText.setText(officialMm.getMsgWords());
				holder.wordText.setVisibility(View.VISIBLE);
			}else if(officialMm.getSendType() == MsgType.IMAGE.getValue()){
				imageLoader.displayImage(officialMm.getMsgWords(), holder.imageImage);
				holder.imageImage.setOnClickListener(new ImageClickListener(officialMm));
				holder.imageLayout.setVisibility(View.VISIBLE);
			}else if(officialMm.getSendType() == MsgType.VOICE.getValue()){
				// The icon is reset to idle before checking whether this row is the one playing.
				holder.voicePlayImage.setImageResource(R.drawable.chat_b_sound4_icon);
				// The position is stored on the view so the listener reads it at click time. A
				// recycled holder then plays the message it currently shows.
				holder.voiceLayout.setTag(position);
				// When this position is still playing, the new holder becomes lastholder and
				// restarts the animation. Later taps or stops then reach the view that is actually
				// on screen.
				if(playingPosition == position && mMediaPlayer.isPlaying()){
					lastholder = holder;
					holder.voicePlayImage.setImageResource(R.anim.chat_b_voice_playing);
					AnimationDrawable rocketAnimation = (AnimationDrawable) holder.voicePlayImage.getDrawable();
					rocketAnimation.start();
				}
				holder.voiceLayout.setOnClickListener(new VoiceClickListener(holder));
				// The voice length is followed by two apostrophes, so 12 is shown as "12''".
				holder.voiceTimeText.setText(officialMm.getVoiceLength()+"''");
				holder.voiceLayout.setVisibility(View.VISIBLE);
			}
		}else{
			// Type 0 is a plain message, 3 a post share and 4 a topic share. Any other value shows
			// a fixed fallback text.
			if(officialMm.getMsgType() == 0){ //普通消息
				holder.wordText.setText(officialMm.getMsgWords());
				holder.wordText.setVisibility(View.VISIBLE);
			}else if(officialMm.getMsgType() == 3){ //帖子分享
				if(!com.selmelia.base.wpcf.util.StringUtils.isEmpty(officialMm.getPics())){
					imageLoader.displayImage(officialMm.getPics(), holder.shareImage);
					holder.shareImage.setVisibility(View.VISIBLE);
				}
				holder.shareWords.setText(officialMm.getWords());
				holder.msgWords.setText(officialMm.getMsgWords());
				holder.shareLayout.setVisibility(View.VISIBLE);
				holder.shareLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The share id is turned into a string. jumpShare does nothing if that
						// string is empty.
						jumpShare(""+officialMm.getShareId());
					}
				});
			}else if(officialMm.getMsgType() == 4){ //专题分享
				if(!com.selmelia.base.wpcf.util.StringUtils.isEmpty(officialMm.getPics())){
					imageLoader.displayImage(officialMm.getPics(), holder.shareImage);
					holder.shareImage.setVisibility(View.VISIBLE);
				}
				holder.shareWords.setText(officialMm.getWords());
				holder.msgWords.setText(officialMm.getMsgWords());
				holder.shareLayout.setVisibility(View.VISIBLE);
				holder.shareLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						((BaseActivity)context).viewSpecial(officialMm.getShareId());
					}
				});
			}else{
				holder.wordText.setText("版本过低，暂不支持");
				holder.wordText.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Empties the images, texts, time label, voice length and the image and voice click listeners
	 * of a reused holder before it is bound again.
	 */
	private void initHolder(Holder holder){
		holder.headImage.setImageResource(0);
		holder.imageImage.setImageResource(0);
		holder.shareImage.setImageResource(0);
		holder.timeText.setText("");
		holder.voiceTimeText.setText("");
		holder.voiceLayout.setOnClickListener(null);
		holder.wordText.setText("");
		holder.imageImage.setOnClickListener(null);
		holder.shareWords.setText("");
		holder.msgWords.setText("");
	}
	
	/**
	 * Posts shareId, isGetScore=1, isView=1 and, when someone is logged in, userId to the
	 * share-info endpoint. If HttpUtil gives no client, a network-unavailable toast is shown and
	 * no request is made. A loading dialog stays up from the start of the request until it fails
	 * or succeeds.
	 */
	private void jumpShare(String shareId) {
		if (!StringUtils.isEmpty(shareId)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("shareId", shareId);
			params.put("isGetScore", "1");
			User logInUser = UserService.get(context);
			if (logInUser != null) {
				params.put("userId", logInUser.getUserId() + "");
			}
			params.put("isView", "1");
			HttpUtils httpUtils = HttpUtil.getInstance(context);
			if (httpUtils == null) {
				Toast.makeText(context, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST
						+ "/share/getShareInfo.htm",
						Util.generateRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								UIHelper.showLoadingDialog(context, "正在加载");
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								UIHelper.closeLoadingDialog();
								Toaster.showShort(context, "加载失败");

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// The dialog closes before parsing, so a parse exception caught
								// below cannot leave it open.
								UIHelper.closeLoadingDialog();
								try{
								JSONObject jsonObject = JSONObject
										.parseObject(responseInfo.result);
								String ret = jsonObject.getString("ret");
								// Only a "ret" of "1" opens ShareInfoActivity, with the whole JSON
								// object as the "shareInfo" extra. Any other value, including a
								// missing one, is logged and a load-failed toast is shown.
								if (ret != null && ret.equals("1")) {
									Intent intent = new Intent(context,
											ShareInfoActivity.class);
									intent.putExtra("shareInfo", jsonObject);
									context.startActivity(intent);
								} else {
									LogUtils.e("获取帖子内容信息失败"+ret);
									Toaster.showShort(context, "加载失败");
								}}catch (Exception e){Toaster.showShort(context, "加载失败");}
							}
						});
			}
		}
	}
	
	/**
	 * A tap toggles playback. Tapping the row that is playing stops it and returns. Tapping
	 * another row stops the current clip, restores its icon and then starts the new one. If the
	 * player has already finished, even the same row plays again.
	 */
	private class VoiceClickListener implements View.OnClickListener{
		private Holder holder;
		public VoiceClickListener(Holder holder) {
			this.holder = holder;
		}
		
		@Override
		public void onClick(View v) {
			try{
				int position = (Integer) holder.voiceLayout.getTag();
				String soundsUrl = officialMms.get(position).getMsgWords();
				// Whatever happens next, the previous row's icon goes back to idle.
				if(lastholder != null){
					lastholder.voicePlayImage.setImageResource(R.drawable.chat_b_sound4_icon);
					if(mMediaPlayer.isPlaying()){
						mMediaPlayer.stop();
						if(playingPosition == position){
							lastholder = null;
							playingPosition = -1;
							return;
						}
					}
				}
				holder.voicePlayImage.setImageResource(R.anim.chat_b_voice_playing);
				AnimationDrawable rocketAnimation = (AnimationDrawable) holder.voicePlayImage.getDrawable();
				rocketAnimation.start();
				lastholder = holder;
				playingPosition = position;
				
				// reset() returns the player to idle, which setDataSource requires. prepareAsync()
				// returns at once and playback starts when the source is ready.
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(soundsUrl);
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Playback starts only if lastholder is still set once preparation ends.
						// If stopMediaPlayer ran in the meantime, for example from the error
						// listener, the clip stays silent.
						if(lastholder != null){
							mp.start();
						}
					}
				});
				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						stopMediaPlayer();
						// Returning true marks the error as handled, so MediaPlayer does not go on
						// to call a completion listener.
						return true;
					}
				});
				mMediaPlayer.prepareAsync();
			}catch(Exception e){
				lastholder.voicePlayImage.setImageResource(R.drawable.chat_b_sound4_icon);
				lastholder = null;
				playingPosition = -1;
			}
		}
	}
	
	/**
	 * Opens ImageActivity with a single image URL taken from the message and the save option left
	 * visible.
	 */
	private class ImageClickListener implements View.OnClickListener{
		private OfficialMm message;
		public ImageClickListener(OfficialMm message) {
			this.message = message;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,ImageActivity.class);
			ArrayList<String> image=new ArrayList<String>();
			String image1=message.getMsgWords();
			// Everything after the last slash is replaced with "l.jpg", so "a/b/s.jpg" becomes
			// "a/b/l.jpg". With no slash, lastIndexOf gives -1 and the result is just "l.jpg".
			image.add(image1.substring(0, image1.lastIndexOf("/")+1)+"l.jpg");
			intent.putStringArrayListExtra("images",image);
			intent.putExtra("isHideSave", false);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent);
		}
	}
}
