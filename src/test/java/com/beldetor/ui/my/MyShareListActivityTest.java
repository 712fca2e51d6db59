package com.beldetor.ui.my;

import static com.beldetor.ui.my.MySignListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.entity.ShareNew;
import com.beldetor.ui.share.Feeds;
import com.beldetor.ui.share.ShareInfoActivity;

import standin.StandInServer;
import standin.Store;

/** My started / joined shares and collected shares. */
public class MyShareListActivityTest extends AppTestBase {
	/**
	 * Server-side record of the logged-in account, set by logInFirst and used for ids and store
	 * lookups.
	 */
	private Store.User me;

	private void logInFirst() throws Exception {
		logIn("13800000001", "123456");
		me = server.store().byLogin("13800000001");
		// Drains the activity starts queued by login, so tapFirst only sees the share screen's
		// intent.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	private static ListView loaded(Activity a, final int n) throws Exception {
		// rows strips the header wrapper, so n counts data rows only.
		final ListView lv = (ListView) a.findViewById(R.id.shareListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv).getCount() == n;
			}
		});
		return lv;
	}

	private Activity open(String type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyShareListActivity.class);
		i.putExtra("type", type);
		// Lists the shares of the logged-in account, by its server id.
		i.putExtra("userId", me.id);
		i.putExtra("isView", false);
		return Robolectric.buildActivity(MyShareListActivity.class, i).setup().get();
	}

	/** Taps row 0 and waits for the share screen it opens. */
	private static JSONObject tapFirst(ListView lv) throws Exception {
		// Position 1 is data row 0, one past the list's header.
		lv.performItemClick(null, 1, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent info = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShareInfoActivity.class.getName(), info.getComponent().getClassName());
		// The share screen receives the share as a JSONObject in its shareInfo extra; the caller
		// compares its share.shareId with the row's.
		return (JSONObject) info.getSerializableExtra("shareInfo");
	}

	/** Drags the list down past its header and lets go. */
	private static void pullToRefresh(ListView lv) {
		// One DOWN at y 10, then 12 MOVEs from y 60 to 610 in steps of 50, then UP at 610: a
		// downward drag of 600 pixels.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			lv.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 620, MotionEvent.ACTION_UP, 10, 610, 0));
	}

	/** Waits for a toast with this text. */
	private static void toast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	@Test
	public void startedAndJoinedShares() throws Exception {
		logInFirst();
		ListView started = loaded(open("fq"), 2);
		ShareNew first = (ShareNew) rows(started).getItem(0);
		assertEquals(me.id, first.getUserId());
		JSONObject info = tapFirst(started);
		assertEquals(first.getShareId(), info.getJSONObject("share").getLongValue("shareId"));
		ListView joined = loaded(open("cy"), 2);
		// Each of the two joined rows must match a store comment written by this user on that
		// share.
		for (int i = 0; i < 2; i++) {
			boolean commented = false;
			for (Store.Comment c : server.store().comments.values()) {
				commented |= c.userId == me.id && c.shareId == ((ShareNew) rows(joined).getItem(i)).getShareId();
			}
			assertTrue(commented);
		}
	}

	@Test
	public void collectedShares() throws Exception {
		logInFirst();
		Activity a = Robolectric.setupActivity(CollectShareActivity.class);
		ListView lv = loaded(a, 2);
		final long id = ((ShareNew) rows(lv).getItem(0)).getShareId();
		// The first collected share lists this user among its collectors.
		assertEquals(true, server.store().shares.get(id).collectors.containsKey(me.id));
		tapFirst(lv);
		// a collected share deleted meanwhile: offer to drop it from the collection
		synchronized (server.store()) {
			// Marked deleted under the store lock after the first tap, so only the second tap
			// meets the deleted share.
			server.store().shares.get(id).deleted = true;
		}
		lv.performItemClick(null, 1, 0);
		final Dialog[] ask = new Dialog[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Searches every dialog shown so far for the one that is showing and holds the
				// question text.
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing() && MyAboutLmzTest.withText(d.getWindow().getDecorView(), "帖子已被删除，是否取消收藏") != null) {
						ask[0] = d;
					}
				}
				return ask[0] != null;
			}
		});
		MyAboutLmzTest.withText(ask[0].getWindow().getDecorView(), "是").performClick();
		// Confirming must remove this user from the share's collectors on the server, which is
		// read under the store lock.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (server.store()) {
					return !server.store().shares.get(id).collectors.containsKey(me.id);
				}
			}
		});
	}

	/** After a refresh fails, the rows still shown open their share once the server is back. */
	@Test
	public void rowsStayTappableAfterAFailedRefresh() throws Exception {
		logInFirst();
		ListView lv = loaded(open("fq"), 2);
		Feeds.settle();
		// The port is kept so the restarted server answers at the same address.
		int port = server.httpPort();
		server.stop();
		pullToRefresh(lv);
		toast("加载失败");
		// A new server on that port, and the app pointed at it, so the tap below reaches a live
		// server.
		server = StandInServer.start(port, 0);
		pointAppAt(server);
		// The failed refresh left both rows in place.
		assertEquals(2, rows(lv).getCount());
		tapFirst(lv);
	}

	/** A load-more of the collected shares that the server refuses ends: the footer offers to load more again. */
	@Test
	public void refusedLoadMoreOfCollectedSharesEnds() throws Exception {
		logInFirst();
		ListView lv = loaded(Robolectric.setupActivity(CollectShareActivity.class), 2);
		Feeds.settle();
		// With the user removed, the server refuses the next request, which shows as the
		// user-not-found toast.
		synchronized (server.store()) {
			server.store().users.remove(me.id);
		}
		Feeds.loadMore(lv);
		toast("用户不存在");
		// After the refusal, the footer shows its load-more label again.
		assertEquals("加载更多", Feeds.footer(lv));
	}
}
