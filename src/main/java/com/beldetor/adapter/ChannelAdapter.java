/*
 * Shows one row per ShareTag, with its picture loaded by ImageLoader, its tag name, its intro and
 * its heat number, inflated from tq_channel_list_item. A null list counts as empty, and recycled
 * rows keep their Holder in the view tag.
 */
package com.beldetor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.entity.ShareTag;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 类名：ChannelAdapter.java
 */
public class ChannelAdapter extends BaseAdapter {

	private List<ShareTag> tagsList;

	private Context context;
	private LayoutInflater myInflater;
	private ImageLoader imageLoader;
	
	public ChannelAdapter(Context context, List<ShareTag> tagsList) {		
		this.context = context;
		this.tagsList = tagsList;
		this.myInflater = LayoutInflater.from(this.context);
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * May be given null, which empties the list on the next redraw.
	 */
	public void setLists(List<ShareTag> tagsList){
		this.tagsList = tagsList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (tagsList == null)? 0 : tagsList.size();
	}

	@Override
	public Object getItem(int position) {
		return(tagsList == null)? null : tagsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareTag topicTag = tagsList.get(position);
		Holder holder;
		// A recycled row's picture and texts are cleared first, so the previous channel's image
		// does not stay on screen while the new one loads.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
			holder.picsView.setImageResource(0);
			holder.channelNameView.setText("");
			holder.describeView.setText("");
			holder.heatView.setText("");
		} else {
			convertView = myInflater.inflate(R.layout.tq_channel_list_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		imageLoader.displayImage(topicTag.getPicUrl(), holder.picsView);
		holder.channelNameView.setText(topicTag.getTagName());
		holder.describeView.setText(topicTag.getIntro());
		// The ",###" pattern groups digits in threes using the default locale's separator and
		// shows no decimals. For example, 1234567 becomes 1,234,567 in an English locale.
		holder.heatView.setText(new DecimalFormat(",###").format(topicTag.getTagHot()));
		return convertView;
	}	
	
	/**
	 * Views of tq_channel_list_item, bound once per inflated row by ViewUtils.inject.
	 */
	public class Holder {
		@ViewInject(R.id.picsView)
		public ImageView picsView;
		@ViewInject(R.id.channelNameView)
		public TextView channelNameView;
		@ViewInject(R.id.describeView)
		public TextView describeView;
		@ViewInject(R.id.heatView)
		public TextView heatView;

		public Holder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
