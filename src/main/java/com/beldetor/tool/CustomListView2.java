package com.beldetor.tool;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CustomListView for use inside a ScrollView: it measures to the full height of its rows, so the
 * outer view scrolls and load more starts from a tap on the footer.
 */
public class CustomListView2 extends CustomListView {

	public CustomListView2(Context context) {
		super(context);
	}

	public CustomListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
