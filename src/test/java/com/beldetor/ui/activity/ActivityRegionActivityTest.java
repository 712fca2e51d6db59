/*
 * Drives the city picker reached from the events list and checks what it does to the list. Each
 * test opens the events screen, waits for both events, taps the filter row and builds the picker
 * from the intent the main activity started. Choosing a listed city or the located city must
 * finish the picker. Once the main activity pauses and resumes, only that city's events remain and
 * the filter label shows the city. One test puts a location into the shared ConfigApplication and
 * sets it back to null at its end.
 */
package com.beldetor.ui.activity;

import static com.beldetor.ui.ActivityFragmentTest.events;
import static com.beldetor.ui.ActivityFragmentTest.openEvents;
import static com.beldetor.ui.ActivityFragmentTest.waitForTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.adapter.ActivitySelectRegionAdapter;
import com.beldetor.config.ConfigApplication;
import com.beldetor.entity.Region;
import com.beldetor.ui.MainActivity;

/** The events are filtered by the city picked from the list, or by the located city. */
public class ActivityRegionActivityTest extends AppTestBase {

	/**
	 * Waits for the unfiltered list first so that the tap hits a loaded screen. The class-name
	 * assertion stops the test at once if the tap started some other screen.
	 */
	private ActivityRegionActivity pick(ActivityController<MainActivity> main) throws Exception {
		waitForTitles(0, "上海绘本分享会", "北京亲子运动会");
		events(main.get()).findViewById(R.id.screenLayout).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ActivityRegionActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityRegionActivity.class, next).setup().get();
	}

	@Test
	public void pickedCityFiltersTheEvents() throws Exception {
		ActivityController<MainActivity> main = openEvents("13800000001");
		ActivityRegionActivity region = pick(main);
		assertEquals("全国", ((TextView) region.findViewById(R.id.currCityView)).getText().toString());
		ListView list = (ListView) region.findViewById(android.R.id.list);
		// The list has header views, so getAdapter returns a HeaderViewListAdapter; unwrapping it
		// lets rows be read by their own index, without header offsets.
		ActivitySelectRegionAdapter rows = (ActivitySelectRegionAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int shanghai = -1;
		for (int i = 0; i < rows.getCount(); i++) {
			// Keeps the index of the last row named 上海; -1 is only the starting value.
			shanghai = "上海".equals(rows.getItem(i).getName()) ? i : shanghai;
		}
		// The row is built straight from the adapter rather than taken from the list's children,
		// so it need not be laid out on screen; the click listener sits on cityLayout inside the
		// row.
		rows.getView(shanghai, null, list).findViewById(R.id.cityLayout).performClick();
		assertTrue(region.isFinishing());
		// Pausing and resuming the main activity, as returning from the picker would, lets it
		// reload before the titles are checked.
		main.pause().resume();
		waitForTitles(0, "上海绘本分享会");
		assertEquals("上海", ((TextView) events(main.get()).findViewById(R.id.screenView)).getText().toString());
	}

	@Test
	public void locatedCityFiltersTheEvents() throws Exception {
		ActivityController<MainActivity> main = openEvents("13800000001");
		final ActivityRegionActivity region = pick(main);
		// the fix the app's location client gave at its start
		assertEquals("北京", ((TextView) region.findViewById(R.id.locationCityView)).getText().toString());
		region.findViewById(R.id.locationCityLayout).performClick();
		// Choosing the located city does not finish the picker within the click, so the test polls
		// until it does.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return region.isFinishing();
			}
		});
		main.pause().resume();
		waitForTitles(0, "北京亲子运动会");
		assertEquals("北京", ((TextView) events(main.get()).findViewById(R.id.screenView)).getText().toString());
	}

	@Test
	public void locatedCityTheServerCannotNameIsRefused() throws Exception {
		// A fix with a province but an empty city; the picker must refuse it with a toast and stay
		// open.
		BDLocation here = new BDLocation();
		here.setProvince("广东省");
		here.setCity("");
		ConfigApplication.getInstance().setLocation(here);
		final ActivityRegionActivity region = pick(openEvents("13800000001"));
		region.findViewById(R.id.locationCityLayout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "无法获取城市".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(region.isFinishing());
		ConfigApplication.getInstance().setLocation(null);
	}

	@Test
	public void letterJumpPutsTheLettersFirstCityOnTop() throws Exception {
		// Built on its own, with no intent from the events screen, because only the letter sidebar
		// is under test.
		ActivityRegionActivity region = Robolectric.setupActivity(ActivityRegionActivity.class);
		ListView list = (ListView) region.findViewById(android.R.id.list);
		// The touch y, height * 7.5 / 27, lies halfway into slot index 7 of 27 equal slots: slot 7
		// spans 7/27 to 8/27 of the height.
		View bar = region.findViewById(R.id.activityRegionSidrbar);
		// "H" is the 8th of the sidebar's 27 letters
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 7.5f / 27, 0));
		// Runs the posted main-looper work so that the scroll caused by the touch is applied
		// before the first visible row is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Region top = (Region) list.getAdapter().getItem(list.getFirstVisiblePosition());
		assertEquals("杭州", top.getName());
	}
}
