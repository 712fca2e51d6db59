/*
 * Exercises the event detail screen that opens from a row of the events list, against a test
 * server whose store the tests read and change directly. The helpers open the main screen as an
 * account, drain the intents started during startup, tap the row with the given title and build
 * the detail activity from the next started intent. The tests cover the page content and the
 * server's view counter, applying and the refusal after recruitment closes, and an event deleted
 * in the meantime. They also cover the share list and liking, starting a post in the event's
 * subject, and the organizer and applicant profiles. Account 13800000002 is used throughout; the
 * assertions expect its user id to be 2.
 */
package com.beldetor.ui.activity.content;

import static com.beldetor.ui.ActivityFragmentTest.list;
import static com.beldetor.ui.ActivityFragmentTest.openEvents;
import static com.beldetor.ui.ActivityFragmentTest.titles;
import static com.beldetor.ui.ActivityFragmentTest.waitForTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.entity.ShareNew;
import com.beldetor.entity.TribeActivity;
import com.beldetor.ui.MainActivity;
import com.beldetor.ui.friend.ViewActivity;
import com.beldetor.ui.share.PublishActivity;

import standin.Store;

/** An event's page, applying, its shares and likes, posting into it, and the people on it. */
public class ActivityInfoActivityTest extends AppTestBase {

	/**
	 * Linear search over the store by title; returns null when no event has it.
	 */
	private Store.Event event(String title) {
		for (Store.Event e : server.store().events.values()) {
			if (e.title.equals(title)) {
				return e;
			}
		}
		return null;
	}

