/*
 * Lists blocked users with an avatar, nickname, formatted block time and a delete button. Rows are
 * recycled through a Holder, and a reused row is wiped, including its delete listener, before the
 * new user is bound. Delete taps report the row position to an optional OnDeleteListioner, and
 * nothing happens on a tap if none is set.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.entity.BlackUser;
import com.beldetor.util.DateUtil;
import com.beldetor.widget.circleimageview.CircleImageView;
import com.beldetor.widget.delslidelistview.OnDeleteListioner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 黑名单列表适配器
 */
public class BlackUserAdapter extends BaseAdapter {

	private Context context;
	private List<BlackUser> blackUsers;
	private ImageLoader imageLoader;
	private OnDeleteListioner onDeleteListioner;
	
	public OnDeleteListioner getOnDeleteListioner() {
		return onDeleteListioner;
	}

	public void setOnDeleteListioner(OnDeleteListioner onDeleteListioner) {
		this.onDeleteListioner = onDeleteListioner;
	}

	public BlackUserAdapter(Context context,List<BlackUser> blackUsers) {
		super();
		this.context = context;
		this.blackUsers = blackUsers;
		imageLoader = ImageLoader.getInstance();
	}
	
	public void setBlackUsers(List<BlackUser> blackUsers) {
		this.blackUsers = blackUsers;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView still need a real list.
		return blackUsers == null ? 0 : blackUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return this.blackUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
			holder.headImage.setImageResource(0);
			holder.createTimeText.setText("");
			holder.nameText.setText("");
			// The old listener is dropped and a new one is bound below, so a reused row reports
			// its current position.
			holder.delete_action.setOnClickListener(null);
		} else {
			// Inflated with no parent, so the layout params of the XML root are not applied.
			convertView = View.inflate(context, R.layout.my_black_user_list_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		BlackUser friend = this.blackUsers.get(position);
		imageLoader.displayImage(friend.getHeadUrl(), holder.headImage);
		holder.nameText.setText(friend.getNickname());
		holder.createTimeText.setText(DateUtil.getDateCn(Long.valueOf(friend.getCreateTime())));
		// A new listener is made on each bind so it captures this row's final position.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Without a listener the tap is ignored.
				if(onDeleteListioner != null){
					onDeleteListioner.onDelete(position);
				}
			}
		};
		holder.delete_action.setOnClickListener(onClickListener);
		return convertView;
	}
	
	public class Holder {
		@ViewInject(R.id.headImage)
		public CircleImageView headImage;
		@ViewInject(R.id.nameText)
		public TextView nameText;
		@ViewInject(R.id.delete_action)
		public TextView delete_action;
		@ViewInject(R.id.createTimeText)
		public TextView createTimeText;
		
		public Holder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
