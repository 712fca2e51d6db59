package com.beldetor.ui.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.config.ConfigApplication;
import com.beldetor.entity.ShareNew;
import com.beldetor.service.ShareNewService;
import com.beldetor.service.UserService;
import com.beldetor.ui.MainActivity;
import com.beldetor.ui.TqFragment;
import com.beldetor.widget.niftydialogeffects.NiftyDialogBuilder;

import standin.Store;

/** The feeds 动态 / 么友圈 / 附近 of the first tab: refresh, load more, open a share, praise from a row. */
public class ListFragmentTest extends AppTestBase {
	private MainActivity main;

	private ListView open(long tagId, int page) throws Exception {
		return open(tagId, page, true);
	}

	private ListView open(long tagId, int page, boolean rows) throws Exception {
		// rows cached by an earlier open would show at once, while the page's refresh is still on its way
		ShareNewService.updateByTagId(RuntimeEnvironment.getApplication(), new ArrayList<ShareNew>(), tagId);
		main = Robolectric.setupActivity(MainActivity.class);
		((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(page);
		Feeds.settle();
		final ListView list = (ListView) TqFragment.getListFragment(tagId).getView().findViewById(R.id.shareListView);
		if (rows) {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !Feeds.ids(list).isEmpty();
				}
			});
		}
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return list;
	}

	@Test
	public void newsFeedRefreshesThenLoadsMore() throws Exception {
		for (long id = 100; id < 108; id++) {
			Store.Share sh = new Store.Share();
			sh.id = id;
			sh.userId = 2;
			sh.words = "extra " + id;
			server.store().shares.put(id, sh);
		}
		final ListView list = open(-1, 0);
		List<Long> first = Feeds.ids(list);
		// page 1 (newest ten), maybe led by one hot share; the page is cached under tag -1
		assertEquals(Arrays.asList(107L, 106L, 105L, 104L, 103L, 102L, 101L, 100L, 7L, 6L), first.subList(first.size() - 10, first.size()));
		assertEquals(10, ShareNewService.listByTagId(main, -1).size());
		Feeds.settle();
		Feeds.loadMore(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Feeds.ids(list).size() >= 15;
			}
		});
		List<Long> all = Feeds.ids(list);
		assertEquals(Arrays.asList(5L, 4L, 3L, 2L, 1L), all.subList(all.size() - 5, all.size()));
	}

	@Test
	public void friendFeedShowsFollowedUsersAndNeedsLogin() throws Exception {
		logIn("13800000001", "123456");
		ListView list = open(0, 1);
		// own shares and those of the followed users 2, 3 and 4; not user 5's
		assertEquals(Arrays.asList(6L, 5L, 4L, 3L, 2L, 1L), Feeds.ids(list));
		main.finish();

		// logged out: the page is emptied and nothing is asked for
		UserService.delete(main);
		list = open(0, 1, false);
		assertTrue(Feeds.ids(list).isEmpty());
	}

	@Test
	public void nearbyFeedUsesTheLocatedPlaceAndNeedsOne() throws Exception {
		// the fix the app's location client gave at its start: Dongcheng, Beijing
		BDLocation located = ConfigApplication.getInstance().getLocation();
		ConfigApplication.getInstance().setLocation(null);
		ListView list = open(-3, 2, false);
		assertEquals("无法获取位置信息", ShadowToast.getTextOfLatestToast());
		assertTrue(Feeds.ids(list).isEmpty());
		main.finish();

		ConfigApplication.getInstance().setLocation(located);
		list = open(-3, 2);
		// only shares with a place, nearest to the fix first: Dongcheng 1, then Beijing 6, then Shanghai 2
		assertEquals(Arrays.asList(1L, 6L, 2L), Feeds.ids(list));
	}

	@Test
	public void tappingARowOpensTheShareAndAGoneShareOffersToDropIt() throws Exception {
		logIn("13800000001", "123456");
		ListView list = open(-1, 0);
		List<Long> ids = Feeds.ids(list);
		int row = ids.lastIndexOf(3L);
		list.performItemClick(null, row + 1, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3L, ((JSONObject) next.getSerializableExtra("shareInfo")).getJSONObject("share").getLongValue("shareId"));
		assertEquals(-1L, next.getLongExtra("tagId", 0));

		server.store().shares.get(3L).deleted = true;
		list.performItemClick(null, row + 1, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder;
			}
		});
		assertTrue(Feeds.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		assertNull(ShareNewService.getShare(main, 3));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void praiseFromARowReachesTheServerAndTheCache() throws Exception {
		ListView list = open(-1, 0);
		int row = Feeds.ids(list).lastIndexOf(5L);
		list.getAdapter().getView(row + 1, null, list).findViewById(R.id.share_praise_layout).performClick();
		// logged out: the login screen is asked for, nothing is sent
		Feeds.settle();
		assertTrue(server.store().shares.get(5L).praisers.isEmpty());
		main.finish();

		logIn("13800000002", "123456");
		list = open(-1, 0);
		row = Feeds.ids(list).lastIndexOf(5L);
		View item = list.getAdapter().getView(row + 1, null, list);
		item.findViewById(R.id.share_praise_layout).performClick();
		assertEquals("点赞 (1)", ((TextView) item.findViewById(R.id.share_praises)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShareNewService.getShare(RuntimeEnvironment.getApplication(), 5).getIsPraises() == 1;
			}
		});
		assertTrue(server.store().shares.get(5L).praisers.containsKey(2L));
		assertEquals(-1L, ShareNewService.getShare(main, 5).getTagId());
		assertEquals(1, ShareNewService.getShare(main, 5).getPraises());
	}

	/** Logged out, the friend feed's refresh ends and shows the empty text. */
	@Test
	public void friendFeedLoggedOutEndsItsRefresh() throws Exception {
		ListView list = open(0, 1, false);
		Feeds.settle();
		assertFalse("the refresh header still shows", Feeds.refreshing(list));
		assertEquals(View.VISIBLE, TqFragment.getListFragment(0).getView().findViewById(R.id.tv_showmsg).getVisibility());
	}
}
