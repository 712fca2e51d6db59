/*
 * Exercises a user's profile, reached from the followings and fans lists, against the test server.
 * Following and unfollowing change the server's follow relation. Blacklisting writes the local
 * BlackUserService table and the server, refuses a repeat, and keeps a later push message from
 * that user out of local storage. A report is accepted once and refused the second time.
 * profileFromFollowings leaves the built ViewActivity in the controller field so a test can
 * recreate it, and follow, block and report checks read the server store while holding its
 * monitor.
 */
package com.beldetor.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.entity.User;
import com.beldetor.service.BlackUserService;
import com.beldetor.service.MessageService;

import net.symeto.ap.util.CommandConstants;

/** A user's profile from the followings and fans lists: follow, unfollow, blacklist, report. */
public class ViewActivityTest extends ChatTestBase {

	/**
	 * Set by profileFromFollowings; aRecreatedProfileShowsTheSameUser uses it to recreate the
	 * activity.
	 */
	private ActivityController<ViewActivity> controller;

	/**
	 * Reads whether user a follows user b in the server store under its lock, so waitFor can poll
	 * it.
	 */
	private boolean follows(long a, long b) {
		synchronized (server.store()) {
			return server.store().follows(a, b);
		}
	}

	/**
	 * Polls until the activity has started another activity and returns that intent; the
	 * one-element array carries the value out of the anonymous Callable, which can only capture
	 * final locals.
	 */
	private static Intent next(final Activity a) throws Exception {
		final Intent[] i = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (i[0] = shadowOf(a).getNextStartedActivity()) != null;
			}
		});
		return i[0];
	}

	/**
	 * Waits until the adapter holds exactly the given number of User items; items that are not
	 * User instances are not counted, so headers and other rows do not affect the total.
	 */
	private static void waitRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				int n = 0;
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					n += list.getAdapter().getItem(i) instanceof User ? 1 : 0;
				}
				return n == rows;
			}
		});
	}

	/** Opens a profile as the followings list does (a tap on its row). */
	private ViewActivity profileFromFollowings(int row) throws Exception {
		// The loop empties the application's queue, so the intent next() picks up is the one the
		// row tap starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drops what login started
		}
		MmAttentionActivity following = Robolectric.setupActivity(MmAttentionActivity.class);
		ListView list = (ListView) following.findViewById(R.id.mmList);
		// Three followed users must load before a row is tapped; the tapped position is the row
		// index offset by the header count.
		waitRows(list, 3);
		list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
		Intent view = next(following);
		assertEquals(ViewActivity.class.getName(), view.getComponent().getClassName());
		controller = Robolectric.buildActivity(ViewActivity.class, view).setup();
		return controller.get();
	}

	/**
	 * Taps a button inside the most recent popup window, the menu opened by the moreText tap
	 * before it.
	 */
	private static void tap(int menuButton) {
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(menuButton).performClick();
	}

	@Test
	public void followingsOpenAProfileThatFollowsAndUnfollows() throws Exception {
		logIn("13800000001", "123456");
		long a = id("13800000001"), u4 = id("13800000004");
		ViewActivity view = profileFromFollowings(0);
		assertEquals("育儿小助手", ((TextView) view.findViewById(R.id.nicknameView)).getText().toString());
		// The profile receives the tapped user as a serializable extra; row 0 of followings is the
		// 13800000004 account.
		assertEquals(u4, ((User) view.getIntent().getSerializableExtra("user")).getUserId());

		// The first tap unfollows, because A already follows u4 in the server store; the second
		// tap follows again.
		view.findViewById(R.id.attentionLayout).performClick();
		waitFor(() -> !follows(a, u4));
		assertEquals("关注", ((TextView) view.findViewById(R.id.attentionText)).getText().toString());
		view.findViewById(R.id.attentionLayout).performClick();
		waitFor(() -> follows(a, u4));

		// Private chat starts ChatActivity with the profile's id and nickname as extras; that
		// activity is only checked, not built.
		view.findViewById(R.id.privateChatLayout).performClick();
		Intent chat = shadowOf(view).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(u4, chat.getLongExtra("userId", 0));
		assertEquals("育儿小助手", chat.getStringExtra("nickname"));
	}

	@Test
	public void fansListShowsFansAndARowTapUnfollows() throws Exception {
		logIn("13800000001", "123456");
		long a = id("13800000001"), u3 = id("13800000003");
		MmFansActivity fans = Robolectric.setupActivity(MmFansActivity.class);
		ListView list = (ListView) fans.findViewById(R.id.mmList);
		waitRows(list, 2);
		// The first fan's friend id is u3, and A also follows u3, so the row's attention button
		// unfollows.
		User first = (User) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals(u3, first.getFriendId());
		assertTrue(follows(a, u3));
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.attentionLayout).performClick();
		waitFor(() -> !follows(a, u3));
	}

	@Test
	public void blacklistDropsTheUsersMessagesAndIsNotRepeated() throws Exception {
		logIn("13800000001", "123456");
		long a = id("13800000001"), u4 = id("13800000004");
		ViewActivity view = profileFromFollowings(0);
		view.findViewById(R.id.moreText).performClick();
		// btn_one in the more menu blacklists; the wait for the success toast covers the server
		// round trip.
		tap(R.id.btn_one);
		waitFor(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(BlackUserService.get(view, u4));
		synchronized (server.store()) {
			assertTrue(server.store().blocked(a, u4));
		}
		view.findViewById(R.id.moreText).performClick();
		tap(R.id.btn_one);
		// Blacklisting the same user again must show the already-blacklisted toast: the looper is
		// idled, a 300 ms sleep lets background work finish, then it is idled again to deliver the
		// toast.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("该用户已经被拉黑", ShadowToast.getTextOfLatestToast());

		// Push is started through the boot broadcast here, so a live socket session exists when
		// u4's message arrives.
		startPush();
		Peer peer = new Peer(server.socketPort(), u4);
		assertNotNull(peer.next(CommandConstants.TOK_RESP_READY));
		peer.sendText(a, "在吗");
		// Zero pending messages for A means the server has handed the message on; idling lets the
		// app process it before checking that nothing was stored for u4.
		waitFor(() -> server.pendingMessages(a) == 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(MessageService.listBySendTime(view, u4, Long.MAX_VALUE).isEmpty());
		peer.close();
	}

	@Test
	public void reportIsStoredOnceByTheServer() throws Exception {
		logIn("13800000001", "123456");
		long u4 = id("13800000004");
		ViewActivity view = profileFromFollowings(0);
		view.findViewById(R.id.moreText).performClick();
		// btn_two opens the report choices and btn_fore is tapped in the popup that follows; the
		// report intent then carries type 3.
		tap(R.id.btn_two);
		tap(R.id.btn_fore);
		Intent report = shadowOf(view).getNextStartedActivity();
		assertEquals(InformantUserActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("3", report.getStringExtra("type"));
		// The report screen is built twice from the same intent: the first submit succeeds and
		// finishes the activity, the second is refused and leaves it open.
		for (int i = 0; i < 2; i++) {
			InformantUserActivity inform = Robolectric.buildActivity(InformantUserActivity.class, report).setup().get();
			inform.findViewById(R.id.btn_login).performClick();
			final String toast = i == 0 ? "举报成功" : "举报失败您已经举报过该用户";
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(i == 0, inform.isFinishing());
		}
		// Only one report is stored, with type 3 and objectId u4.
		synchronized (server.store()) {
			assertEquals(1, server.store().userReports.size());
			assertEquals("3", server.store().userReports.get(0).getString("type"));
			assertEquals(u4, server.store().userReports.get(0).getLongValue("objectId"));
		}
	}

	/** Rotation re-creates the profile's fragments: its share lists and the user's info. */
	@Test
	public void aRecreatedProfileShowsTheSameUser() throws Exception {
		logIn("13800000001", "123456");
		// Row 1 of followings is a different user from row 0; its signature is checked after
		// recreation.
		ViewActivity view = profileFromFollowings(1);
		// Opens the user-info part before recreating, so recreation must rebuild that fragment for
		// the same user.
		view.findViewById(R.id.userInfoLayout).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		controller.recreate();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The signature view is looked up on the new activity from controller.get(), since
		// recreate replaces the old instance.
		TextView sign = (TextView) controller.get().findViewById(R.id.shareFrameLayout).findViewById(R.id.mySignView);
		assertEquals("科学喂养，快乐成长", sign.getText().toString());
	}
}
