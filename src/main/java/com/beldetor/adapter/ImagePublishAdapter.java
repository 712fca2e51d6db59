package com.beldetor.adapter;

import android.content.Context;

import com.beldetor.entity.ImageItem;

import java.util.List;

/** The picked-images grid with its add cell: the same adapter as TqPublishImageAdapter. */
public class ImagePublishAdapter extends TqPublishImageAdapter {

	public ImagePublishAdapter(Context context, List<ImageItem> dataList) {
		super(context, dataList);
	}
}
