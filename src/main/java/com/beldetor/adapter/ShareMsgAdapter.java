/*
 * Binds a list of ShareMsg notifications to rows showing the sender's avatar and name, the message
 * text, the quoted text being replied to or liked, an optional picture and an optional voice clip.
 * getView fills a recycled row through a ViewHolder and attaches new click listeners on every
 * bind. Tapping the picture opens ImageActivity with a larger image URL. Tapping the sound strip
 * plays the clip on the single MediaPlayer passed in by the caller. The field lastholder marks the
 * row whose playing animation is shown, and getView, the click handler, the player's listeners and
 * stopMediaPlayer all read and clear it.
 */
package com.beldetor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.constants.Constants;
import com.beldetor.entity.ShareMsg;
import com.beldetor.tool.DateUtil;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.base.ImageActivity;
import com.beldetor.util.Toaster;
import com.beldetor.widget.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmelia.base.wpcf.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论适配器
 */
@SuppressLint("ResourceAsColor")
public class ShareMsgAdapter extends BaseAdapter {

    /**
     * Never null once the constructor has run, because setlist turns a null argument into an empty
     * list.
     */
    private List<ShareMsg> list;
    private Context context;
    private LayoutInflater myInflater;
    private int widthPixels;
    private String neirong;
    /**
     * One player shared by every row and supplied by the caller; the sound click handler resets
     * and reuses it for each clip.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Holder of the row currently showing the voice-playing animation, or null when none does.
     * onPrepared checks it before starting playback, so clearing it while a clip is still
     * preparing keeps that clip from starting.
     */
    private ViewHolder lastholder;

    public ShareMsgAdapter(Context context, List<ShareMsg> newmsglist, MediaPlayer mMediaPlayer) {
        this.context = context;
        setlist(newmsglist);
        myInflater = LayoutInflater.from(context);
        // Read once at construction; backparams uses it to cap the picture width.
        widthPixels = Constants.SCREEN_WIDTH;
        this.mMediaPlayer = mMediaPlayer;
    }

    /**
     * Only restores the row's UI (stops the frame animation, hides it, shows the speaker icon) and
     * forgets the row; it does not call stop on the MediaPlayer itself.
     */
    public void stopMediaPlayer() {
        if (lastholder != null) {
            ((AnimationDrawable) lastholder.animationIV.getDrawable()).stop();
            lastholder.animationIV.setVisibility(View.GONE);
            lastholder.single_topic_sound_on.setVisibility(View.VISIBLE);
            lastholder = null;
        }
    }

