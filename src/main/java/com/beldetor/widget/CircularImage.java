package com.beldetor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.beldetor.widget.circleimageview.CircleImageView;

/**
 * Round ImageView (the same drawing as CircleImageView).
 */
public class CircularImage extends CircleImageView {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
