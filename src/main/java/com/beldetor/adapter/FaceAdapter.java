/*
 * Shows one page of emoji, one string per cell of face_item. The emoji goes into face_iv as text,
 * so it renders as a character glyph rather than an image. A null list counts as zero cells.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldetor.R;

import java.util.List;

/** One page of the emoji grid; each cell shows one emoji string. */
public class FaceAdapter extends BaseAdapter {

	/**
	 * Held by reference like the other adapters; getItem and getView read it without a null check.
	 */
	private List<String> faces;
	private LayoutInflater inflater;

	public FaceAdapter(Context context, List<String> faces) {
		this.faces = faces;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return faces == null ? 0 : faces.size();
	}

	@Override
	public String getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id; no stable per-emoji id exists.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when the list offers no recycled view; a reused view just gets new
			// text.
			convertView = inflater.inflate(R.layout.face_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.face_iv)).setText(faces.get(position));
		return convertView;
	}
}