	/** Waits for the next screen the activity starts. */
	private static Intent started(final Activity a) throws Exception {
		// A one-element array lets the anonymous Callable hand the intent back out.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(a).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Taps the event's row in the current events list. */
	private MainActivity tapRow(String account, String title) throws Exception {
		MainActivity main = openEvents(account).get();
		waitForTitles(0, "上海绘本分享会", "北京亲子运动会");
		// Drains the intents started while the main screen opened, so that the next one read is
		// the one caused by the row tap.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		ListView l = list(0);
		// List positions count the header views but titles(0) holds only event rows, so the header
		// count is added. With one header and the title at index 1, the position is 2.
		int p = titles(0).indexOf(title) + l.getHeaderViewsCount();
		l.performItemClick(l.getChildAt(p), p, p);
		return main;
	}

	private ActivityInfoActivity open(String account, String title) throws Exception {
		Intent next = started(tapRow(account, title));
		assertEquals(ActivityInfoActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityInfoActivity.class, next).setup().get();
	}

	/** The applicants' heads in the strip. */
	private static ViewGroup applicants(Activity a) {
		// The strip's first child is the container holding one view per applicant.
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.applyLayout)).getChildAt(0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void rowOpensTheEventPage() throws Exception {
		ActivityInfoActivity info = open("13800000002", "北京亲子运动会");
		assertEquals("北京亲子运动会", text(info, R.id.titleView));
		assertEquals("育儿小助手", text(info, R.id.nickName));
		assertEquals("已有1人报名", text(info, R.id.applyNums));
		assertEquals("+ 报名", text(info, R.id.applyBtnView));
		assertEquals(1, applicants(info).getChildCount());
		assertTrue(info.findViewById(R.id.localContentWebView) != null);
		// Opening the page must record one view on the server.
		assertEquals(1, event("北京亲子运动会").views);
	}

	@Test
	public void eventGoneMeanwhileIsReported() throws Exception {
		MainActivity main = openEvents("13800000002").get();
		waitForTitles(0, "上海绘本分享会", "北京亲子运动会");
		// Removed after the list has loaded, so the row still shows while the server no longer has
		// the event.
		server.store().events.remove(event("北京亲子运动会").id);
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		ListView l = list(0);
		// Position 2 is the second event row when the list has one header view ahead of the two
		// events.
		l.performItemClick(l.getChildAt(2), 2, 2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "活动不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// No detail screen may be started for an event that is gone.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void applyingWaitsForReview() throws Exception {
		final ActivityInfoActivity info = open("13800000002", "上海绘本分享会");
		info.findViewById(R.id.applyBtnView).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "审核中".equals(text(info, R.id.applyBtnView));
			}
		});
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		// The application is stored under user id 2, the account that applied.
		assertTrue(event("上海绘本分享会").applies.containsKey(2L));
	}

	@Test
	public void applyingAfterRecruitmentClosedIsRefused() throws Exception {
		final ActivityInfoActivity info = open("13800000002", "上海绘本分享会");
		// Recruitment is closed on the server after the page has loaded, so the page still offers
		// applying and the refusal has to come back from the request.
		event("上海绘本分享会").recruitEnd = System.currentTimeMillis() - 1000;
		info.findViewById(R.id.applyBtnView).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "报名已结束".equals(text(info, R.id.applyBtnView));
			}
		});
		assertTrue(event("上海绘本分享会").applies.isEmpty());
	}

	@Test
	public void newestSharesAreListedAndLiked() throws Exception {
		final ActivityInfoActivity info = open("13800000002", "北京亲子运动会");
		info.findViewById(R.id.newLayout).performClick();
		final View[] row = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the rows show once the refresh header hides, 1.5 s after the answer
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				ListView l = (ListView) info.findViewById(R.id.localContentShareView);
				// The share row checked is the second child, so the list must have at least two
				// children.
				row[0] = l == null || l.getChildCount() < 2 ? null : l.getChildAt(1);
				return row[0] != null && row[0].findViewById(R.id.share_praise_layout) != null;
			}
		});
		assertEquals("点赞 (1)", ((TextView) row[0].findViewById(R.id.share_praises)).getText().toString());
		row[0].findViewById(R.id.share_praise_layout).performClick();
		// The count rises on the tap itself, before the server has the like; the next wait checks
		// the server.
		assertEquals("点赞 (2)", ((TextView) row[0].findViewById(R.id.share_praises)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Store.Share s : server.store().shares.values()) {
					if (s.subjectId == event("北京亲子运动会").subjectId && s.praisers.containsKey(2L)) {
						return true;
					}
				}
				return false;
			}
		});
		// Runs pending UI work once the server has the like, so the adapter's item shows the count
		// from the server.
		shadowOf(Looper.getMainLooper()).idle();
		ListView l = (ListView) info.findViewById(R.id.localContentShareView);
		assertEquals(2, ((ShareNew) l.getAdapter().getItem(1)).getPraises());
	}

	@Test
	public void sendShareOpensPublishInTheSubject() throws Exception {
		ActivityInfoActivity info = open("13800000002", "北京亲子运动会");
		info.findViewById(R.id.sendShareView).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, next).setup().get();
		assertEquals("#北京亲子运动会#", text(publish, R.id.subjectNameView));
		// The subject travels as a subjectId extra, and the publish screen shows the subject name
		// between # signs.
		assertEquals(event("北京亲子运动会").subjectId, next.getLongExtra("subjectId", 0));
	}

	@Test
	public void organizerAndApplicantOpenTheirProfiles() throws Exception {
		ActivityInfoActivity info = open("13800000002", "北京亲子运动会");
		info.findViewById(R.id.userHeadImage).performClick();
		Intent next = started(info);
		assertEquals(ViewActivity.class.getName(), next.getComponent().getClassName());
		// User 4 is the organizer of this event in the test store, and user 3 is its one
		// applicant.
		assertEquals(4L, next.getLongExtra("userId", 0));
		applicants(info).getChildAt(0).performClick();
		assertEquals(3L, started(info).getLongExtra("userId", 0));
		// The content extra that opened the page holds the event as a TribeActivity object.
		assertEquals(TribeActivity.class, info.getIntent().getSerializableExtra("content").getClass());
	}
}
