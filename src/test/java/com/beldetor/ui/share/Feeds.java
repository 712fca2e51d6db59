package com.beldetor.ui.share;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.entity.ShareNew;
import com.beldetor.entity.ShareTag;
import com.beldetor.entity.Subject;

/** Reads the shares a list shows, without its refresh header and load-more footer. */
public final class Feeds {
	static List<Long> ids(ListView list) {
		List<Long> ids = new ArrayList<Long>();
		for (Object o : items(list)) {
			ids.add(o instanceof ShareNew ? ((ShareNew) o).getShareId()
					: o instanceof ShareTag ? ((ShareTag) o).getTagId() : ((Subject) o).getSubjectId());
		}
		return ids;
	}

	static List<Object> items(ListView list) {
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			items.add(a.getItem(i));
		}
		return items;
	}

	/** Runs the main looper until the list shows these ids; fails with what it shows. */
	static void waitForIds(ListView list, Long... expected) throws Exception {
		for (int waited = 0; !ids(list).equals(Arrays.asList(expected)); waited += 20) {
			if (waited > 10000) {
				throw new AssertionError("expected " + Arrays.asList(expected) + " but shows " + ids(list));
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the list shows this many items. */
	static void waitForRows(final ListView list, final int n) throws Exception {
		for (int waited = 0; items(list).size() < n; waited += 20) {
			if (waited > 10000) {
				throw new AssertionError("timed out waiting for " + n + " rows");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Taps the list's load-more footer. */
	public static void loadMore(ListView list) {
		footerView(list).performClick();
	}

	/** Whether the list's pull header is showing, i.e. a refresh has not been completed. */
	static boolean refreshing(ListView list) {
		return list.getAdapter().getView(0, null, list).getPaddingTop() >= 0;
	}

	/** The text of the list's load-more footer. */
	public static String footer(ListView list) {
		return footerView(list).getText().toString();
	}

	private static TextView footerView(ListView list) {
		ListAdapter a = list.getAdapter();
		return (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
	}

	/** Taps the view showing this text (e.g. a dialog button). */
	static boolean clickText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (clickText(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Lets the delayed indicator closes run. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