    /**
     * The given list is stored by reference, so later changes to it show up after
     * notifyDataSetChanged; null becomes an empty list so getCount and getItem keep working.
     */
    public void setlist(List<ShareMsg> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<ShareMsg>();
        }
    }

    /**
     * Replaces the data and redraws the list in one call.
     */
    public void change(List<ShareMsg> newmsglist) {
        setlist(newmsglist);
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // Captured as final so the listeners created below see the message bound in this call.
        final ShareMsg newmsg = list.get(position);
        ViewHolder holder;

        if (convertView == null) {
            // A new row is built only when no recycled view is offered; the holder is then stored
            // as the view's tag and reused for every later bind of that view.
            convertView = myInflater.inflate(R.layout.tq_new_message_item, null);
            holder = new ViewHolder();
            holder.head_img = (CircleImageView) convertView
                    .findViewById(R.id.head_img);
            holder.tv_userLevel = (TextView) convertView
                    .findViewById(R.id.tv_userLevel);
            holder.imv_pic = (ImageView) convertView
                    .findViewById(R.id.imv_pic);
            holder.imv_good = (ImageView) convertView
                    .findViewById(R.id.imv_good);
            holder.imv_sound = (ImageView) convertView
                    .findViewById(R.id.imv_sound);
            holder.comment_pic = (ImageView) convertView
                    .findViewById(R.id.comment_pic);
            holder.single_topic_sound_on = (ImageView) convertView.findViewById(R.id.single_topic_sound_on);
            holder.animationIV = (ImageView) convertView.findViewById(R.id.animationIV);
            // The animation resource must be set before the drawable is read back, so that
            // getDrawable returns the AnimationDrawable that the click handler starts and stops.
            holder.animationIV
                    .setImageResource(R.anim.tq_voice_playing);
            holder.animationDrawable = (AnimationDrawable) holder.animationIV
                    .getDrawable();

            holder.tv_surname = (TextView) convertView
                    .findViewById(R.id.tv_surname);
            holder.tv_reviewtime = (TextView) convertView
                    .findViewById(R.id.tv_reviewtime);
            holder.tv_revert_neirong = (TextView) convertView
                    .findViewById(R.id.tv_revert_neirong);
            holder.single_topic_sound_time = (TextView) convertView.findViewById(R.id.single_topic_sound_time);

            holder.tv_words = (TextView) convertView.findViewById(R.id.tv_words);
            holder.rlv2 = (LinearLayout) convertView.findViewById(R.id.rlv2);
            holder.rly_soundshow = (LinearLayout) convertView.findViewById(R.id.rly_soundshow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置默认头像
        holder.head_img.setImageResource(R.drawable.default_head);
        // Placeholder picture shown until the image loader finishes, so a recycled row does not
        // keep showing the previous message's picture.
        holder.comment_pic.setImageResource(R.drawable.default_head);

        holder.comment_pic.setTag(position);
        holder.comment_pic.setOnClickListener(new MyOnClickListener(holder, newmsg) {
            @Override
            public void onClick(View v, final ViewHolder viewHolder, final ShareMsg newmsg) {

                // Builds the large-picture URL from the thumbnail URL by keeping everything before
                // the last "s" and appending "l.jpg", e.g. ".../123/s.jpg" becomes
                // ".../123/l.jpg".
                Intent intent = new Intent(context, ImageActivity.class);
                ArrayList<String> images = new ArrayList<String>();
                String str = newmsg.getOpics();
                String largeUrl = str.substring(0, str.lastIndexOf("s")) + "l.jpg";
                images.add(largeUrl);
                intent.putStringArrayListExtra("images", images);//图片集合
                intent.putExtra("isHideSave", false);//图片保存 true：代表不显示
                // Opens the viewer without a transition animation; the list holds the one large
                // URL.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            }
        });

        // 设置语音
        if (holder == lastholder && !Integer.valueOf(position).equals(holder.rly_soundshow.getTag())) {
            // The recycled holder still belongs to the playing row, but its sound tag holds a
            // different position, so the animation is cleared before the row is rebound; this
            // check has to run before the tag is overwritten below.
            stopMediaPlayer();
        }
        // The click handler reads this tag to find which message's sound to play, so it always
        // matches the position bound last.
        holder.rly_soundshow.setTag(position);
        holder.rly_soundshow.setOnClickListener(new MyOnClickListener(holder, newmsg) {

            @Override
            public void onClick(View v, final ViewHolder viewHolder, final ShareMsg newmsg) {
                try {
                    // The position is read at click time from the tag rather than taken from the
                    // captured message.
                    int tagIndex = (Integer) viewHolder.rly_soundshow.getTag();
                    String soundsUrl = ((ShareMsg) list.get(tagIndex)).getOsounds();

                    // Resets the previously animating row first, so at most one row shows the
                    // playing animation.
                    if (lastholder != null) {
                        lastholder.animationIV.setVisibility(View.GONE);
                        lastholder.single_topic_sound_on.setVisibility(View.VISIBLE);
                        ((AnimationDrawable) lastholder.animationIV.getDrawable()).stop();

                        // Tapping the row that is already playing stops the clip and returns,
                        // which acts as a toggle. If the player is still preparing, isPlaying is
                        // false and the code goes on to load the clip again.
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                            if (lastholder == viewHolder) {
                                lastholder = null;
                                return;
                            }
                        }
                    }

                    // Switches this row to the animation and records it as the active row before
                    // loading starts; the async callbacks depend on lastholder being set here.
                    viewHolder.single_topic_sound_on.setVisibility(View.GONE);
                    viewHolder.animationIV.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) viewHolder.animationIV.getDrawable()).start();
                    lastholder = viewHolder;

                    // reset() returns the player to its idle state, which setDataSource requires
                    // after an earlier clip. prepareAsync() returns at once; playback starts when the
                    // source is ready.
                    mMediaPlayer.reset();
                    // setDataSource and prepareAsync can throw, for example on a bad URL or a
                    // player in the wrong state; the catch below then restores this row's icon.
                    mMediaPlayer.setDataSource(soundsUrl);
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // A null lastholder means stopMediaPlayer or another tap cleared the
                            // row while the clip was preparing, so playback is not started.
                            if (lastholder != null) {
                                mp.start();
                            }
                        }
                    });
                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // Returning true reports the error as handled, so the player does not
                            // go on to call a completion listener; the row's animation is cleared
                            // instead.
                            stopMediaPlayer();
                            return true;
                        }
                    });
                    // Returns at once; onPrepared starts playback later.
                    mMediaPlayer.prepareAsync();
                } catch (Exception e) {
                    ((AnimationDrawable) viewHolder.animationIV.getDrawable()).stop();
                    viewHolder.animationIV.setVisibility(View.GONE);
                    viewHolder.single_topic_sound_on.setVisibility(View.VISIBLE);
                    // Any failure while switching clips leaves this row idle and no row marked as
                    // playing.
                    lastholder = null;
                }
            }
        });

        // 初始化各个控件状态
        holder.tv_userLevel.setVisibility(View.GONE);
        // Every optional view is hidden and the avatar listener removed before the type switch
        // below, because a recycled row may carry visibility and listeners from another message
        // type.
        holder.imv_good.setVisibility(View.GONE);
        holder.tv_words.setVisibility(View.GONE);
        holder.rlv2.setVisibility(View.GONE);
        holder.tv_revert_neirong.setVisibility(View.GONE);
        holder.head_img.setOnClickListener(null);
        // A positive sender id means a real user; otherwise the row shows the app icon and a fixed
        // sender name with no voice strip.
        if (newmsg.getOuserId() > 0) {
            // Types 3, 4 and 7 always show the sender, and the other types show the sender only
            // when getCommentIsAnonym() is not 1. The avatar click opens the user's profile
            // through the hosting BaseActivity and shows a toast if that call throws.
            if (newmsg.getMsgType() == 3 || newmsg.getMsgType() == 4 || newmsg.getMsgType() == 7 || newmsg.getCommentIsAnonym() != 1) {
                ImageLoader.getInstance().displayImage(newmsg.getOuserPics(), holder.head_img);//加载头像
                holder.tv_surname.setText(newmsg.getOnickname());
                holder.head_img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            ((BaseActivity) context).viewFriendUser(context, newmsg.getOuserId(), true);
                        } catch (Exception e) {
                            Toaster.showShort(((BaseActivity) context), "获取用户信息失败，请刷新后再试！");
                        }
                    }
                });
            } else {
                // Cancels any avatar load still pending for this recycled view, so it cannot
                // overwrite the anonymous avatar set next.
                ImageLoader.getInstance().cancelDisplayTask(holder.head_img);
                holder.head_img.setImageResource(R.drawable.head_anonym);
                holder.tv_surname.setText("匿名用户");
            }
        } else {
            holder.head_img.setImageResource(R.drawable.icon);
            holder.tv_surname.setText("辣妈志");
            holder.tv_userLevel.setVisibility(View.GONE);
            holder.rly_soundshow.setVisibility(View.GONE);
        }
        // Types 0 to 2 are replies, 3 and 4 are likes, and 5 and 6 are private messages. Any other
        // value shows a fixed text in place of content.
        if (newmsg.getMsgType() == 0) {//楼层回复
            if (newmsg.getOwords() != null) {
                holder.tv_words.setVisibility(View.VISIBLE);
                holder.tv_words.setText(newmsg.getOwords());//楼层评论语音
            }
            holder.rlv2.setVisibility(View.VISIBLE);
            holder.tv_revert_neirong.setText("评论我 : " + newmsg.getRwords());//楼层被评论文字
            holder.tv_revert_neirong.setVisibility(View.VISIBLE);
        } else if (newmsg.getMsgType() == 1) {//评论回复
            if (newmsg.getOwords() != null) {
                holder.tv_words.setVisibility(View.VISIBLE);
                holder.tv_words.setText(newmsg.getOwords());//评论语音
            }
            if (newmsg.getRwords() == null) {
                // A null quoted text is shown as a fixed placeholder message. The text is kept in
                // the shared neirong field, which is overwritten on every bind of type 1 or 2.
                neirong = "该内容已禁用！";
            } else {
                neirong = newmsg.getRwords();
            }
            if (StringUtils.isEmpty(newmsg.getRnickname())) {
                holder.tv_revert_neirong.setText("回复" + newmsg.getRfloor() + "楼   : " + neirong);//回复语音原评论
            } else {
                holder.tv_revert_neirong.setText("回复" + newmsg.getRfloor() + "楼   : " + neirong);//回复语音原评论
            }
            holder.rlv2.setVisibility(View.VISIBLE);
            holder.tv_revert_neirong.setVisibility(View.VISIBLE);
        } else if (newmsg.getMsgType() == 2) {//回复回复
            if (newmsg.getOwords() != null) {
                holder.tv_words.setVisibility(View.VISIBLE);
                holder.tv_words.setText(newmsg.getOwords());//回复语音
            }
            if (newmsg.getRwords() != null) {
                neirong = newmsg.getRwords();
                holder.tv_revert_neirong.setText("回复我 : " + neirong);//回复文字
            } else {
                // A null quoted text in type 2 leaves the quote line empty while it stays visible.
                holder.tv_revert_neirong.setText("");
            }
            holder.rlv2.setVisibility(View.VISIBLE);
            holder.tv_revert_neirong.setVisibility(View.VISIBLE);
        } else if (newmsg.getMsgType() == 3) {//赞评论赞
            holder.imv_good.setVisibility(View.VISIBLE);
            holder.tv_revert_neirong.setVisibility(View.VISIBLE);
            holder.rlv2.setVisibility(View.VISIBLE);
            holder.tv_revert_neirong.setText("赞我 : " + newmsg.getRwords());//赞主题类容
        } else if (newmsg.getMsgType() == 4) {//点赞回复
            holder.imv_good.setVisibility(View.VISIBLE);
            holder.tv_revert_neirong.setVisibility(View.VISIBLE);
            holder.rlv2.setVisibility(View.VISIBLE);
            holder.tv_revert_neirong.setText("赞我 : " + newmsg.getRwords());//赞回复
        } else if (newmsg.getMsgType() == 5 || newmsg.getMsgType() == 6) { //新增收到私信 接受到私信
            holder.tv_words.setVisibility(View.VISIBLE);
            holder.tv_words.setVisibility(View.VISIBLE);
            holder.tv_words.setText(newmsg.getOwords());//私信语音文字
        } else {//未识别
            holder.tv_words.setVisibility(View.VISIBLE);
            holder.tv_words.setVisibility(View.VISIBLE);
            holder.tv_words.setText("版本过低暂不支持");
        }
        // The picture is shown only for a non-null, non-empty URL; its size is set from the
        // "width,height" tip before the image loads.
        if (newmsg.getOpics() != null && !newmsg.getOpics().equals("")) {// 发布的评论图片、点赞评论回退自己过来图片
            holder.comment_pic.setVisibility(View.VISIBLE);
            backparams(newmsg.getOpicsTip(), holder);
            ImageLoader.getInstance().displayImage(newmsg.getOpics(), holder.comment_pic);//加载图片
        } else {
            holder.comment_pic.setVisibility(View.GONE);
        }

        if (newmsg.getOsounds() != null && !newmsg.getOsounds().equals("")) {// 发布评论的语音、点赞评论回退自己的语音
            holder.rly_soundshow.setVisibility(View.VISIBLE);
            holder.single_topic_sound_on.setVisibility(View.VISIBLE);
            // The clip length is shown with two apostrophes appended.
            holder.single_topic_sound_time.setText(newmsg.getOsoundsLen() + "''");
        } else {
            holder.rly_soundshow.setVisibility(View.GONE);
        }
        // DateUtil.getTime formats the creation time for display.
        holder.tv_reviewtime.setText(DateUtil.getTime(newmsg.getCreateTime()));// 回复时间
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        CircleImageView head_img;
        ImageView imv_pic;
        ImageView imv_good;
        ImageView imv_sound;
        ImageView animationIV;//语音播放动画
        AnimationDrawable animationDrawable;
        TextView tv_userLevel;//用户等级
        TextView tv_surname;//姓氏
        TextView tv_reviewtime;//评论车时间
        TextView tv_revert_neirong;//回复语音内容
        TextView tv_words;//发布语音内容、私信内容、发布图标内容
        TextView single_topic_sound_time;
        LinearLayout rlv2;//回复类
        LinearLayout rly_soundshow;
        ImageView single_topic_sound_on;
        ImageView comment_pic;
    }

    // 按 "宽,高" 提示缩放评论图片尺寸
    public void backparams(String picTip, ViewHolder holder) {
        // The tip must be two comma-separated integers; a null tip or any other count of parts
        // leaves the size unchanged, and non-numeric parts throw NumberFormatException.
        if (picTip != null) {
            String[] picTipArr = picTip.split(",");
            if (picTipArr.length == 2) {

                int picW = Integer.parseInt(picTipArr[0]);
                int picH = Integer.parseInt(picTipArr[1]);

                // Integer division first, then a 1.25 divisor: for a 1080-pixel screen, 1080/320
                // is 3, times 30 is 90, and (1080-90)/1.25 is 792. A 1600x1200 picture then
                // becomes 792 wide and 1200*792/1600 = 594 high, while narrower pictures keep
                // their size.
                int width = (int) ((widthPixels - widthPixels / 320 * 30) / 1.25);
                if (picW > width) {
                    picH = picH * width / picW;
                    picW = width;
                }
                ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(
                        holder.comment_pic.getLayoutParams());
                // Margins are zeroed, and the new params carry the computed width and height.
                margins.setMargins(0, 0, 0, 0);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        margins);
                layoutParams.height = picH;
                layoutParams.width = picW;
                holder.comment_pic.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Captures the holder and message that were bound when the listener was created and passes
     * them to the three-argument onClick. Each bind installs a new instance, so the captured
     * values always match the row's current position.
     */
    private abstract class MyOnClickListener implements View.OnClickListener {

        private ViewHolder mViewHolder;
        private ShareMsg mnewmsg;

        public MyOnClickListener(ViewHolder viewHolder, ShareMsg newmsg) {
            this.mViewHolder = viewHolder;
            this.mnewmsg = newmsg;
        }

        @Override
        public void onClick(View v) {
            onClick(v, mViewHolder, mnewmsg);
        }

        public abstract void onClick(View v, ViewHolder viewHolder, ShareMsg newmsg);
    }
}
