/*
 * Header padding does the pulling: the header starts with a top padding of minus its own height,
 * which hides it, and onTouchEvent moves that padding by half the finger's travel. While pulling,
 * the state moves between DONE, PULL and RELEASE. Lifting in RELEASE enters REFRESHING and calls
 * the refresh listener, which must call onRefreshComplete to return to DONE. Load more sets
 * loading until onLoadMoreComplete and is refused while refreshing. Pulls are only tracked when a
 * refresh listener is set.
 */
package com.beldetor.tool;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-to-refresh header (always list position 0, not selectable) and a load-more
 * footer, shown only once a load listener is set. Load more starts when a scroll stops at the
 * footer or when the footer is tapped.
 */
public class CustomListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * REFRESHING blocks both pulling and load more until onRefreshComplete is called.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private LinearLayout headView;
	private TextView headText, headTimeText, footText;
	private LinearLayout footView;
	private int headHeight;
	private int state = DONE;
	private boolean loading;
	/**
	 * -1 means no pull is being tracked; any value of zero or more is the touch y where the pull
	 * began.
	 */
	private float startY = -1;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadListener;

	public CustomListView(Context context) {
		this(context, null);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = dp(10);
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.VERTICAL);
		headView.setGravity(Gravity.CENTER);
		headText = text(context, 15, Color.parseColor("#666666"));
		headTimeText = text(context, 12, Color.parseColor("#999999"));
		headView.addView(headText);
		headView.addView(headTimeText);
		headView.setPadding(0, pad, 0, pad);
		// Measured once with unspecified specs, so headHeight is the header's natural height with
		// both texts; it serves as both the hiding offset and the release threshold.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		hideHead();
		// Added with isSelectable false so the header can never be clicked or selected.
		addHeaderView(headView, null, false);

		footView = new LinearLayout(context);
		footText = text(context, 14, Color.parseColor("#666666"));
		footText.setPadding(0, pad, 0, pad);
		footText.setVisibility(View.GONE);
		footView.addView(footText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footView, null, false);

		// Set through super; a later setOnScrollListener call on this list replaces it, which ends
		// load more on scroll.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and the footer, so the last position is the footer,
				// and loading starts when a scroll stops with it visible.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	private TextView text(Context context, int sp, int color) {
		TextView t = new TextView(context);
		t.setTextSize(sp);
		t.setTextColor(color);
		t.setGravity(Gravity.CENTER);
		return t;
	}

	private int dp(int v) {
		// Adding 0.5 before truncating rounds the result; for example, 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		this.loadListener = listener;
		footText.setText("加载更多");
		// With no listener the footer text is hidden, and loadMore returns at once anyway.
		footText.setVisibility(listener == null ? View.GONE : View.VISIBLE);
	}

	/** Shows the refreshing header without calling the listener (the caller loads itself). */
	public void onRefreshing() {
		state = REFRESHING;
		headText.setText("正在刷新...");
		// A top padding of zero shows the whole header, and setSelection(0) scrolls it into view.
		headView.setPadding(0, 0, 0, 0);
		setSelection(0);
	}

	public void onRefreshComplete() {
		state = DONE;
		// The time line changes only when a refresh completes, so it shows the last finished
		// refresh.
		headTimeText.setText("最近更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		hideHead();
	}

	public void onLoadMoreComplete() {
		loading = false;
		footText.setText("加载更多");
	}

	private void loadMore() {
		if (loadListener == null || loading || state == REFRESHING) {
			return;
		}
		loading = true;
		footText.setText("正在加载...");
		loadListener.onLoadMore();
	}

	/** The list itself must not treat a pull as a tap or a scroll. */
	private void cancelSuper(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		// Passing a cancel to the list drops its pending tap, long press or scroll from the same
		// gesture before the pull takes over.
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void hideHead() {
		headView.setPadding(0, -headHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Tracking starts only when the first item is visible. Otherwise the first MOVE
				// that finds position 0 starts it, so a list scrolled back to the top can turn
				// into a pull in mid-gesture.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// Halving damps the pull: with headHeight 100, a 150 px drag gives dy 75
					// (PULL, padding -25), and a 240 px drag gives 120 (RELEASE, padding 20).
					int dy = (int) ((ev.getY() - startY) / 2);
					if (dy > 0) {
						if (state == DONE) {
							// Only the first pulled move cancels the list's own gesture; while a
							// pull lasts, the events are consumed and never reach the list.
							cancelSuper(ev);
						}
						state = dy >= headHeight ? RELEASE : PULL;
						headText.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
						headView.setPadding(0, dy - headHeight, 0, 0);
						setSelection(0);
						return true;
					} else if (state != DONE) {
						state = DONE;
						hideHead();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// Only a lift refreshes; a cancel in RELEASE just hides the header.
				if (state == RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
					onRefreshing();
					refreshListener.onRefresh();
					return true;
				} else if (state == PULL || state == RELEASE) {
					state = DONE;
					hideHead();
					// Consumed so that the end of a pull does not also reach the list as a click.
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
