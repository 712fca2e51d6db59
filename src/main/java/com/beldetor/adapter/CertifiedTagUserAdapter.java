/*
 * Lays out a list of users two per row, with each user shown as a square tile holding a head
 * image, a cover picture and a nickname. Row p holds users 2p and 2p+1, and getView leaves the
 * second tile blank when the list ends on the first. Tapping a tile sends the Handler a message
 * with what 200 and the user id as a Long. setList swaps the list and redraws.
 */
package com.beldetor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.constants.Constants;
import com.beldetor.entity.User;
import com.beldetor.util.DisplayUtil;
import com.beldetor.widget.circleimageview.CircleImageView;
import com.beldetor.widget.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CertifiedTagUserAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<User> datas;
	private ImageLoader imageLoader;	
	/**
	 * Tile side in pixels: half of the screen width after 25dp of spacing, fixed in the
	 * constructor.
	 */
	private int CERTIFIED_ITEM_WIDTH = 0;
	
	Handler myHandler;
	
	public CertifiedTagUserAdapter(Context context, List<User> datas, Handler myHandler) {
		this.context = context;
		this.datas = datas;
		this.imageLoader = ImageLoader.getInstance();
		this.myHandler = myHandler;
		CERTIFIED_ITEM_WIDTH = (Constants.SCREEN_WIDTH - DisplayUtil.dip2px(context, 25.0F))/ 2;
	}

	@Override
	public int getCount() {
		// The row count is the user count halved and rounded up: 4 users give 2 rows, and 5 users
		// give 3.
		return datas.size() % 2 == 0 ? datas.size() / 2 : datas.size()/2 + 1;
	}

	public void setList(List<User> users) {
		this.datas = users;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.certified_tag_user_list_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		
		// Both users stay null if the position is past the data, and both tiles then stay hidden.
		User user1 = null;
		User user2 = null;
		// For 5 users, position 1 gets users 2 and 3, and position 2 takes the branch below with
		// only user 4.
		if((position * 2 + 1) < datas.size()){ // 当前条目的第2个user存在
			user1 = datas.get(position * 2);
			user2 = datas.get(position * 2 + 1);
		}else if((position * 2 + 1) == datas.size()){ // 当前条目只有一个user
			user1 = datas.get(position * 2);
			user2 = null;
		}
		
		holder.item1HeadImage.setImageResource(0);
		holder.item2HeadImage.setImageResource(0);
		
		holder.item1CoverImage.setImageResource(0);
		holder.item2CoverImage.setImageResource(0);
		
		// INVISIBLE keeps an empty tile's space in the layout.
		holder.item1Layout.setVisibility(View.INVISIBLE);
		holder.item2Layout.setVisibility(View.INVISIBLE);
		
		// Cleared so that a recycled tile without a user cannot report the user id it showed
		// before.
		holder.item1Layout.setOnClickListener(null);
		holder.item2Layout.setOnClickListener(null);
		
		// 第1个user
		if(user1 != null){
			imageLoader.displayImage(user1.getHeadUrl(), holder.item1HeadImage);
			imageLoader.displayImage(user1.getAbsCoverPic(), holder.item1CoverImage);
			holder.item1NicknameView.setText(user1.getNickname());
			holder.item1Layout.setVisibility(View.VISIBLE);
			holder.item1Layout.setOnClickListener(this);
			holder.item1Layout.setTag(user1.getUserId());
		}
		
		// 第2个user
		if(user2 != null){
			imageLoader.displayImage(user2.getHeadUrl(), holder.item2HeadImage);
			imageLoader.displayImage(user2.getAbsCoverPic(), holder.item2CoverImage);
			holder.item2NicknameView.setText(user2.getNickname());
			holder.item2Layout.setVisibility(View.VISIBLE);
			holder.item2Layout.setOnClickListener(this);
			holder.item2Layout.setTag(user2.getUserId());
		}
		
		// Both tiles are resized on every bind, hidden ones included.
		itemLayoutParams(holder.item1Layout);
		itemLayoutParams(holder.item2Layout);
		
		return convertView;
	}
	
	/**
	 * Rebuilds the params as LinearLayout params with zero margins and a square size of
	 * CERTIFIED_ITEM_WIDTH.
	 */
	private void itemLayoutParams(View view){		
		ViewGroup.MarginLayoutParams margins= new ViewGroup.MarginLayoutParams(view.getLayoutParams());
		margins.setMargins(0, 0, 0, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margins);
		layoutParams.height = CERTIFIED_ITEM_WIDTH;
		layoutParams.width = CERTIFIED_ITEM_WIDTH;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Parses the tile's tag back to a Long user id. A missing or non-numeric tag throws, and the
	 * catch drops the click.
	 */
	@Override
	public void onClick(View v) {
		try{
			Message msg = myHandler.obtainMessage();
			msg.what = 200;
			msg.obj = Long.parseLong(v.getTag().toString());
			myHandler.sendMessage(msg);
		}catch(Exception e){}
		
	}

	public class Holder {
		// item1
		@ViewInject(R.id.item1Layout)
		RelativeLayout item1Layout;
		@ViewInject(R.id.item1HeadImage)
		CircleImageView item1HeadImage;
		@ViewInject(R.id.item1NicknameView)
		TextView item1NicknameView;
		@ViewInject(R.id.item1CoverImage)
		RoundedImageView item1CoverImage;
		// item2
		@ViewInject(R.id.item2Layout)
		RelativeLayout item2Layout;
		@ViewInject(R.id.item2HeadImage)
		CircleImageView item2HeadImage;
		@ViewInject(R.id.item2NicknameView)
		TextView item2NicknameView;
		@ViewInject(R.id.item2CoverImage)
		RoundedImageView item2CoverImage;
				
		public Holder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
