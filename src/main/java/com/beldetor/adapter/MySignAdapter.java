/*
 * Binds a list of MySign entries to reusable rows that show the sign text and its formatted
 * creation time. Each row has a delete button that passes the row position to a registered
 * OnDeleteListioner. The list is replaced through change(), which also refreshes the view.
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

import com.beldetor.R;
import com.beldetor.entity.MySign;
import com.beldetor.tool.DateUtil;
import com.beldetor.widget.delslidelistview.OnDeleteListioner;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MySignAdapter extends BaseAdapter {
	/**
	 * Overwritten on every getView call with the entry being bound, so it only ever holds the last
	 * row drawn.
	 */
	private MySign mysign;
	private List<MySign> list;
	private LayoutInflater myInflater;
	private OnDeleteListioner mOnDeleteListioner;

	public MySignAdapter(Context context, List<MySign> mysignlist) {
		setlist(mysignlist);
		myInflater = LayoutInflater.from(context);
	}
	
    /**
     * A null list becomes a fresh empty list, so getCount and getView never see null. A non-null
     * list is kept by reference, so later edits by the caller appear on the next refresh.
     */
    public void setlist(List<MySign> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<MySign>();
		}
	}

	public void change(List<MySign> mysignlist) {
		setlist(mysignlist);
		this.notifyDataSetChanged();
	}


	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		mysign = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.my_mysign_item, null);
			holder = new ViewHolder();
			holder.tv_mysign = (TextView) convertView.findViewById(R.id.tv_mysign);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.rly1 = (RelativeLayout) convertView.findViewById(R.id.rly1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_mysign.setText(mysign.getMySign());
		holder.tv_date.setText(DateUtil.getTime(mysign.getCreateTime()));
		// A new listener is attached on every bind, not just at inflation. This way the captured
		// position matches the row the recycled view now shows, not the row it showed before.
		holder.delete_action=(TextView)convertView.findViewById(R.id.delete_action);
		View.OnClickListener mOnClickListener =new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener registered, a tap on delete does nothing.
				if (mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(position);
				}				
			}
		};
		holder.delete_action.setOnClickListener(mOnClickListener);
		return convertView;
	}

	@Override
	public MySign getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the entry's log id, not from its position.
		return list.get(position).getLogId();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	class ViewHolder {
		TextView tv_date;
		TextView tv_mysign;
		TextView delete_action;
		RelativeLayout rly1;
	}
	
	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}
}
