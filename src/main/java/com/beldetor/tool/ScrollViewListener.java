/*
 * Callback that receives a ScrollView's new and previous scroll offsets after each change.
 */
package com.beldetor.tool;

import android.widget.ScrollView;

/**
 * 监听滑动距离
 */
public interface ScrollViewListener {
	void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
}
