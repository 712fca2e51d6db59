/*
 * Robolectric tests that drive the share detail screen through its views and then check the test
 * server's store for the effect of each action. open() goes the way the app does: a plain host
 * screen calls viewShare, the started intent carrying "shareInfo" is picked up, and
 * ShareInfoActivity is built from it. The helpers find views in the screen or in the comment
 * list's header, wait for the comment count, and click buttons in the newest popup. Most tests
 * assert the on-screen change right after a click, then poll with waitFor until the matching
 * server field (praisers, collectors, voters, reporters, deleted) catches up. The tests expect the
 * phone number 13800000005 to act as user 5 and 13800000001 as user 1.
 */
package com.beldetor.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.VideoView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.ShareComment;
import com.beldetor.ui.activity.content.ActivityInfoActivity;
import com.beldetor.ui.base.ImageActivity;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.beldetor.ui.my.PsdServiceAgreement;

import standin.Store;

/** A share's detail, opened through BaseActivity.viewShare (seed share 1 is by user 1, with three comments). */
public class ShareInfoActivityTest extends AppTestBase {
	/**
	 * These are long so that containsKey(U5) and contains(U5) box them to Long. An int would box
	 * to Integer, which never equals a Long key.
	 */
	static final long U1 = 1, U5 = 5;

