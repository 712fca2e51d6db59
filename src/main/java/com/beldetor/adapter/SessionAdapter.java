/*
 * Binds a list of Session entries to chat-list rows, reusing each row's Holder through the view
 * tag. Every row shows an avatar, a nickname, a relative time and a message line. The message line
 * is either the unread count with its digits in red, or the last content in brackets. The row's
 * delete action reports its position to the OnDeleteListioner. setSessions swaps the list and
 * redraws it, and getCount treats a null list as empty.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.entity.Session;
import com.beldetor.tool.DateUtil;
import com.beldetor.util.DisplayUtil;
import com.beldetor.widget.circleimageview.CircleImageView;
import com.beldetor.widget.delslidelistview.OnDeleteListioner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SessionAdapter extends BaseAdapter {
	/**
	 * Cast to Activity when a row is sized in getView, so it must be an Activity or the first
	 * inflate throws ClassCastException.
	 */
	private Context context;
	
	private List<Session> sessions;


	private ImageLoader imageLoader;
	/**
	 * A single span instance is shared by every builder made in getView.
	 */
	private ForegroundColorSpan newFriendsRedSpan;
	/**
	 * Rebuilt for each unread row; it holds only the last row's text between calls.
	 */
	private SpannableStringBuilder newFriendsBuilder;
	private OnDeleteListioner onDeleteListioner;
	

	public SessionAdapter(Context context, List<Session> sessions) {
		this.context = context;
		this.sessions = sessions;
		imageLoader = ImageLoader.getInstance();
		newFriendsRedSpan = new ForegroundColorSpan(Color.RED);
	}

	public OnDeleteListioner getOnDeleteListioner() {
		return onDeleteListioner;
	}

	public void setOnDeleteListioner(OnDeleteListioner onDeleteListioner) {
		this.onDeleteListioner = onDeleteListioner;
	}

	
	public void setSessions(List<Session> sessions) {
		this.sessions = sessions;
	    this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.sessions == null ? 0 : this.sessions.size();
	}

	@Override
	public Object getItem(int position) {
		return this.sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row is cleared before rebinding, so the previous session's image or text
		// doesn't show while the new avatar loads.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
			holder.messagesText.setText("");
			holder.headImage.setImageResource(0);
			holder.nameText.setText("");
			holder.timeText.setText("");
			holder.delete_action.setOnClickListener(null);
		} else {
			convertView = View.inflate(context, R.layout.mm_session_item, null);
			// Fixes each row's height at 70dp converted to pixels for the current display.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)DisplayUtil.getPxByDp((Activity)context, 70)));//设置高度
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		final Session item = sessions.get(position);
		imageLoader.displayImage(item.getHeadUrl(), holder.headImage);
		if(item.getNewMessages() > 0){
			this.newFriendsBuilder = new SpannableStringBuilder("[发来" + item.getNewMessages() + "条消息未查看]");
			// "[发来" is 3 characters, so the span covers just the digits. For 12 messages, the red
			// span runs over 3..5.
			this.newFriendsBuilder.setSpan(this.newFriendsRedSpan, 3, ("" + item.getNewMessages()).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.messagesText.setText(this.newFriendsBuilder);
		}else{
			holder.messagesText.setText("["+item.getLastContent()+"]");
		}
		holder.nameText.setText(item.getNickname());
		// With no last chat time, a fixed placeholder text is shown instead of a formatted time.
		if(item.getLastChatTime() == null){
			holder.timeText.setText("30天前");
		}else{
			holder.timeText.setText(DateUtil.getFriendTime(item.getLastChatTime().getTime()));
		}
		// The click captures this bind's position and reads the listener only at click time, so a
		// listener set after rows are drawn still receives clicks.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onDeleteListioner != null)
					onDeleteListioner.onDelete(position);
					
			}
				
		};
		holder.delete_action.setOnClickListener(mOnClickListener);
		return convertView;
	}



	/**
	 * ViewUtils.inject fills each annotated field from the row view by its id.
	 */
	public class Holder {
		@ViewInject(R.id.headImage)
		public CircleImageView headImage;
		@ViewInject(R.id.nameText)
		public TextView nameText;
		@ViewInject(R.id.messagesText)
		public TextView messagesText;
		@ViewInject(R.id.timeText)
		public TextView timeText;
		@ViewInject(R.id.delete_action)
		public TextView delete_action;
		public Holder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
