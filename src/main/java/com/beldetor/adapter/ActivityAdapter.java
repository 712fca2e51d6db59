/*
 * Supplies rows for a list of TribeActivity items. Each row shows a cover image scaled to the
 * given width, a title, a short title, view and apply counts, the city, a status label, and a date
 * header when the start date changes from the row above. Rows are recycled through a Holder whose
 * views xUtils injects, and a reused row is cleared before being bound again. setList or setLists
 * swap the backing list and trigger a redraw, and getCount, getItem and getView all read that one
 * list, so it must not be null.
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
import com.beldetor.entity.TribeActivity;
import com.beldetor.util.DateUtil;
import com.beldetor.util.LogI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 活动列表适配器
 */
public class ActivityAdapter extends BaseAdapter {

	Context context;
	List<TribeActivity> list;


	/**
	 * Width in pixels that the cover image fills; getView derives each image's height from it.
	 */
	int width;

	/**
	 * Keeps the given list reference as is, without copying it, so later changes to that list show
	 * up after the next notifyDataSetChanged.
	 */
	public ActivityAdapter(List<TribeActivity> list,Context mContext,int width) {

		this.context = mContext;
		this.list = list;
		this.width = width;
	}
	
	/**
	 * Replaces the backing list and calls notifyDataSetChanged so the attached list asks for its
	 * rows again.
	 */
	public void setList(List<TribeActivity> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is just the position, so ids shift when items are added or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row still holds the previous item's content, and clearing it here hides the
		// date header, so the header shows again only if the checks below turn it on.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
			holder.itemImageView.setImageResource(0);
			holder.itemStatusView.setText("");
			holder.itemTitleView.setText("");
			holder.itemContentView.setText("");
			holder.popularityView.setText("");
			holder.participationView.setText("");
			holder.itemCityView.setText("");
			holder.itemTimeView.setVisibility(View.GONE);
			holder.itemTimeView.setText("");
		} else {
			// Inflated with a null parent, so the layout params of the XML root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_list_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		
		TribeActivity tribeActivity = list.get(position);
		// A new options object with 10-pixel rounded corners is built for every row bound.
		DisplayImageOptions MyIco = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10)).build();
		// 按 718x450 的图片比例计算高度
		int bHeight = 450;
		int bwidth = 718;
		// Multiplying before dividing keeps integer precision, for example width 1080 gives
		// 1080*450/718 = 676 pixels.
		int sheight = width*bHeight/bwidth;
		LogI.w("sheight = " + sheight, "ActivityAdapter");
		// The image view's existing layout params are changed in place and set back so the new
		// height takes effect.
		ViewGroup.LayoutParams para = holder.itemImageView.getLayoutParams();
		para.height = sheight;
		holder.itemImageView.setLayoutParams(para);
		ImageLoader.getInstance().displayImage(
				tribeActivity.getPics(), holder.itemImageView, MyIco);
		
		String tempTime = DateUtil.dateToString(
				tribeActivity.getActivityBeginTime(),"yyyy.MM.dd");
		// The header is shown on the first row, or when the date differs from the row just
		// above it in the list.
		String prevTime = position > 0 ? DateUtil.dateToString(
				list.get(position - 1).getActivityBeginTime(),"yyyy.MM.dd") : null;
		// Rows with the same date share one header only when they are next to each other, so
		// grouping relies on the list being ordered by start time.
		if (position <= 0) {
			holder.itemTimeView.setText(tempTime);
			holder.itemTimeView.setVisibility(View.VISIBLE);
		} else if (!prevTime.equals(tempTime)) {
			holder.itemTimeView.setText(tempTime);
			holder.itemTimeView.setVisibility(View.VISIBLE);
		}
		holder.itemTitleView.setText(tribeActivity.getTitle());
		holder.itemContentView.setText(tribeActivity.getShortTitle());
		holder.popularityView.setText(tribeActivity.getViews()+"");
		holder.participationView.setText(tribeActivity.getApplyNums()+"");
		holder.itemCityView.setText(tribeActivity.getCity());
		// Status codes 1 to 4 map to signing up, under review, started and ended, and any other
		// value shows the unknown label.
		if(tribeActivity.getStatus() == 1){
			holder.itemStatusView.setText("报名中");
		}else if(tribeActivity.getStatus() == 2){
			holder.itemStatusView.setText("审核中");
		}else if(tribeActivity.getStatus() == 3){
			holder.itemStatusView.setText("已开始");
		}else if(tribeActivity.getStatus() == 4){
			holder.itemStatusView.setText("已结束");
		}else{
			holder.itemStatusView.setText("未知");
		}
		return convertView;
	}
	
	/**
	 * Has the same effect as setList.
	 */
	public void setLists(List<TribeActivity> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	class Holder {
		@ViewInject(R.id.itemTimeView)
		private TextView itemTimeView;
		@ViewInject(R.id.itemImageView)
		private ImageView itemImageView;
		@ViewInject(R.id.itemTitleView)
		private TextView itemTitleView;
		@ViewInject(R.id.itemContentView)
		private TextView itemContentView;
		@ViewInject(R.id.popularityView)
		private TextView popularityView;
		@ViewInject(R.id.participationView)
		private TextView participationView;
		@ViewInject(R.id.itemCityView)
		private TextView itemCityView;
		@ViewInject(R.id.itemStatusView)
		private TextView itemStatusView;
		public Holder(View v) {
			ViewUtils.inject(this, v);
		}
	}

}
