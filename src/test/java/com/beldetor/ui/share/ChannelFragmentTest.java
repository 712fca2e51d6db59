/*
 * Drives the channel page, page 3 of MainActivity's pager, against the test server and checks what
 * its rows and header start. The first test waits for the five channel rows and empties the queue
 * of started activities. It then checks that the subjects row starts nothing, a channel row starts
 * ListActivity with that channel's id and name, and the subjects header starts SubjectActivity,
 * while the specials row stays gone. The second test loads the config before building the
 * activity, so the page is built with the specials flag set and shows a row that opens
 * ThemeListActivity.
 */
package com.beldetor.ui.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.service.ConfigService;
import com.beldetor.ui.MainActivity;

/** The channel page of the first tab: the server's channels, a channel opens its list, the header opens the subjects and, when the config shows it, the specials. */
public class ChannelFragmentTest extends AppTestBase {

	@Test
	public void channelsLoadAndOpen() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
		// Idles the main looper over two seconds of clock, so delayed closes of the loading
		// indicator have run before the list is read.
		Feeds.settle();
		ListView list = (ListView) main.findViewById(R.id.tqChannelView);
		// Waits for at least five items in the wrapped adapter; the pull header and subjects row
		// are not counted.
		Feeds.waitForRows(list, 5);
		assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L), Feeds.ids(list));
		// Empties the queue of started intents, so each later getNextStartedActivity call sees
		// only what the following click started.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}

		// position 0 is the pull header, 1 the subjects row: neither is a channel
		list.performItemClick(null, 1, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		// Channels start at position 2, after the header and the subjects row. Position 3 is
		// therefore index 1 of the ids [1, 2, 3, 4, 5], which is tag id 2.
		list.performItemClick(null, 3, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2L, next.getLongExtra("tagId", 0));
		assertEquals("妈妈穿搭", next.getStringExtra("tagName"));

		main.findViewById(R.id.subjectLayout).performClick();
		assertEquals(SubjectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The config was not loaded in this test, so the specials row stays gone.
		assertEquals(View.GONE, main.findViewById(R.id.themeView).getVisibility());
	}

	@Test
	public void theConfigShowsTheSpecialsRowThatOpensTheSpecials() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		ConfigService.load(app);
		// The flag must be set before setupActivity, because the page reads it when it is built.
		waitFor(() -> ConfigService.get(app).isShowSpecial());
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
		ViewGroup row = (ViewGroup) main.findViewById(R.id.themeView);
		assertEquals(View.VISIBLE, row.getVisibility());
		// Child 1 of the row holds its title text.
		assertEquals("精选专辑", ((TextView) row.getChildAt(1)).getText().toString());
		// Clears the intents started during setup, so the next read is the one the row click
		// starts.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		row.performClick();
		assertEquals(ThemeListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
