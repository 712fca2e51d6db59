/*
 * Binds each CertifiedTag to a list row showing the tag's name, a more button and up to four user
 * tiles in two rows of two. getView resets everything a recycled row may carry, fills tiles from
 * the tag's user list in order, and sizes each tile as a square of CERTIFIED_ITEM_WIDTH pixels.
 * Clicks go to the Handler passed in. A tile sends what 200 with the user id as a Long, and the
 * more button sends what 201 with the whole CertifiedTag.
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
import com.beldetor.entity.CertifiedTag;
import com.beldetor.entity.User;
import com.beldetor.util.DisplayUtil;
import com.beldetor.widget.circleimageview.CircleImageView;
import com.beldetor.widget.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 类名：CertifiedAdapter.java
 */
public class CertifiedAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<CertifiedTag> datas;
	private ImageLoader imageLoader;

	/**
	 * Side length in pixels of each square tile: half of the screen width left after 25dp of
	 * spacing. For example, a 1080px screen where 25dp is 75px gives (1080 - 75) / 2 = 502 after
	 * integer division.
	 */
	private int CERTIFIED_ITEM_WIDTH = 0;

	Handler myHandler;

	/**
	 * datas must not be null, because getCount and getView read it without a check. The tile width
	 * is fixed here from the screen width known when the adapter is built.
	 */
	public CertifiedAdapter(Context context, List<CertifiedTag> datas, Handler myHandler) {
		this.context = context;
		this.datas = datas;
		imageLoader = ImageLoader.getInstance();

		this.myHandler = myHandler;
		CERTIFIED_ITEM_WIDTH = (Constants.SCREEN_WIDTH - DisplayUtil.dip2px(context, 25.0F)) / 2;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	public void setList(List<CertifiedTag> users) {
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
		// A new row is inflated and its Holder stored as the view tag only once; later calls for a
		// recycled row reuse that Holder.
		Holder holder = null;

		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.certified_list_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		CertifiedTag tag = datas.get(position);

		// 增加ImageView时，需要重置所有的资源，防止item样式错乱的问题
		holder.item1HeadImage.setImageResource(0);
		holder.item2HeadImage.setImageResource(0);
		holder.item3HeadImage.setImageResource(0);
		holder.item4HeadImage.setImageResource(0);

		holder.item1CoverImage.setImageResource(0);
		holder.item2CoverImage.setImageResource(0);
		holder.item3CoverImage.setImageResource(0);
		holder.item4CoverImage.setImageResource(0);

		// Tiles are hidden with INVISIBLE, so an empty tile still keeps its space in the layout.
		// Whole rows are set to GONE until the loop below shows them.
		holder.item1Layout.setVisibility(View.INVISIBLE);
		holder.item2Layout.setVisibility(View.INVISIBLE);
		holder.item3Layout.setVisibility(View.INVISIBLE);
		holder.item4Layout.setVisibility(View.INVISIBLE);

		// Listeners are cleared so that a recycled tile which gets no user this time cannot send
		// the user id it held before.
		holder.item1Layout.setOnClickListener(null);
		holder.item2Layout.setOnClickListener(null);
		holder.item3Layout.setOnClickListener(null);
		holder.item4Layout.setOnClickListener(null);
		holder.moreLayout.setOnClickListener(null);
		holder.row1Layout.setVisibility(View.GONE);
		holder.row2Layout.setVisibility(View.GONE);

		holder.lableNameView.setText(tag.getTagName());
		// The row position is kept on the more button so that tagOnClickListener can look up the
		// tag in datas at click time.
		holder.moreLayout.setTag(position);
		holder.moreLayout.setOnClickListener(tagOnClickListener);

		// Indexes 0 and 2 also reveal row 1 and row 2. With three users, row 1 shows tiles 1 and
		// 2, and row 2 shows tile 3 beside an invisible tile 4. Users past the fourth are not
		// shown, and an empty user list leaves only the label and the more button.
		for (int i = 0; i < tag.getUserList().size(); i++) {
			User user = tag.getUserList().get(i);
			if (i == 0) {
				imageLoader.displayImage(user.getHeadUrl(), holder.item1HeadImage);
				imageLoader.displayImage(user.getAbsCoverPic(), holder.item1CoverImage);
				holder.item1NicknameView.setText(user.getNickname());
				holder.item1Layout.setVisibility(View.VISIBLE);
				holder.row1Layout.setVisibility(View.VISIBLE);
				holder.item1Layout.setOnClickListener(this);
				// The user id is stored as the tile's tag and parsed back to a Long in onClick.
				holder.item1Layout.setTag(user.getUserId());
			} else if (i == 1) {
				imageLoader.displayImage(user.getHeadUrl(), holder.item2HeadImage);
				imageLoader.displayImage(user.getAbsCoverPic(), holder.item2CoverImage);
				holder.item2NicknameView.setText(user.getNickname());
				holder.item2Layout.setVisibility(View.VISIBLE);
				holder.item2Layout.setOnClickListener(this);
				holder.item2Layout.setTag(user.getUserId());
			} else if (i == 2) {
				imageLoader.displayImage(user.getHeadUrl(), holder.item3HeadImage);
				imageLoader.displayImage(user.getAbsCoverPic(), holder.item3CoverImage);
				holder.item3NicknameView.setText(user.getNickname());
				holder.item3Layout.setVisibility(View.VISIBLE);
				holder.row2Layout.setVisibility(View.VISIBLE);
				holder.item3Layout.setOnClickListener(this);
				holder.item3Layout.setTag(user.getUserId());
			} else if (i == 3) {
				imageLoader.displayImage(user.getHeadUrl(), holder.item4HeadImage);
				imageLoader.displayImage(user.getAbsCoverPic(), holder.item4CoverImage);
				holder.item4NicknameView.setText(user.getNickname());
				holder.item4Layout.setVisibility(View.VISIBLE);
				holder.item4Layout.setOnClickListener(this);
				holder.item4Layout.setTag(user.getUserId());
			}
		}

		itemLayoutParams(holder.item1Layout);
		itemLayoutParams(holder.item2Layout);
		itemLayoutParams(holder.item3Layout);
		itemLayoutParams(holder.item4Layout);

		return convertView;
	}

	/**
	 * Copies the view's current params, zeroes the margins and rebuilds them as LinearLayout
	 * params that are CERTIFIED_ITEM_WIDTH square. Any margins set in the layout file are dropped.
	 */
	private void itemLayoutParams(View view) {
		ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
		margins.setMargins(0, 0, 0, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margins);
		layoutParams.height = CERTIFIED_ITEM_WIDTH;
		layoutParams.width = CERTIFIED_ITEM_WIDTH;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Sends what 200 with the tapped tile's user id. Any exception, such as from a missing tag or
	 * a tag that is not a number, is caught, and the click is ignored.
	 */
	@Override
	public void onClick(View v) {
		try {
			Message msg = myHandler.obtainMessage();
			msg.what = 200;
			msg.obj = Long.parseLong(v.getTag().toString());
			myHandler.sendMessage(msg);
		} catch (Exception e) {
		}

	}

	/**
	 * Reads the row position from the more button's tag and sends what 201 with the CertifiedTag
	 * at that position in the current datas. Failures are caught and ignored, as in onClick.
	 */
	private View.OnClickListener tagOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				int position = Integer.parseInt(v.getTag().toString());
				CertifiedTag tag = datas.get(position);
				Message msg = myHandler.obtainMessage();
				msg.what = 201;
				msg.obj = tag;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
			}
		}
	};

	public class Holder {
		@ViewInject(R.id.lableNameView)
		TextView lableNameView;
		@ViewInject(R.id.moreLayout)
		LinearLayout moreLayout;

		@ViewInject(R.id.row1Layout)
		LinearLayout row1Layout;
		@ViewInject(R.id.row2Layout)
		LinearLayout row2Layout;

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
		// item3
		@ViewInject(R.id.item3Layout)
		RelativeLayout item3Layout;
		@ViewInject(R.id.item3HeadImage)
		CircleImageView item3HeadImage;
		@ViewInject(R.id.item3NicknameView)
		TextView item3NicknameView;
		@ViewInject(R.id.item3CoverImage)
		RoundedImageView item3CoverImage;
		// item4
		@ViewInject(R.id.item4Layout)
		RelativeLayout item4Layout;
		@ViewInject(R.id.item4HeadImage)
		CircleImageView item4HeadImage;
		@ViewInject(R.id.item4NicknameView)
		TextView item4NicknameView;
		@ViewInject(R.id.item4CoverImage)
		RoundedImageView item4CoverImage;

		public Holder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
