package com.beldetor.adapter;

import android.view.View;

import java.util.List;

/** Pager of the chat "more" panel; the pages are plain views, like the emoji pages. */
public class ChatMorePagerAdapter extends ViewPagerAdapter {

	public ChatMorePagerAdapter(List<View> views) {
		super(views);
	}
}