	/** Opens share shareId from a plain screen through viewShare, as the app does. */
	static ShareInfoActivity open(long shareId) throws Exception {
		final PsdServiceAgreement host = Robolectric.setupActivity(PsdServiceAgreement.class);
		// The intent is polled for rather than read once because it may not exist yet when
		// viewShare returns.
		host.viewShare(shareId);
		// A one-element array lets the anonymous Callable hand back the intent, since a captured
		// local cannot be assigned.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity consumes each intent, so any started intent without
				// "shareInfo" is dropped and the loop keeps waiting.
				next[0] = shadowOf(host).getNextStartedActivity();
				return next[0] != null && next[0].hasExtra("shareInfo");
			}
		});
		return Robolectric.buildActivity(ShareInfoActivity.class, next[0]).setup().get();
	}

	/** Waits until the comment list shows n comments. */
	static void comments(final ShareInfoActivity a, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is wrapped because the share sits in a header view. The wrapped
				// adapter counts comments only, so headers never add to n.
				return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount() == n;
			}
		});
	}

	static ListView list(ShareInfoActivity a) {
		return (ListView) a.findViewById(R.id.share_commentList);
	}

	/** Finds a view in the screen or in the comment list's header (the share itself). */
	@SuppressWarnings("unchecked")
	static <T extends View> T v(ShareInfoActivity a, int id) {
		View found = a.findViewById(id);
		ListView list = list(a);
		// The screen is searched first. Header views are searched only while nothing has been
		// found, and the loop stops at the first hit.
		for (int i = 0; found == null && i < list.getHeaderViewsCount(); i++) {
			// For header positions HeaderViewListAdapter returns the header view itself and
			// ignores the null convertView. A view found here is therefore the one on screen, and
			// clicks reach the activity's listeners.
			found = list.getAdapter().getView(i, null, list).findViewById(id);
		}
		// The result is null when no view has the id. A wrong T fails only where the caller uses
		// the result.
		return (T) found;
	}

	static String text(ShareInfoActivity a, int id) {
		return ((TextView) v(a, id)).getText().toString();
	}

	Store.Share share(long id) {
		// This returns the live store object. Tests can change seed fields before open(), and
		// waitFor can read fields that later requests update.
		return server.store().shares.get(id);
	}

	/** Clicks a button of the popup window shown last. */
	static void popup(int id) {
		// Only the newest popup is searched. When one click opens a second popup, the next popup()
		// call acts on that second one.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		p.getContentView().findViewById(id).performClick();
	}

	@Test
	public void showsShareCommentsAndHotComments() throws Exception {
		logIn("13800000005", "123456");
		ShareInfoActivity a = open(1);
		// endsWith is used so that any text placed before the words does not matter.
		assertTrue(text(a, R.id.share_words).endsWith("宝宝第一次自己吃饭，满桌都是饭粒，不过吃得很开心！"));
		assertEquals("评论 (3)", text(a, R.id.share_comments));
		assertEquals("可以试试宝宝餐椅，会好很多", text(a, R.id.hot_comment_words1));
		assertEquals(View.VISIBLE, v(a, R.id.hot_comment_layoyt1).getVisibility());
		// Comments load after the header is shown, so the list is waited on separately.
		comments(a, 3);
	}

	@Test
	public void praisesAndUnpraisesTheShareAndAComment() throws Exception {
		logIn("13800000005", "123456");
		ShareInfoActivity a = open(1);
		final Store.Share s1 = share(1);
		v(a, R.id.share_praise_layout).performClick();
		// This is checked right after the click, before any wait: the count changes on screen
		// before the server records the praise.
		assertEquals("点赞 (3)", text(a, R.id.share_praises));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return s1.praisers.containsKey(U5);
			}
		});
		// A second click on the same layout toggles the praise off, and the praiser is then
		// expected to be removed from the store.
		v(a, R.id.share_praise_layout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !s1.praisers.containsKey(U5);
			}
		});
		// Comment 2 is expected to be the hot comment shown in slot 1.
		final Store.Comment hot = server.store().comments.get(2L);
		v(a, R.id.hot_comment_praise_layout1).performClick();
		assertEquals("3", text(a, R.id.hot_comment_praises1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hot.praisers.containsKey(U5);
			}
		});
		v(a, R.id.hot_comment_praise_layout1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !hot.praisers.containsKey(U5);
			}
		});
	}

	@Test
	public void collectsAndUncollects() throws Exception {
		logIn("13800000005", "123456");
		ShareInfoActivity a = open(1);
		final Store.Share s1 = share(1);
		v(a, R.id.shareCollectLayout).performClick();
		// The toast is checked at once, while the store is still polled below.
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return s1.collectors.containsKey(U5);
			}
		});
		v(a, R.id.btn_more).performClick();
		// For a share already collected, the menu's btn_addCollect undoes the collect, and the
		// label goes back to the uncollected text.
		popup(R.id.btn_addCollect);
		assertEquals("收藏", text(a, R.id.share_collect_text));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !s1.collectors.containsKey(U5);
			}
		});
	}

	@Test
	public void votesInAPoll() throws Exception {
		logIn("13800000005", "123456");
		// Share 5 is a poll. Before voting the no-vote layout shows, and a vote switches it to the
		// results layout.
		ShareInfoActivity a = open(5);
		assertEquals(View.VISIBLE, v(a, R.id.share_no_vote_layout).getVisibility());
		v(a, R.id.voteItem3NoView).performClick();
		assertEquals(View.VISIBLE, v(a, R.id.share_yes_vote_layout).getVisibility());
		assertEquals("1票", text(a, R.id.voteItemScale3View));
		final Store.Share s5 = share(5);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// voters stores the 1-based item number, so tapping item 3 stores 3, while votes
				// is 0-based and its count sits at index 2.
				return Integer.valueOf(3).equals(s5.voters.get(U5));
			}
		});
		assertEquals(1, s5.votes[2]);
	}

	@Test
	public void reportsTheShareAndAComment() throws Exception {
		logIn("13800000005", "123456");
		ShareInfoActivity a = open(1);
		// The same report is sent twice: the first is accepted and the second gets the
		// already-reported answer.
		for (int i = 0; i < 2; i++) {
			v(a, R.id.btn_more).performClick();
			popup(R.id.btn_informant);
			popup(R.id.btn_two);
			// this answer's toast: another toast may be a late one of an earlier request
			final String answer = i == 0 ? "举报成功！" : "您已经举报过了";
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.showedToast(answer);
				}
			});
			// Recorded toasts are cleared so that the second pass cannot be satisfied by the first
			// pass's toast.
			ShadowToast.reset();
		}
		assertTrue(share(1).reporters.contains(U5));
		comments(a, 3);
		// List positions count two header rows, so position 2 is the first comment, which is
		// expected to be comment 1.
		list(a).performItemClick(null, 2, 0);
		// For another user's comment, btn_two leads to a second popup, and btn_one there files the
		// report.
		popup(R.id.btn_two);
		popup(R.id.btn_one);
		final Store.Comment first = server.store().comments.get(1L);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first.reporters.contains(U5);
			}
		});
	}

	@Test
	public void deletesMyCommentThenMyShare() throws Exception {
		logIn("13800000001", "123456");
		ShareInfoActivity a = open(1);
		comments(a, 3);
		ListAdapter comments = ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
		int mine = 0;
		// The rows are scanned for the first comment written by user 1, the share's author here.
		while (((ShareComment) comments.getItem(mine)).getUserId() != U1) {
			mine++;
		}
		final Store.Comment c = server.store().comments.get(((ShareComment) comments.getItem(mine)).getCommentId());
		// mine + 2 turns an adapter index into a list position past the two header rows.
		list(a).performItemClick(null, mine + 2, 0);
		// For your own comment, btn_one of the menu deletes it, and the list then drops to 2.
		popup(R.id.btn_one);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return c.deleted;
			}
		});
		comments(a, 2);
		assertEquals("评论 (2)", text(a, R.id.share_comments));
		v(a, R.id.btn_more).performClick();
		// For the share's author the menu's btn_informant deletes the share. Once the server
		// answers, the screen finishes.
		popup(R.id.btn_informant);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertTrue(share(1).deleted);
	}

	@Test
	public void praiseListAndFollowTheAuthor() throws Exception {
		logIn("13800000005", "123456");
		ShareInfoActivity a = open(1);
		v(a, R.id.praisesLayout).performClick();
		Intent praises = shadowOf(a).getNextStartedActivity();
		assertEquals(PraisesUserListActivity.class.getName(), praises.getComponent().getClassName());
		final PraisesUserListActivity p = Robolectric.buildActivity(PraisesUserListActivity.class, praises).setup().get();
		final ListView rows = (ListView) p.findViewById(R.id.mmList);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two praisers are expected in the wrapped adapter.
				return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 2;
			}
		});
		// Positions include the header rows. The praiser at position 2 is expected to open the
		// page of user 3.
		rows.performItemClick(null, 2, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent user = shadowOf(p).getNextStartedActivity();
				return user != null && user.getLongExtra("userId", 0) == 3;
			}
		});

		v(a, R.id.shareInfoAttentionView).performClick();
		// The followed view shows right after the click, before the store records the follow.
		assertEquals(View.VISIBLE, v(a, R.id.mshareInfoAttentionView).getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store().follows(U5, U1);
			}
		});
		v(a, R.id.mshareInfoAttentionView).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !server.store().follows(U5, U1);
			}
		});
	}

	@Test
	public void playsTheVoiceAndShowsPicturesAndMovie() throws Exception {
		logIn("13800000005", "123456");
		// These are set before open() so that the detail is built with a voice note and a movie.
		share(1).sounds = "/upload/voice/seed/1.amr";
		share(1).movie = "/upload/movie/seed/1.mp4";
		ShareInfoActivity a = open(1);
		String voice = ConfigData.SERVER_IP_UPYUN + "/upload/voice/seed/1.amr";
		// ShadowMediaPlayer needs media info registered for the exact data source, here the full
		// URL with a 3000 ms duration and no preparation delay. Without it the shadow player
		// reports an error instead of playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
		v(a, R.id.share_sounds_layout).performClick();
		// Idling the main looper runs the queued prepare and start callbacks before the playing
		// state is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, v(a, R.id.share_sounds_playing).getVisibility());
		assertTrue(a.getMediaPlayer().isPlaying());
		// A second tap on the same layout stops playback.
		v(a, R.id.share_sounds_layout).performClick();
		assertFalse(a.getMediaPlayer().isPlaying());

		v(a, R.id.sharePic2View).performClick();
		Intent pics = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), pics.getComponent().getClassName());
		// Tapping the second picture sends the whole list. Index 1 is the picture tapped, and the
		// viewer shows it as 2 of 2.
		assertTrue(pics.getStringArrayListExtra("images").get(1).endsWith("l.jpg"));
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, pics).setup().get();
		assertEquals("2/2", ((TextView) image.findViewById(R.id.currentText)).getText().toString());

		v(a, R.id.movie_pic_layout).performClick();
		Intent movie = shadowOf(a).getNextStartedActivity();
		// The movie URL is the server prefix plus the share's movie path.
		assertEquals(ConfigData.SERVER_IP_UPYUN + "/upload/movie/seed/1.mp4", movie.getStringExtra("url"));
		ViewMovieActivity m = Robolectric.buildActivity(ViewMovieActivity.class, movie).setup().get();
		assertEquals(movie.getStringExtra("url"), shadowOf((VideoView) m.findViewById(R.id.vm)).getVideoURIString());
	}

	@Test
	public void sharesOutThroughQqWeChatAndWeibo() throws Exception {
		logIn("13800000005", "123456");
		ShareInfoActivity a = open(1);
		int[] buttons = { R.id.btn_share_qq, R.id.btn_share_wx_friend, R.id.btn_share_sina };
		// The menu is reopened for each button. Each SDK records its last request in a static
		// field that is read below.
		for (int b : buttons) {
			v(a, R.id.btn_more).performClick();
			popup(b);
		}
		String url = Tencent.lastShare.getString("targetUrl");
		assertTrue(url.startsWith(ConfigData.WEB_APP_URL + "share/share.htm?key="));
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// The WeChat friend button is expected to post to the timeline scene. All three services
		// are expected to get the same page URL.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.scene);
		assertEquals(url, ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
		assertEquals(url, ((WebpageObject) WeiboShareSDK.lastRequest.message.mediaObject).actionUrl);
	}

	@Test
	public void eventCardOpensTheEventOnly() throws Exception {
		logIn("13800000005", "123456");
		ShareInfoActivity a = open(6);
		v(a, R.id.activityLayout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity leaves the intent in place, so the
				// getNextStartedActivity call below still reads it.
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		assertEquals(ActivityInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Writes words in the PublishActivity the detail started and publishes; waits for the stand-in's comment. */
	private Store.Comment publish(ShareInfoActivity a, String words) throws Exception {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PublishActivity.class.getName(), intent.getComponent().getClassName());
		PublishActivity p = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
		final int before = server.store().comments.size();
		((EditText) p.findViewById(R.id.contentText)).setText(words);
		p.findViewById(R.id.publishText).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for the store to grow shows the publish request has finished before the
				// new comment is looked up.
				return server.store().comments.size() > before;
			}
		});
		Store.Comment last = null;
		// The last value in iteration is taken as the new comment. This holds only if comments
		// iterate in insertion or id order.
		for (Store.Comment c : server.store().comments.values()) {
			last = c;
		}
		return last;
	}

	@Test
	public void commentsOnTheShareAndRepliesToAComment() throws Exception {
		logIn("13800000005", "123456");
		ShareInfoActivity a = open(1);
		comments(a, 3);
		v(a, R.id.topic_review).performClick();
		Store.Comment c = publish(a, "写得真好");
		assertEquals(1, c.shareId);
		// An rcommentId of 0 marks a comment on the share itself rather than a reply.
		assertEquals(0, c.rcommentId);
		comments(a, 4);
		assertEquals("评论 (4)", text(a, R.id.share_comments));

		list(a).performItemClick(null, 2, 0);
		// getItemAtPosition goes through the header adapter, so position 2 gives the first
		// comment, matching the row clicked above.
		long target = ((ShareComment) list(a).getItemAtPosition(2)).getCommentId();
		// For another user's comment, btn_one opens the reply composer, and the reply is expected
		// to point at that comment.
		popup(R.id.btn_one);
		Store.Comment reply = publish(a, "同意");
		assertEquals(target, reply.rcommentId);
		assertEquals(U5, reply.userId);
	}

	@Test
	public void aBannedUserCannotComment() throws Exception {
		// 2 * 24 * 3600 * 1000L is 172,800,000 ms, two days from now, so the ban is still in force
		// during the test.
		server.store().users.get(U5).banUntil = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
		logIn("13800000005", "123456");
		ShareInfoActivity a = open(1);
		v(a, R.id.topic_review).performClick();
		// No composer is started for a banned user; a dialog shows instead.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void fourPicturesOpenAtTheTappedOne() throws Exception {
		logIn("13800000005", "123456");
		// Joining the pics string with itself behind a ";" doubles it, and the share is expected
		// to then hold four pictures.
		share(1).pics = share(1).pics + ";" + share(1).pics;
		ShareInfoActivity a = open(1);
		// With four pictures the views used are 1, 2, 4 and 5. Tapping the i-th one must open the
		// full list of four at index i.
		int[] shown = { R.id.sharePic1View, R.id.sharePic2View, R.id.sharePic4View, R.id.sharePic5View };
		for (int i = 0; i < shown.length; i++) {
			v(a, shown[i]).performClick();
			Intent pics = shadowOf(a).getNextStartedActivity();
			assertEquals(4, pics.getStringArrayListExtra("images").size());
			assertEquals(i, pics.getIntExtra("current", -1));
		}
	}

	/** A share without words is shared out to WeChat with an empty description. */
	@Test
	public void aShareWithoutWordsSharesOutThroughWeChat() throws Exception {
		logIn("13800000005", "123456");
		share(1).words = null;
		ShareInfoActivity a = open(1);
		v(a, R.id.btn_more).performClick();
		popup(R.id.btn_share_wx_friend);
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// A share with null words is expected to give an empty description, not null.
		assertEquals("", wx.message.description);
		assertTrue(((WXWebpageObject) wx.message.mediaObject).webpageUrl.startsWith(ConfigData.WEB_APP_URL + "share/share.htm?key="));
	}

	/** Logged out, a load-more of the praise list ends: the footer offers to load more again. */
	@Test
	public void praiseListLoadMoreLoggedOutEnds() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PraisesUserListActivity.class).putExtra("shareId", 1L);
		PraisesUserListActivity p = Robolectric.buildActivity(PraisesUserListActivity.class, i).setup().get();
		ListView rows = (ListView) p.findViewById(R.id.mmList);
		// The load-more request runs asynchronously. Idling the main looper runs its callback
		// before the footer text is read.
		Feeds.loadMore(rows);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("加载更多", Feeds.footer(rows));
	}
}
