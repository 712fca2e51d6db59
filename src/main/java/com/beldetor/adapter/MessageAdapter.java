/*
 * Renders the messages of one chat session as left or right bubbles: right when the sender is the
 * logged-in user. Each bubble shows text, an image or a voice clip, plus a send status and a time
 * that parseTime collapses. Image taps open ImageActivity, taps on a failed send go back to
 * ChatActivity.sendMessage, and avatar taps go to ChatActivity.viewFriendUser. Voice clips share
 * one MediaPlayer supplied by the caller. The field lastholder marks which recycled row shows the
 * playing icon; getView, VoiceClickListener, the player callbacks and stopMediaPlayer all read or
 * clear it to keep icon and playback in step.
 */
package com.beldetor.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.entity.Message;
import com.beldetor.entity.Session;
import com.beldetor.entity.User;
import com.beldetor.service.MessageService;
import com.beldetor.service.UserService;
import com.beldetor.ui.base.ImageActivity;
import com.beldetor.ui.friend.ChatActivity;
import com.beldetor.util.Util;
import com.beldetor.widget.circleimageview.CircleImageView;
import com.beldetor.widget.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.symeto.ap.entity.MsgType;
import net.symeto.ap.entity.StoreTypeEnum;

import org.apache.commons.lang.StringUtils;

public class MessageAdapter extends BaseAdapter {

    /**
     * Typed as ChatActivity rather than Context because the click handlers call its viewFriendUser
     * and sendMessage.
     */
    private ChatActivity context;

    private List<Message> messages;

    private Session session;

    /**
     * Owned by the caller. Every voice tap resets it and installs new prepared and error
     * listeners.
     */
    private MediaPlayer mMediaPlayer;

    private User loginUser;

    private ImageLoader imageLoader;

    /**
     * The holder whose voice icon shows playback, or null. Holders are recycled, so this
     * identifies a row view rather than a message; the voiceLayout tag tells which position that
     * view currently shows.
     */
    private Holder lastholder;

