/*
 * Plain ViewPager subclass with the two standard constructors; layout inflation uses the one
 * taking an AttributeSet.
 */
package com.beldetor.ui.activity.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The calendar's month pager (layout view R.id.viewpager).
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
