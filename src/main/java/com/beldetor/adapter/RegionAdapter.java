/*
 * Lists Region entries, one row each. A row shows the region name, a selected marker when
 * RegionService matches the region to the current user, and an arrow when the region has
 * sub-locations. Tapping a row with sub-locations opens the province or city screen with the
 * region passed along. Tapping one without sub-locations saves its country, province and city
 * through RegionService.
 */
package com.beldetor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.entity.Region;
import com.beldetor.entity.User;
import com.beldetor.service.RegionService;
import com.beldetor.service.UserService;
import com.beldetor.ui.my.MyModifyRegionCityActivity;
import com.beldetor.ui.my.MyModifyRegionProvinceActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class RegionAdapter extends BaseAdapter {
	/**
	 * Overwritten on every getView call with the region being bound.
	 */
	private Region location;
	private List<Region> list;
	private LayoutInflater myInflater;
	private Context context;

	public RegionAdapter(Context context,List<Region> countrys) {
		this.context = context;
		setlist(countrys);
		myInflater = LayoutInflater.from(context);
	}
	
    /**
     * A null list becomes an empty one, so getCount and getView never see null. A non-null list is
     * kept by reference.
     */
    public void setlist(List<Region> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Region>();
		}
	}

	public void change(List<Region> countrys) {
		setlist(countrys);
		this.notifyDataSetChanged();
	}


	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		location = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.my_modify_region_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The views are looked up on every bind, including for recycled rows. The holder only
		// carries the references between calls.
		holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
		holder.tv_isSelected = (TextView) convertView.findViewById(R.id.tv_isSelected);
		holder.rl_location = (RelativeLayout) convertView.findViewById(R.id.rl_location);
		holder.im_next = (ImageView) convertView.findViewById(R.id.im_next);
		// A new listener is attached on each bind. It reads list.get(position) at click time, so
		// it acts on whatever region sits at that index when tapped.
		holder.rl_location.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("rawtypes")
			@Override
			public void onClick(View arg0) {
				Region region = list.get(position);
				if(region.getLocations() != null && region.getLocations().size() > 0){ //表示有下一级，点击进入下一级
					Class clasz = null;
					// A type 1 region opens the province screen and a type 2 region opens the city
					// screen.
					if(region.getType() == 1)
						clasz = MyModifyRegionProvinceActivity.class;
					if(region.getType() == 2)
						clasz = MyModifyRegionCityActivity.class;
					Intent intent = new Intent(context, clasz);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("region", region);
					intent.putExtras(mBundle); 
					context.startActivity(intent);
				}else{ //没有下级信息，直接选择,覆盖原来的保存信息
					// Nothing here calls notifyDataSetChanged, so the selected marker changes only
					// when rows are bound again.
					RegionService.save(context, region.getCountry(), region.getProvince(), region.getCity(), null);
				}
			}
		});
		holder.tv_location.setText(location.getName());
		// The user is read on each bind so the marker reflects the currently saved selection.
		User user = UserService.get(context);
		holder.tv_isSelected.setVisibility(RegionService.isSelected(location, user)?View.VISIBLE:View.GONE);
		// Uses the same non-empty sub-location test as the click handler. The arrow therefore
		// appears exactly on the rows that open a deeper screen.
		holder.im_next.setVisibility((location.getLocations()==null||location.getLocations().size() <= 0)?View.GONE:View.VISIBLE);
		return convertView;
	}

	@Override
	public Region getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	class ViewHolder {
		TextView tv_isSelected;
		TextView tv_location;
		RelativeLayout rl_location;
		ImageView im_next;
	}
}
