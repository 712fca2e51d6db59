package com.beldetor.ui.share;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.config.ConfigApplication;
import com.beldetor.service.ShareTagService;

/** A channel's and a subject's new / hot / nearby lists. */
public class ListActivityTest extends AppTestBase {

	/** The fix the app's location client gave at its start. */
	private BDLocation located;

	@Before
	public void noPlace() {
		located = ConfigApplication.getInstance().getLocation();
		ConfigApplication.getInstance().setLocation(null);
	}

	private ListActivity open(Intent intent, int rows) throws Exception {
		ListActivity a = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
		Feeds.waitForRows((ListView) a.findViewById(R.id.shareListView), rows);
		Feeds.settle();
		return a;
	}

	private static ListView list(ListActivity a) {
		return (ListView) a.findViewById(R.id.shareListView);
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
		assertEquals(Arrays.asList(7L, 4L, 1L), Feeds.ids(list(a)));

		a.findViewById(R.id.hotLayout).performClick();
		Feeds.waitForIds(list(a), 1L, 4L, 7L);

		a.findViewById(R.id.nearbyLayout).performClick();
		assertEquals("无法获取位置信息", ShadowToast.getTextOfLatestToast());
		here();
		a.findViewById(R.id.nearbyLayout).performClick();
		Feeds.waitForIds(list(a), 1L);

		a.findViewById(R.id.hotLayout).performClick();
		Feeds.waitForIds(list(a), 1L, 4L, 7L);
		a = open(intent, 3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.hotLineView).getVisibility());
		Feeds.waitForIds(list(a), 1L, 4L, 7L);
	}

	@Test
	public void aChannelNotStoredClosesTheScreen() {
		ListActivity a = Robolectric.buildActivity(ListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("tagId", 99L)).create().get();
		assertTrue(a.isFinishing());
	}

	@Test
	public void subjectSharesAndItsNearbyTab() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("isSubject", 1)
				.putExtra("subjectId", 3L).putExtra("subjectName", "北京亲子运动会");
		ListActivity a = open(intent, 1);
		assertEquals(Arrays.asList(6L), Feeds.ids(list(a)));
		assertEquals("北京亲子运动会", ((android.widget.TextView) a.findViewById(R.id.nameText)).getText().toString());

		a.findViewById(R.id.nearbyLayout).performClick();
		assertEquals("无法获取位置信息", ShadowToast.getTextOfLatestToast());
		here();
		a.findViewById(R.id.nearbyLayout).performClick();
		Feeds.waitForIds(list(a), 6L);
	}
}
