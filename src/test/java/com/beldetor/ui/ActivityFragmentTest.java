package com.beldetor.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.entity.TribeActivity;
import com.beldetor.widget.PagerSlidingTabStrip;

import standin.Store;

/** The events tab lists current events, past ones and my own in three tabs. */
public class ActivityFragmentTest extends AppTestBase {

	/** Logs in and opens the events tab of the main screen. */
	public static ActivityController<MainActivity> openEvents(String account) throws Exception {
		java.util.Arrays.fill(ActivityFragment.fragments, null);
		logIn(account, "123456");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.mmLayout).performClick();
		return main;
	}

	/** The events tab's own view (other tabs use the same ids). */
	public static View events(MainActivity main) {
		return main.getWindow().getDecorView().findViewWithTag("activity");
	}

	/** The event list in tab i (0 current, 1 review, 2 mine). */
	public static ListView list(int i) {
		View v = ActivityFragment.fragments[i] == null ? null : ActivityFragment.fragments[i].getView();
		return v == null ? null : (ListView) v.findViewById(R.id.listView);
	}

	/** The titles the list of tab i holds, once its refresh has been answered. */
	public static List<String> titles(int i) {
		return titles(list(i));
	}

	static List<String> titles(ListView list) {
		ListAdapter a = list.getAdapter();
		List<String> l = new ArrayList<String>();
		for (int p = 0; p < a.getCount(); p++) {
			if (a.getItem(p) instanceof TribeActivity) {
				l.add(((TribeActivity) a.getItem(p)).getTitle());
			}
		}
		return l;
	}

	/** Waits until tab i shows the given titles. */
	public static void waitForTitles(final int i, final String... expected) throws Exception {
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list(i) != null && titles(i).toString().equals(java.util.Arrays.asList(expected).toString());
				}
			});
		} finally {
			assertEquals(java.util.Arrays.asList(expected), list(i) == null ? null : titles(i));
		}
	}

	@Test
	public void threeTabsListEvents() throws Exception {
		MainActivity main = openEvents("13800000003").get();
		waitForTitles(0, "上海绘本分享会", "北京亲子运动会");
		waitForTitles(1, "春季亲子徒步");
		((PagerSlidingTabStrip) events(main).findViewById(R.id.tabs)).getTabsContainer().getChildAt(2).performClick();
		waitForTitles(2, "北京亲子运动会", "春季亲子徒步");
	}

	@Test
	public void failedRefreshSaysSoAndKeepsTheRows() throws Exception {
		MainActivity main = openEvents("13800000001").get();
		waitForTitles(0, "上海绘本分享会", "北京亲子运动会");
		server.stop();
		events(main).findViewById(R.id.tabs).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "加载失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		waitForTitles(0, "上海绘本分享会", "北京亲子运动会");
	}

	/** A row dated like the row above it shows no date header, whichever row was drawn before it. */
	@Test
	public void dateHeaderFollowsTheRowAbove() throws Exception {
		// the past walk moves to the day of the picture-book meeting: dates d1, d1, d2
		Store.Event walk = server.store().events.get(3L), books = server.store().events.get(2L);
		walk.recruitBegin = books.recruitBegin;
		walk.recruitEnd = books.recruitEnd;
		walk.begin = books.begin;
		walk.end = books.end;
		openEvents("13800000003");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(0) != null && titles(0).size() == 3;
			}
		});
		ListView list = list(0);
		assertEquals("北京亲子运动会", titles(0).get(2));
		// position 0 is the pull header
		TextView third = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.itemTimeView);
		TextView second = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.itemTimeView);
		assertEquals("row 1 shows a date header: " + second.getText(), View.GONE, second.getVisibility());
		assertEquals(View.VISIBLE, third.getVisibility());
	}

	/** Rotation re-creates the tabs' lists, each with its own events. */
	@Test
	public void recreatedTabsKeepTheirEvents() throws Exception {
		ActivityController<MainActivity> main = openEvents("13800000003");
		waitForTitles(1, "春季亲子徒步");
		main.recreate();
		final ViewGroup pager = (ViewGroup) events(main.get()).findViewById(R.id.viewPager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<List<String>> shown = new ArrayList<List<String>>();
				for (int i = 0; i < pager.getChildCount(); i++) {
					shown.add(titles((ListView) pager.getChildAt(i).findViewById(R.id.listView)));
				}
				return shown.contains(java.util.Arrays.asList("春季亲子徒步"));
			}
		});
	}
}
