/*
 * Shows regions as an alphabetical list with a letter header above the first region of each
 * initial. Sections are the character code of each region's sort letters. getSectionForPosition
 * reads that code for a row, getPositionForSection scans for the first row with the code, and
 * getView shows the header only where the two agree. Tapping a row passes that region's name to
 * RegionService.shared.
 */
package com.beldetor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.entity.Region;
import com.beldetor.service.RegionService;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ActivitySelectRegionAdapter extends BaseAdapter {

	private List<Region> list = null;
	private LayoutInflater myInflater;
	private Context context;
	private Region location;
	
	public ActivitySelectRegionAdapter(Context context,List<Region> countrys) {
		this.context = context;
		this.setlist(countrys);
		myInflater = LayoutInflater.from(context);
	}
	
	/**
	 * A null list is replaced by an empty one, so getCount and getView never see null.
	 */
	public void setlist(List<Region> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Region>();
		}
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param countrys
	 */
	public void change(List<Region> countrys) {
		this.setlist(countrys);
		notifyDataSetChanged();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The location field is overwritten by every getView call, so it only holds the most
		// recently bound row.
		location = list.get(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.activity_select_region_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();;
		}
		viewHolder.cityView.setText(location.getName());
		
		int section = getSectionForPosition(position);
		// If rows 0 to 2 start with A and row 3 with B, rows 0 and 3 show headers; a letter that
		// shows up again later gets no header there, because the scan returns its first row.
		if(position == getPositionForSection(section)){
			viewHolder.spellView.setVisibility(View.VISIBLE);
			viewHolder.spellView.setText(list.get(position).getSortLetters());
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.spellView.setVisibility(View.GONE);
			viewHolder.lineView.setVisibility(View.GONE);
		}
		
		viewHolder.cityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//点击条目逻辑区域
				Region region = list.get(position);
				// The list is read at tap time, so after change() the tap uses the region now at
				// that position.
				RegionService.shared(context,region.getName());

			}
		});

		return convertView;

	}

	@Override
	public Region getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public int getSectionForPosition(int position) {
		// Returns the first char as an int, for example sort letters starting with 'B' give 66; an
		// empty string would throw.
		return list.get(position).getSortLetters().charAt(0);
	}

	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			char firstChar = list.get(i).getSortLetters().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		// Returns -1 when no row starts with that character.
		return -1;
	}
	
	public class ViewHolder {
		@ViewInject(R.id.cityLayout)
		public RelativeLayout cityLayout;
		@ViewInject(R.id.cityView)
		public TextView cityView;
		@ViewInject(R.id.spellView)
		public TextView spellView;
		@ViewInject(R.id.lineView)
		public View lineView;
		public ViewHolder(View view){
			ViewUtils.inject(this,view);
		}
	}
}
