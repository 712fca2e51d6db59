/*
 * Opens the experts tab of MainActivity after a login and reads the tag names from the rows of its
 * list, each row built through the adapter's getView. One test expects two tags in order. It then
 * checks that the second row's more link starts CertifiedListActivity with that tag, and that the
 * row's first item opens ViewActivity for user 3. The other test loads once, stops the server and
 * opens the tab again. It expects the same tags without waiting, plus a "加载失败" toast.
 */
package com.beldetor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.entity.CertifiedTag;
import com.beldetor.ui.certified.CertifiedListActivity;
import com.beldetor.ui.friend.ViewActivity;

/** The experts tab shows the recently certified users by tag. */
public class CertifiedFragmentTest extends AppTestBase {

	/**
	 * Set by openExperts and read by the tests to inspect the activities it starts.
	 */
	private MainActivity main;

	/**
	 * The idle runs the work the tab click posted. The drain drops the starts made so far, so
	 * later queue reads see only the taps' starts. The list is found under the view tagged
	 * "certified".
	 */
	private ListView openExperts() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.certifiedLayout).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return (ListView) main.getWindow().getDecorView().findViewWithTag("certified").findViewById(R.id.listView);
	}

	private static List<String> tags(ListView l) {
		ListAdapter a = l.getAdapter();
		List<String> names = new ArrayList<String>();
		// Skips header and footer views so only tag rows are read. Each row is built anew with a
		// null convertView.
		for (int p = l.getHeaderViewsCount(); p < a.getCount() - l.getFooterViewsCount(); p++) {
			names.add(((TextView) a.getView(p, null, l).findViewById(R.id.lableNameView)).getText().toString());
		}
		return names;
	}

	/**
	 * Compares the list's toString form, e.g. "[早教老师, 营养师]".
	 */
	private void waitForTags(final ListView l, final String expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tags(l).toString().equals(expected);
			}
		});
	}

	@Test
	public void tagsShowTheirExpertsAndOpenThem() throws Exception {
		logIn("13800000001", "123456");
		ListView l = openExperts();
		waitForTags(l, "[早教老师, 营养师]");
		// One past the headers is the second tag row, 营养师.
		int row = l.getHeaderViewsCount() + 1;
		l.getAdapter().getView(row, null, l).findViewById(R.id.moreLayout).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(CertifiedListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("营养师", ((CertifiedTag) more.getSerializableExtra("certifiedTag")).getTagName());
		l.getAdapter().getView(row, null, l).findViewById(R.id.item1Layout).performClick();
		// Each poll takes one queued start and succeeds only on a ViewActivity start whose userId
		// extra is 3.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(main).getNextStartedActivity();
				return next != null && next.getComponent().getClassName().equals(ViewActivity.class.getName())
						&& next.getLongExtra("userId", 0) == 3;
			}
		});
	}

	@Test
	public void offlineKeepsTheCachedExperts() throws Exception {
		logIn("13800000001", "123456");
		waitForTags(openExperts(), "[早教老师, 营养师]");
		server.stop();
		// Builds a fresh MainActivity while the server is down. Tags are read at once, so they
		// must come from the cache.
		ListView l = openExperts();
		assertEquals("[早教老师, 营养师]", tags(l).toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "加载失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