    public MessageAdapter(ChatActivity context, Session session, List<Message> messages, Handler myHandler,
            MediaPlayer mMediaPlayer) {
        this.context = context;
        this.session = session;
        this.messages = messages;
        this.mMediaPlayer = mMediaPlayer;
        // The logged-in user is captured once and used both for the left/right choice and for the
        // right-side avatar.
        this.loginUser = UserService.get(context);
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Restores the static sound icon on the lastholder row and clears lastholder, which also keeps
     * a pending onPrepared from starting playback. It makes no call on mMediaPlayer itself.
     */
    public void stopMediaPlayer() {
        if (lastholder != null) {
            if ("right".equals(lastholder.direction)) {
                lastholder.voicePlayImage.setImageResource(R.drawable.chat_b_sound4_icon);
            } else {
                lastholder.voicePlayImage.setImageResource(R.drawable.chat_b_sound4_icon);
            }
            lastholder = null;
        }
    }

    /**
     * Keeps the list by reference; null shows no rows.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns "HH:mm", or "" to hide the time. A message is hidden when it has the same minute as
     * the one before it. For example, 10:05, 10:05, 10:07 give "10:05", "", "10:07". It is also
     * hidden when it has the current date and minute.
     */
    @SuppressLint("SimpleDateFormat")
    private String parseTime(int position) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        String time = "";
        if (position == 0) {
            time = df.format(messages.get(0).getSendTime());
        } else {
            String last = df.format(messages.get(position - 1).getSendTime());
            time = df.format(messages.get(position).getSendTime());
            time = last.equals(time) ? "" : time;
        }
        SimpleDateFormat fullDf = new SimpleDateFormat("yyyyMMddHHmm");
        // This second check also blanks the time of a message from the current calendar minute,
        // comparing full dates: at 10:05 today, a message from 10:05 yesterday keeps "10:05" here.
        // The comparison with the previous message uses HH:mm alone, so a 10:05 message that
        // follows one from 10:05 on another day shows no time.
        time = fullDf.format(messages.get(position).getSendTime()).equals(fullDf.format(new Date())) ? "" : time;
        return time;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Message message = messages.get(position);
        boolean isRight = message.getUserId() == loginUser.getUserId();
        Holder holder = null;
        if (isRight) {
            // A recycled view is reused only if its holder has the same direction, because left
            // and right rows inflate different layouts. Otherwise a fresh row is inflated and the
            // recycled one is dropped.
            if (convertView != null && ((Holder) convertView.getTag()).direction.equals("right")) {
                holder = (Holder) convertView.getTag();
                initHolder(holder);
            } else {
                convertView = View.inflate(context, R.layout.mm_chat_item_right, null);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(layoutParams);
                holder = new Holder(convertView);
                // The direction string is set once at inflation and later decides reuse and which
                // icon branch runs.
                holder.direction = "right";
                convertView.setTag(holder);
            }
        } else {
            if (convertView != null && ((Holder) convertView.getTag()).direction.equals("left")) {
                holder = (Holder) convertView.getTag();
                initHolder(holder);
            } else {
                convertView = View.inflate(context, R.layout.mm_chat_item_left, null);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(layoutParams);
                holder = new Holder(convertView);
                holder.direction = "left";
                convertView.setTag(holder);
            }
        }
        String time = parseTime(position);
        holder.timeText.setText(time);
        // An empty time hides the time label entirely rather than leaving a blank line.
        holder.timeText.setVisibility(StringUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
        // Rows from the other side all use the session's head URL, not one per sender.
        String iconUrl = isRight ? loginUser.getHeadUrl() : session.getHeadUrl();
        imageLoader.displayImage(iconUrl, holder.headImage);
        holder.headImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                context.viewFriendUser(context, message.getUserId(), true);
            }
        });

        if (holder.statusImage != null) {
            holder.statusImage.setTag(position + "");
            // Stops a spin animation left over from the message this recycled row showed before.
            holder.statusImage.clearAnimation();
            // Status 1 hides the icon. Any status other than 1 and 2 is judged by age alone. A
            // message sent 3 seconds ago shows the spinning send icon; if the row is bound again
            // more than 5000 ms after sending, it shows the failure icon with a resend tap.
            // Nothing here redraws the row when the 5 seconds pass.
            if (message.getSendStatus() == 1) {
                holder.statusImage.setVisibility(View.GONE);
                holder.statusImage.setOnClickListener(null);
            } else {
                // 2表示发送失败。1表示发送成功
                if (message.getSendStatus() == 2) {
                    holder.statusImage.setImageResource(R.drawable.mm_chat_send_failure);
                    holder.statusImage.setOnClickListener(new ResendClickListener(message));
                } else if ((System.currentTimeMillis() - message.getSendTime().getTime()) > 5000) { // 超过5秒，表示发送失败
                    holder.statusImage.setImageResource(R.drawable.mm_chat_send_failure);
                    holder.statusImage.setOnClickListener(new ResendClickListener(message));
                } else {
                    holder.statusImage.setImageResource(R.drawable.mm_chat_send);
                    holder.statusImage.startAnimation(Util.buildRotateAnimation(1000));
                    holder.statusImage.setOnClickListener(null);
                }
                holder.statusImage.setVisibility(View.VISIBLE);
            }
        }
        boolean isViewMain = true;// 是否显示主要内容，即文字，图片，语音
        // All content parts are hidden first and each branch below shows just one, so a recycled
        // row keeps nothing from its previous message type. A type other than text, image and
        // voice shows none of them.
        holder.mainLayout.setVisibility(View.GONE);
        holder.wordText.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(android.view.View.GONE);
        holder.imageLayout.setVisibility(android.view.View.GONE);
        holder.isPlayedView.setVisibility(android.view.View.GONE);
        if (message.getMessageType() == MsgType.TEXT.getValue()) {
            holder.wordText.setText(message.getContent());
            holder.wordText.setVisibility(View.VISIBLE);
        } else if (message.getMessageType() == MsgType.IMAGE.getValue()) {
            String imageUrl = message.getContent();
            if (message.getStoreType() == StoreTypeEnum.LOCAL.getValue()) {
                imageUrl = message.getContent();
            } else {
                imageUrl = message.getContent();
            }
            imageLoader.displayImage(imageUrl, holder.imageImage);
            // The listener captures this message. It opens ImageActivity only once the message has
            // send status 1.
            holder.imageImage.setOnClickListener(new ImageClickListener(message));

            holder.imageLayout.setVisibility(View.VISIBLE);
        } else if (message.getMessageType() == MsgType.VOICE.getValue()) {

            // This runs before voiceLayout's tag is overwritten below, so the tag still holds the
            // position this view last showed. Suppose the playing row at position 3 has been
            // recycled for position 15: its playing icon is reset and lastholder is cleared.
            if (lastholder == holder && !Integer.valueOf(position).equals(holder.voiceLayout.getTag())) {
                stopMediaPlayer();
            }
            // The same row is being rebound while its clip plays, so the animated icon is set and
            // started again.
            if (lastholder != null && lastholder == holder) {

                if (mMediaPlayer.isPlaying()) {
                    if ("right".equals(holder.direction)) {
                        holder.voicePlayImage.setImageResource(R.anim.chat_b_voice_playing);
                        ((AnimationDrawable) holder.voicePlayImage.getDrawable()).start();
                    } else {
                        holder.voicePlayImage.setImageResource(R.anim.chat_b_voice_playing);
                        ((AnimationDrawable) holder.voicePlayImage.getDrawable()).start();
                    }
                }

            } else {
                // Any other row gets the static sound icon, which covers rows recycled from a
                // playing message.
                if ("right".equals(holder.direction)) {
                    holder.voicePlayImage.setImageResource(R.drawable.chat_b_sound4_icon);
                } else {
                    holder.voicePlayImage.setImageResource(R.drawable.chat_b_sound4_icon);
                }
            }
            // The tag holds the Integer position read by VoiceClickListener and by the recycle
            // check above.
            holder.voiceLayout.setTag(position);
            holder.voiceLayout.setOnClickListener(new VoiceClickListener(holder));
            // Shows the length followed by two apostrophes, so 7 becomes 7''.
            holder.voiceTimeText.setText(message.getVoiceLength() + "\'\'");
            holder.voiceLayout.setVisibility(View.VISIBLE);

            // The unplayed marker shows only on received voice messages not yet marked played.
            if (!message.isPlayed() && !"right".equals(holder.direction)) {
                holder.isPlayedView.setVisibility(View.VISIBLE);
            } else {
                holder.isPlayedView.setVisibility(View.GONE);
            }

        }
        if (isViewMain) {
            holder.mainLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Clears the images, texts and click listeners of a reused holder, so a row bound to another
     * message type keeps no stale content or handler. voicePlayImage and isPlayedView are set in
     * getView instead.
     */
    private void initHolder(Holder holder) {
        holder.headImage.setImageResource(0);
        holder.imageImage.setImageResource(0);
        if (holder.statusImage != null) {
            holder.statusImage.setImageResource(0);
            holder.statusImage.setOnClickListener(null);
        }
        holder.timeText.setText("");
        holder.voiceTimeText.setText("");
        holder.voiceLayout.setOnClickListener(null);
        holder.wordText.setText("");
        holder.imageImage.setOnClickListener(null);
    }

    private class ImageClickListener implements View.OnClickListener {

        private Message message;

        public ImageClickListener(Message message) {
            this.message = message;
        }

        @Override
        public void onClick(View view) {

            if (message.getSendStatus() == 1) {

                Intent intent = new Intent(context, ImageActivity.class);
                ArrayList<String> images = new ArrayList<String>();
                String image = message.getContent();
                // The large image URL replaces everything after the last slash with l.jpg, so
                // .../a/b/s.jpg becomes .../a/b/l.jpg. Content with no slash gives lastIndexOf -1
                // and so just l.jpg.
                images.add(image.substring(0, image.lastIndexOf("/") + 1) + "l.jpg");
                intent.putStringArrayListExtra("images", images);
                intent.putExtra("isHideSave", false);
                // 打开时不使用切换动画
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            }

        }
    }

    /**
     * Hands the same Message object back to the activity for another send attempt.
     */
    private class ResendClickListener implements View.OnClickListener {

        private Message message;

        public ResendClickListener(Message message) {
            this.message = message;
        }

        @Override
        public void onClick(View view) {
            context.sendMessage(message);
        }
    }

    /**
     * Holds the holder, not a position, and reads the position from voiceLayout's tag at tap time.
     * A recycled row therefore plays the message it shows now.
     */
    private class VoiceClickListener implements View.OnClickListener {

        private Holder holder;

        public VoiceClickListener(Holder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            try {
                int position = (Integer) holder.voiceLayout.getTag();
                Message msg = messages.get(position);
                String url = messages.get(position).getContent();

                holder.isPlayedView.setVisibility(android.view.View.GONE);// 点击后，设置已经播放
                // The played flag is set and stored through MessageService.add before any playback
                // is tried.
                msg.setPlayed(true);
                MessageService.add(context, msg);

                // Whichever row showed playback goes back to the static icon first.
                if (lastholder != null) {

                    if ("right".equals(lastholder.direction)) {
                        lastholder.voicePlayImage.setImageResource(R.drawable.chat_b_sound4_icon);
                    } else {
                        lastholder.voicePlayImage.setImageResource(R.drawable.chat_b_sound4_icon);
                    }

                    // A tap toggles. Tapping A starts A; tapping A again while it plays stops it
                    // and clears lastholder; tapping B while A plays stops A and starts B. Once A
                    // has finished playing, tapping A again replays it.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();// 上次的播放马上停止，设置为默认图片
                        if (lastholder == holder) {// 若两次同一个才不重新播放，以便达到停止效果
                            lastholder = null;

                            return;
                        }
                    }

                }

                if ("right".equals(holder.direction)) {
                    holder.voicePlayImage.setImageResource(R.anim.chat_b_voice_playing);
                } else {
                    holder.voicePlayImage.setImageResource(R.anim.chat_b_voice_playing);
                }
                ((AnimationDrawable) holder.voicePlayImage.getDrawable()).start();// 开始播放动画
                // Set before preparing so that onPrepared sees a non-null lastholder. Clearing it
                // through stopMediaPlayer before the source is ready keeps the clip from starting.
                lastholder = holder;
                // reset() returns the shared player to idle, which setDataSource needs. prepareAsync()
                // returns at once; playback starts when the source is ready.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(url);
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (lastholder != null) {
                            mp.start();
                        }
                    }
                });
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // an OnCompletionListener. The icon is restored and lastholder is cleared.
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        stopMediaPlayer();
                        return true;
                    }
                });
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                // Any failure, including data source errors, restores the static icon
                // and clears lastholder. The played flag saved earlier stays set.
                if ("right".equals(holder.direction)) {
                    holder.voicePlayImage.setImageResource(R.drawable.chat_b_sound4_icon);
                } else {
                    holder.voicePlayImage.setImageResource(R.drawable.chat_b_sound4_icon);
                }
                lastholder = null;
            }
        }
    }

    /**
     * ViewUtils.inject fills the fields from the row layout's view ids. direction, "left" or
     * "right", is set by getView after inflation.
     */
    public class Holder {

        @ViewInject(R.id.timeText)
        public TextView timeText;

        @ViewInject(R.id.headImage)
        public CircleImageView headImage;

        @ViewInject(R.id.statusImage)
        public ImageView statusImage;

        @ViewInject(R.id.wordText)
        public TextView wordText;

        @ViewInject(R.id.voicePlayImage)
        public ImageView voicePlayImage;

        @ViewInject(R.id.voiceTimeText)
        public TextView voiceTimeText;

        @ViewInject(R.id.voiceLayout)
        public RelativeLayout voiceLayout;

        @ViewInject(R.id.imageImage)
        public RoundedImageView imageImage;

        @ViewInject(R.id.imageLayout)
        public RelativeLayout imageLayout;

        @ViewInject(R.id.mainLayout)
        public RelativeLayout mainLayout;

        @ViewInject(R.id.isPlayedView)
        public TextView isPlayedView;

        public String direction;

        public Holder(View view) {
            ViewUtils.inject(this, view);
        }
    }

}
