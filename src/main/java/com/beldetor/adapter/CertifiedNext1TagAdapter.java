/*
 * Shows one row per CertifiedTag containing only its tag name. Rows are inflated from
 * certified_next1_tag_item and recycled through a Holder kept as the row's tag.
 */
package com.beldetor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.entity.CertifiedTag;

import java.util.List;

public class CertifiedNext1TagAdapter extends BaseAdapter {

	private List<CertifiedTag> tagList;

	private Context context;
	private LayoutInflater myInflater;

	public CertifiedNext1TagAdapter(Context context, List<CertifiedTag> tagList) {
		this.context = context;
		this.tagList = tagList;
		this.myInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Swaps in a new list, which may be null, and redraws.
	 */
	public void setLists(List<CertifiedTag> tagList) {
		this.tagList = tagList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is then never asked for a row.
		return (tagList == null) ? 0 : tagList.size();
	}

	@Override
	public Object getItem(int position) {
		return (tagList == null) ? null : tagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position is within tagList because getCount bounds it.
		CertifiedTag tag = tagList.get(position);
		Holder holder;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
			// A recycled row's old name is cleared before the new one is set below.
			holder.tagNameView.setText("");
		} else {
			convertView = myInflater.inflate(R.layout.certified_next1_tag_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		holder.tagNameView.setText(tag.getTagName());
		return convertView;
	}

	public class Holder {
		@ViewInject(R.id.tagNameView)
		public TextView tagNameView;

		public Holder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
