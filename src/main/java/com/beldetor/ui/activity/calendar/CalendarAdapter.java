/*
 * Binds the day cells of one month grid. Each cell is a square one seventh of the screen width,
 * and the day number is shown only for days of the shown month. Days found in the activity map get
 * a marker and white text. The cell whose date equals the today string hides its number and shows
 * a separate today view, in white on an activity day and in #e75280 otherwise. setActivityDays can
 * swap in a new map later and redraws the grid.
 */
package com.beldetor.ui.activity.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.constants.Constants;

import java.util.List;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter {
	private List<DateInfo> list = null;
	private Context context = null;
	/**
	 * Null until the first response arrives. While it is null, cells show no activity markers, but
	 * today is still marked.
	 */
	private Map<String, String> activityDays;
	Activity activity;
	/**
	 * Compared by string equality with each DateInfo's getDateFormat(), so both must use the same
	 * text form for today to be found.
	 */
	String today;

	public CalendarAdapter(Activity activity, List<DateInfo> list, String today) {
		this.context = activity;
		this.list = list;
		this.context = activity;
		this.today = today;
	}

	public void setList(List<DateInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setActivityDays(Map<String, String> activityDays) {
		this.activityDays = activityDays;
		notifyDataSetChanged();
	}

	public List<DateInfo> getList() {
		return this.list;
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(Constants.SCREEN_WIDTH / 7, Constants.SCREEN_WIDTH / 7));
			holder.date = (TextView) convertView.findViewById(R.id.item_date);
			holder.activityDayView = convertView.findViewById(R.id.activityDayView);
			holder.activityTodayView = (TextView) convertView.findViewById(R.id.activityTodayView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled cell still carries the markers and text of the day it showed before, so
			// they are cleared here before binding. Padding cells rely on this reset to stay
			// blank.
			holder.activityDayView.setVisibility(View.GONE);
			holder.activityTodayView.setVisibility(View.GONE);
			holder.date.setText("");
		}
		DateInfo dateInfo = (DateInfo) list.get(position);
		if (dateInfo.isThisMonth()) {
			holder.date.setText(dateInfo.getDate() + "");
			// Text color is set for every day of the shown month, so a white or grey color from a
			// recycled cell never carries over.
			if (dateInfo.isWeekend()) {
				holder.date.setTextColor(Color.parseColor("#bcbbc0"));
			} else {
				holder.date.setTextColor(Color.parseColor("#2a282d"));
			}
			if (activityDays != null) {
				// Only the presence of the key matters, because the map serves as a set of date
				// strings.
				if (dateInfo.getDateFormat() != null && activityDays.get(dateInfo.getDateFormat()) != null) {
					holder.activityDayView.setVisibility(View.VISIBLE);
					holder.date.setTextColor(Color.parseColor("#ffffff"));
					if(dateInfo.getDateFormat() != null && dateInfo.getDateFormat().equals(today)){
						holder.activityTodayView.setVisibility(View.VISIBLE);
						holder.activityTodayView.setTextColor(Color.parseColor("#ffffff"));
						// On today the number is blanked and the today view takes its place.
						holder.date.setText("");
					}
				} else {
					if(dateInfo.getDateFormat() != null && dateInfo.getDateFormat().equals(today)){
						holder.activityTodayView.setVisibility(View.VISIBLE);
						holder.activityTodayView.setTextColor(Color.parseColor("#e75280"));
						holder.date.setText("");
					}
				}
			} else {
				if(dateInfo.getDateFormat() != null && dateInfo.getDateFormat().equals(today)){
					holder.activityTodayView.setVisibility(View.VISIBLE);
					holder.activityTodayView.setTextColor(Color.parseColor("#e75280"));
					holder.date.setText("");
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView date;
		View activityDayView;
		TextView activityTodayView;
	}
}
