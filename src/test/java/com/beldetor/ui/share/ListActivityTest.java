/*
 * Opens ListActivity with channel or subject extras against the test server and checks its new,
 * hot and nearby tabs, its closing for an unknown channel, and how it handles failures. Before
 * each test the app's location fix is saved in located and cleared. The nearby tab therefore first
 * shows its no-location toast, until here() puts the fix back. open builds and sets up the
 * activity, waits for its first rows, then lets delayed indicator closes run. openChannel first
 * loads the channels and waits until all five are stored, because a tag that is not stored makes
 * the screen finish in onCreate, as the tag-99 tests show.
 */
package com.beldetor.ui.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.config.ConfigApplication;
import com.beldetor.config.ConfigData;
import com.beldetor.service.ShareTagService;

/** A channel's and a subject's new / hot / nearby lists. */
public class ListActivityTest extends AppTestBase {

	/** The fix the app's location client gave at its start. */
	private BDLocation located;

	@Before
	public void noPlace() {
		// Saved so here() can restore it. Cleared so every test starts with no fix.
		located = ConfigApplication.getInstance().getLocation();
		ConfigApplication.getInstance().setLocation(null);
	}

	private ListActivity open(Intent intent, int rows) throws Exception {
		ListActivity a = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
		// Waits for at least rows items before settling, so the refresh header has been closed
		// when the test reads the list.
		Feeds.waitForRows((ListView) a.findViewById(R.id.shareListView), rows);
		Feeds.settle();
		return a;
	}

	private static ListView list(ListActivity a) {
		return (ListView) a.findViewById(R.id.shareListView);
	}

