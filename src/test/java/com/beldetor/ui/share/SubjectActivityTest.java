/*
 * Robolectric tests of the subject screen, a ViewPager holding a hot list and a latest list of
 * subjects, each expected to show five subjects in its own order. Because the pager's children are
 * in no set order, a list is told apart by whether it is the hot list, and after recreation by its
 * contents. Tapping a subject row starts ListActivity in subject mode with the subject's id and
 * name.
 */
package com.beldetor.ui.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.beldetor.AppTestBase;
import com.beldetor.R;

/** Subjects, hot and latest; a subject opens its share list. */
public class SubjectActivityTest extends AppTestBase {

	@Test
	public void hotAndLatestSubjectsOpenTheirShares() throws Exception {
		SubjectActivity a = Robolectric.setupActivity(SubjectActivity.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.subjectViewpager);
		ListView hot = (ListView) pager.getChildAt(0).findViewById(R.id.subjectView);
		Feeds.waitForRows(hot, 5);
		// by share count (ties: newer first)
		assertEquals(Arrays.asList(3L, 2L, 1L, 5L, 4L), Feeds.ids(hot));

		pager.setCurrentItem(1);
		Feeds.settle();
		ListView latest = null;
		// The pager may keep pages as children in any order, so the latest list is taken to be
		// whichever subjectView is not the hot one.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView l = (ListView) pager.getChildAt(i).findViewById(R.id.subjectView);
			latest = l != hot ? l : latest;
		}
		Feeds.waitForRows(latest, 5);
		assertEquals(Arrays.asList(4L, 3L, 2L, 1L, 5L), Feeds.ids(latest));

		// the pull header is no subject
		hot.performItemClick(null, 0, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		// The hot order is 3, 2, 1, 5, 4 after one header row, so position 2 is subject 2.
		hot.performItemClick(null, 2, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
		// isSubject set to 1 tells ListActivity to show a subject's shares.
		assertEquals(1, next.getIntExtra("isSubject", 0));
		assertEquals(2L, next.getLongExtra("subjectId", 0));
		assertEquals("周末去哪儿", next.getStringExtra("subjectName"));
	}

	/** Rotation re-creates both lists, each with its own order. */
	@Test
	public void recreatedListsKeepTheirOrder() throws Exception {
		ActivityController<SubjectActivity> c = Robolectric.buildActivity(SubjectActivity.class).setup();
		c.recreate();
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.subjectViewpager);
		Feeds.settle();
		List<List<Long>> shown = new ArrayList<List<Long>>();
		// After recreate the child order is unknown, so each list's ids are collected and both
		// orders are checked with contains.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView l = (ListView) pager.getChildAt(i).findViewById(R.id.subjectView);
			Feeds.waitForRows(l, 5);
			shown.add(Feeds.ids(l));
		}
		assertTrue(shown.contains(Arrays.asList(3L, 2L, 1L, 5L, 4L)));
		assertTrue(shown.contains(Arrays.asList(4L, 3L, 2L, 1L, 5L)));
	}
}
