/*
 * Binds followed users to rows showing an avatar, nickname, level, signature and a follow icon,
 * plus a delete button. Follow taps are not handled here. The row's position is stored as a tag,
 * and a shared listener sends message 202 with that position to the Handler passed in. Delete taps
 * go to the OnDeleteListioner with the row position. The context must be an Activity, and the
 * delete listener is called without a null check, so it must be set before any delete tap.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.entity.User;
import com.beldetor.util.DisplayUtil;
import com.beldetor.widget.circleimageview.CircleImageView;
import com.beldetor.widget.delslidelistview.OnDeleteListioner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmelia.base.wpcf.util.StringUtils;

import java.util.List;

/**
 * 关注用户列表适配器
 */
public class AttentionAdapter extends BaseAdapter {

	private OnDeleteListioner onDeleteListioner;
	
	private Context context;
	private List<User> friends;
	private ImageLoader imageLoader;

	/**
	 * Receives the follow-toggle messages built by attentionOnClick.
	 */
	private Handler myHandler;
	
	public OnDeleteListioner getOnDeleteListioner() {
		return onDeleteListioner;
	}

	public void setOnDeleteListioner(OnDeleteListioner onDeleteListioner) {
		this.onDeleteListioner = onDeleteListioner;
	}
	
	public AttentionAdapter(Context context,List<User> friends,Handler handler) {
		super();
		this.context = context;
		this.friends = friends;
		this.myHandler = handler;
		this.imageLoader = ImageLoader.getInstance();
	}
	
	public void setFriends(List<User> friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return friends == null ? 0 : friends.size();
	}

	@Override
	public Object getItem(int position) {
		return this.friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
			// Clearing the avatar and texts of a reused row keeps the previous user's data from
			// showing while the new avatar loads.
			holder.headImage.setImageResource(0);
			holder.mySignText.setText("");
			holder.nameText.setText("");
		} else {
			convertView = View.inflate(context, R.layout.mm_list_item, null);
			// Each row gets a fixed 70dp height; DisplayUtil takes an Activity, so the cast fails
			// for any other kind of Context.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
					(int) DisplayUtil.getPxByDp((Activity)context, 70)));
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		//清空关注图标
		holder.attentionView.setImageResource(0);
		//清空事件
		holder.delete_action.setOnClickListener(null);
		//记录位置供关注点击使用
		holder.attentionLayout.setTag(position);
		holder.attentionLayout.setOnClickListener(attentionOnClick);
		User friend = this.friends.get(position);
		imageLoader.displayImage(friend.getHeadUrl(), holder.headImage);
		holder.nameText.setText(friend.getNickname());
		// Only the value 1 counts as followed, and every other value shows the unselected icon.
		if(friend.getIsAttention() == 1){
			holder.attentionView.setImageResource(R.drawable.mm_attention_selected_bg);
		}else{
			holder.attentionView.setImageResource(R.drawable.mm_attention_unselected_bg);
		}
		// A level of 5, for example, shows as Lv5.
		holder.scoreLevelView.setText("Lv"+friend.getScoreLevel());
		if(!StringUtils.isEmpty(friend.getMySign())){
			holder.mySignText.setText("[" + friend.getMySign() + "]");
		}else{
			holder.mySignText.setText("");
		}
		// A new listener is made on each bind so it captures this row's final position.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onDeleteListioner.onDelete(position);
			}
		};
		holder.delete_action.setOnClickListener(onClickListener);
		return convertView;
	}
	
	private View.OnClickListener attentionOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Message msg = myHandler.obtainMessage();
			msg.what = 202;
			// The tag set in getView is an Integer whose string form is parsed back, so the
			// message carries the row position, not the user.
			msg.obj = Integer.parseInt(v.getTag().toString());
			myHandler.sendMessage(msg);
		}
	};
	
	
	public class Holder {
		@ViewInject(R.id.headImage)
		public CircleImageView headImage;
		@ViewInject(R.id.nameText)
		public TextView nameText;
		@ViewInject(R.id.attentionLayout)
		public LinearLayout attentionLayout;
		@ViewInject(R.id.attentionView)
		public ImageView attentionView;
		@ViewInject(R.id.scoreLevelView)
		public TextView scoreLevelView;
		@ViewInject(R.id.mySignText)
		public TextView mySignText;
		@ViewInject(R.id.delete_action)
		public TextView delete_action;
		
		public Holder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
