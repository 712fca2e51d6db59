/*
 * Supplies the cells of a list or grid from a list of ChatMoreItem entries. getCount treats a null
 * list as empty. getView inflates chat_more_item only when no recycled cell is passed in, then
 * writes the entry's drawable id into imageImage and its name into nameText. The list is kept by
 * reference, so edits to it show once the host view redraws.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.entity.ChatMoreItem;

import java.util.List;

/** Cells of the chat "more" panel: icon and name of each entry. */
public class ChatMoreItemAdapter extends BaseAdapter {

	/**
	 * The caller's own list, not a copy; getCount guards against null, but getItem and getView
	 * index it directly, so they need a position below getCount.
	 */
	private List<ChatMoreItem> items;
	private LayoutInflater inflater;

	public ChatMoreItemAdapter(Context context, List<ChatMoreItem> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public ChatMoreItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change if entries are
		// inserted or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the AdapterView attaches the cell itself; passing
			// parent still applies the layout's LayoutParams.
			convertView = inflater.inflate(R.layout.chat_more_item, parent, false);
		}
		ChatMoreItem item = items.get(position);
		((ImageView) convertView.findViewById(R.id.imageImage)).setImageResource(item.getImage());
		((TextView) convertView.findViewById(R.id.nameText)).setText(item.getName());
		return convertView;
	}
}