	/** Opens channel 1 once the channels are stored; it shows its shares 7, 4 and 1. */
	private ListActivity openChannel() throws Exception {
		// Loads the channels and waits until all five are stored, so channel 1 can be found when
		// ListActivity is created.
		ShareTagService.loadTag(RuntimeEnvironment.getApplication(), new Handler());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShareTagService.listTag(RuntimeEnvironment.getApplication()).size() == 5;
			}
		});
		// Three rows are expected: shares 7, 4 and 1.
		return open(new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("tagId", 1L), 3);
	}

	/** The location client's fix arrives. */
	private void here() {
		ConfigApplication.getInstance().setLocation(located);
	}

	@Test
	public void channelNewHotNearbyAndTheTabIsRemembered() throws Exception {
		ShareTagService.loadTag(RuntimeEnvironment.getApplication(), new Handler());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShareTagService.listTag(RuntimeEnvironment.getApplication()).size() == 5;
			}
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("tagId", 1L);
		ListActivity a = open(intent, 3);
		// The new tab lists the channel's shares newest first.
		assertEquals(Arrays.asList(7L, 4L, 1L), Feeds.ids(list(a)));

		a.findViewById(R.id.hotLayout).performClick();
		// The hot tab shows the same three shares in the order 1, 4, 7.
		Feeds.waitForIds(list(a), 1L, 4L, 7L);

		a.findViewById(R.id.nearbyLayout).performClick();
		// Without a fix, the nearby tab only shows the location toast.
		assertEquals("无法获取位置信息", ShadowToast.getTextOfLatestToast());
		here();
		a.findViewById(R.id.nearbyLayout).performClick();
		// With the fix back, only share 1 is listed under nearby.
		Feeds.waitForIds(list(a), 1L);

		a.findViewById(R.id.hotLayout).performClick();
		Feeds.waitForIds(list(a), 1L, 4L, 7L);
		// Reopening with the same intent starts on the hot tab: its underline is visible and the
		// hot order returns, so the last tab is kept across opens.
		a = open(intent, 3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.hotLineView).getVisibility());
		Feeds.waitForIds(list(a), 1L, 4L, 7L);
	}

	@Test
	public void aChannelNotStoredClosesTheScreen() {
		// No channels are loaded in this test, so tag 99 is not stored and create alone is enough
		// for the screen to finish.
		ListActivity a = Robolectric.buildActivity(ListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("tagId", 99L)).create().get();
		assertTrue(a.isFinishing());
	}

	@Test
	public void subjectSharesAndItsNearbyTab() throws Exception {
		// isSubject 1 switches the screen to subject mode. It then lists subject 3's shares and
		// shows subjectName in nameText.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("isSubject", 1)
				.putExtra("subjectId", 3L).putExtra("subjectName", "北京亲子运动会");
		ListActivity a = open(intent, 1);
		// Subject 3 has one share, 6.
		assertEquals(Arrays.asList(6L), Feeds.ids(list(a)));
		assertEquals("北京亲子运动会", ((android.widget.TextView) a.findViewById(R.id.nameText)).getText().toString());

		a.findViewById(R.id.nearbyLayout).performClick();
		assertEquals("无法获取位置信息", ShadowToast.getTextOfLatestToast());
		here();
		a.findViewById(R.id.nearbyLayout).performClick();
		Feeds.waitForIds(list(a), 6L);
	}

	/** A channel that isn't stored closes its screen, and the screen is destroyed without a crash. */
	@Test
	public void aChannelNotStoredIsDestroyedCleanly() {
		ActivityController<ListActivity> c = Robolectric.buildActivity(ListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("tagId", 99L)).create();
		assertTrue(c.get().isFinishing());
		// The screen finished during create; destroy must still run through without throwing.
		c.destroy();
		assertTrue(c.get().isDestroyed());
	}

	/** A refresh while the server is down closes the refresh header and keeps the cached shares. */
	@Test
	public void failedRefreshEndsAndKeepsTheCachedShares() throws Exception {
		ListActivity a = openChannel();
		// With the server stopped, the refresh the new tab triggers fails.
		server.stop();
		a.findViewById(R.id.newLayout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "加载失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Lets the delayed header close run before refreshing() reads the header's top padding.
		Feeds.settle();
		assertFalse("the refresh header still shows", Feeds.refreshing(list(a)));
		assertEquals(Arrays.asList(7L, 4L, 1L), Feeds.ids(list(a)));
		// The cached shares are still listed, so the empty-text view stays gone.
		assertEquals(View.GONE, a.findViewById(R.id.tv_showmsg).getVisibility());
	}

	/** Load more without a network says so and gives the footer back. */
	@Test
	public void loadMoreOfflineEndsTheFooter() throws Exception {
		ListActivity a = openChannel();
		// A null active network makes the app see no connection when load more is tapped.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Feeds.loadMore(list(a));
		// The footer switches to its loading text at once. After settling it returns to its
		// load-more text, with the no-network toast, and the list is unchanged.
		assertEquals("正在加载...", Feeds.footer(list(a)));
		Feeds.settle();
		assertEquals("加载更多", Feeds.footer(list(a)));
		assertEquals("请检查你的网络", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(7L, 4L, 1L), Feeds.ids(list(a)));
	}

	/** A row playing a voice clip shows the idle icon once rebound for another share, and keeps playing for its own. */
	@Test
	public void aRecycledVoiceRowShowsTheIdleIcon() throws Exception {
		// Shares 7 and 4 get voice paths. Only share 7's clip is registered with the media player
		// shadow, with a 3000 ms duration, so only it can play.
		server.store().shares.get(7L).sounds = "/upload/voice/seed/7.amr";
		server.store().shares.get(4L).sounds = "/upload/voice/seed/4.amr";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ConfigData.SERVER_IP_UPYUN + "/upload/voice/seed/7.amr"),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		ListActivity a = openChannel();
		ListAdapter rows = list(a).getAdapter();
		// position 0 is the pull header: share 7 is drawn at 1, share 4 at 2
		View row = rows.getView(1, null, list(a));
		row.findViewById(R.id.share_sounds_layout).performClick();
		// Runs the player's posted work so playback has started before isPlaying is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getMediaPlayer().isPlaying());

		// Rebinding the row to share 7, the share still playing, keeps the playing icon shown and
		// the idle icon gone.
		rows.getView(1, row, list(a));
		assertEquals(View.VISIBLE, row.findViewById(R.id.share_sounds_playing).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.share_sounds).getVisibility());

		// Rebinding the same view to share 4 must reset it to the idle icon.
		rows.getView(2, row, list(a));
		assertEquals("share 4's row shows the playing icon", View.GONE, row.findViewById(R.id.share_sounds_playing).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.share_sounds).getVisibility());
	}
}
