/*
 * Checks the month calendar opened from the events screen's date icon. MyViewPager pages are
 * indexed so that 500 is the current month and each step is one month. Each page's day grid is
 * found by a view id equal to its position. One test finds the page and cell of a known event's
 * start day, waits for the event dot and taps the cell, which must finish the calendar and filter
 * the list. The others check that padding cells from other months ignore taps, and that confirming
 * the title's month picker returns to page 500.
 */
package com.beldetor.ui.activity.calendar;

import static com.beldetor.ui.ActivityFragmentTest.events;
import static com.beldetor.ui.ActivityFragmentTest.openEvents;
import static com.beldetor.ui.ActivityFragmentTest.waitForTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.ui.MainActivity;

import standin.Store;

/** The calendar marks the days with events, and a picked day filters the event lists. */
public class CalendarActivityTest extends AppTestBase {

	/**
	 * Same opening pattern as the city picker: wait for both events, tap the icon, check the
	 * started intent, then build the activity with setup so its views exist.
	 */
	private CalendarActivity open(MainActivity main) throws Exception {
		waitForTitles(0, "上海绘本分享会", "北京亲子运动会");
		events(main).findViewById(R.id.dateImageView).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CalendarActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(CalendarActivity.class, next).setup().get();
	}

	/** Shows page position (500 = this month) and returns its day grid once laid out. */
	private GridView page(final CalendarActivity c, final int position) throws Exception {
		((MyViewPager) c.findViewById(R.id.viewpager)).setCurrentItem(position);
		// Pages are created and laid out lazily, so the wait lasts until a grid with the
		// position's id exists and has cells.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View g = c.findViewById(R.id.viewpager).findViewById(position);
				return g != null && ((GridView) g).getChildCount() > 0;
			}
		});
		return (GridView) c.findViewById(R.id.viewpager).findViewById(position);
	}

	@Test
	public void pickedDayFiltersTheEvents() throws Exception {
		MainActivity main = openEvents("13800000001").get();
		CalendarActivity calendar = open(main);
		// Start time of the event titled 上海绘本分享会 in the server store; it stays 0 if no event has
		// that title.
		long begin = 0;
		for (Store.Event e : server.store().events.values()) {
			begin = e.title.equals("上海绘本分享会") ? e.begin : begin;
		}
		Calendar day = Calendar.getInstance(), now = Calendar.getInstance();
		day.setTimeInMillis(begin);
		// Months from now to the event. For example, with the event one year ahead in month index
		// 0 and the current month index 10, (1) * 12 + 0 - 10 = 2, which gives page 502.
		int space = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
		final GridView grid = page(calendar, 500 + space);
		// Calendar.MONTH is zero-based, hence the + 1; the key is compared with
		// DateInfo.getDateFormat below.
		String key = TimeUtils.getFormatDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		int cell = -1;
		for (int i = 0; i < grid.getCount(); i++) {
			DateInfo d = (DateInfo) grid.getAdapter().getItem(i);
			// isThisMonth skips the padding cells of neighbouring months that the grid also shows.
			cell = d.isThisMonth() && d.getDateFormat().equals(key) ? i : cell;
		}
		final View dot = grid.getChildAt(cell).findViewById(R.id.activityDayView);
		// The dot shows only after event days are loaded. Each poll requests a new layout so that
		// the grid cells are refreshed before their visibility is read.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				grid.requestLayout();
				return dot.getVisibility() == View.VISIBLE;
			}
		});
		// Both the position and the id passed are the cell index.
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		assertTrue(calendar.isFinishing());
		waitForTitles(0, "上海绘本分享会");
	}

	@Test
	public void dayOfAnotherMonthIsIgnored() throws Exception {
		CalendarActivity calendar = open(openEvents("13800000001").get());
		// Searches pages 500 and 501 for the first padding cell. The first one found ends the
		// test, and finding none fails it.
		for (int position = 500; position < 502; position++) {
			GridView grid = page(calendar, position);
			for (int i = 0; i < grid.getCount(); i++) {
				if (!((DateInfo) grid.getAdapter().getItem(i)).isThisMonth()) {
					grid.performItemClick(grid.getChildAt(i), i, i);
					assertFalse(calendar.isFinishing());
					// Tapping a padding cell must neither finish the calendar nor broadcast the
					// date-selection action.
					assertFalse(broadcast("com.beldetor.ACTION_ACTIVITY_SELECT_DATE"));
					return;
				}
			}
		}
		throw new AssertionError("no day of another month shown");
	}

	/** After moving to another month, picking the starting month in the picker goes back to it. */
	@Test
	public void pickingTheStartingMonthGoesBackToIt() throws Exception {
		CalendarActivity calendar = open(openEvents("13800000001").get());
		// Moves two months ahead. Confirming the title's picker without touching it must then land
		// on page 500.
		page(calendar, 502);
		calendar.findViewById(R.id.calendarTitle).performClick();
		// The month picker is a PopupWindow, so it is found as the latest popup recorded on the
		// application's shadow.
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		picker.getContentView().findViewById(R.id.btn_ok).performClick();
		assertEquals(500, ((MyViewPager) calendar.findViewById(R.id.viewpager)).getCurrentItem());
	}
}
