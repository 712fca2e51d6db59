/*
 * Opens the certified-user list for one tag, built directly with a CertifiedTag extra after
 * logging in. One test waits for exactly one item row, builds it from the adapter and taps its
 * left cell, which must open the profile of user 5. The other opens a tag id the server does not
 * have and expects the server's error toast.
 */
package com.beldetor.ui.certified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.entity.CertifiedTag;
import com.beldetor.ui.friend.ViewActivity;

/** All certified users of one tag, two a row; a tap opens the profile. */
public class CertifiedListActivityTest extends AppTestBase {

	private CertifiedListActivity open(long tagId, String name) throws Exception {
		logIn("13800000001", "123456");
		CertifiedTag tag = new CertifiedTag();
		tag.setTagId(tagId);
		tag.setTagName(name);
		CertifiedListActivity a = Robolectric.buildActivity(CertifiedListActivity.class,
				new Intent().putExtra("certifiedTag", tag)).setup().get();
		// Drains the intents started during startup, so that later reads see only what the tap
		// starts.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
		return a;
	}

	@Test
	public void usersOfTheTagOpenTheirProfiles() throws Exception {
		final CertifiedListActivity a = open(2, "早教老师");
		final ListView l = (ListView) a.findViewById(R.id.listView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Item rows exclude header and footer views. Since each row holds two users, one
				// row means the tag has one or two users.
				return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 1;
			}
		});
		// The first item row, built without a parent view; item1 is its left cell.
		android.view.View row = l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
		assertEquals("早教李老师", ((TextView) row.findViewById(R.id.item1NicknameView)).getText().toString());
		row.findViewById(R.id.item1Layout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll takes the next started intent, so intents to other screens are
				// consumed until the expected profile intent for user 5 shows up.
				Intent next = shadowOf(a).getNextStartedActivity();
				return next != null && next.getComponent().getClassName().equals(ViewActivity.class.getName())
						&& next.getLongExtra("userId", 0) == 5;
			}
		});
	}

	@Test
	public void unknownTagIsReported() throws Exception {
		open(99, "没有的标签");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "标签不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
