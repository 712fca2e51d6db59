/*
 * Tests the official-message channel against the test server. CheckMsgsService fetches official
 * messages into OfficialMmService's local store, and SysChatActivity shows them and sends the
 * user's text and pictures back. Each test builds the service, polls with waitFor until the
 * expected local state appears, then destroys the service before checking. Reads of the server's
 * official messages are done while holding the server.store() monitor.
 */
package com.beldetor.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.entity.OfficialMm;
import com.beldetor.service.CheckMsgsService;
import com.beldetor.service.OfficialMmService;

import standin.Store;

/** Official messages: fetched by CheckMsgsService into the official chat, and the user's text sent to the server. */
public class SysChatActivityTest extends AppTestBase {

	/**
	 * Counts the official messages the user sent (send flag set) whose words equal the question
	 * typed in the first test, so waitFor can poll for exactly one.
	 */
	private int sent() {
		int n = 0;
		synchronized (server.store()) {
			for (Store.Official m : server.store().officials.values()) {
				n += m.send && "请问怎么升级".equals(m.words) ? 1 : 0;
			}
		}
		return n;
	}

	/**
	 * Returns the first user-sent official message with msgType 2, the picture; null until one
	 * arrives, which is what the wait polls on.
	 */
	private Store.Official sentPicture() {
		synchronized (server.store()) {
			for (Store.Official m : server.store().officials.values()) {
				if (m.send && m.msgType == 2) {
					return m;
				}
			}
		}
		return null;
	}

	@Test
	public void officialMessagesArriveAndATextIsSent() throws Exception {
		logIn("13800000001", "123456");
		final Context app = RuntimeEnvironment.getApplication();
		ServiceController<CheckMsgsService> check = Robolectric.buildService(CheckMsgsService.class).create();
		// The test expects three official messages from the server's seeded store; once all three
		// are local the fetch is done.
		waitFor(() -> OfficialMmService.list(app).size() == 3);
		check.destroy();

		Intent i = new Intent(app, SysChatActivity.class).putExtra("type", 1);
		SysChatActivity chat = Robolectric.buildActivity(SysChatActivity.class, i).setup().get();
		EditText text = (EditText) chat.findViewById(R.id.contentText);
		// An empty text is sent first; the later local count of 4, the 3 fetched plus 1 sent,
		// shows the empty send added nothing.
		text.setText("");
		chat.findViewById(R.id.sendView).performClick();
		text.setText("请问怎么升级");
		chat.findViewById(R.id.sendView).performClick();
		waitFor(() -> sent() == 1);
		assertEquals(4, OfficialMmService.list(app).size());

		// The FAQ button only starts SysFAQActivity; its intent is checked, not run.
		chat.findViewById(R.id.faq).performClick();
		assertEquals(SysFAQActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
	}

	/** Of 60 official messages only the 51 newest are kept, oldest first. */
	@Test
	public void manyOfficialMessagesKeepTheNewest() throws Exception {
		logIn("13800000001", "123456");
		final Context app = RuntimeEnvironment.getApplication();
		long now = System.currentTimeMillis();
		synchronized (server.store()) {
			Store store = server.store();
			long userId = store.byLogin("13800000001").id;
			// Clears the seeded messages so only these 60 exist.
			store.officials.clear();
			for (int n = 1; n <= 60; n++) {
				Store.Official m = new Store.Official();
				m.id = n;
				m.userId = userId;
				m.words = "通知" + n;
				// Messages are spaced a minute apart and end now: for n=1 createTime is now minus
				// 59 minutes, for n=60 it is now.
				m.createTime = now - (60 - n) * 60000L;
				store.officials.put(m.id, m);
			}
		}
		ServiceController<CheckMsgsService> check = Robolectric.buildService(CheckMsgsService.class).create();
		// Waits for the session's last content to become message 60, not for a list size, since
		// the list is expected to stop at 51.
		waitFor(() -> "通知60".equals(OfficialMmService.getSession(app).getLastContent()));
		check.destroy();

		List<OfficialMm> kept = OfficialMmService.list(app);
		// 51 kept out of 60 means the 9 oldest were dropped, so index 0 holds message 10 and index
		// 50 holds message 60.
		assertEquals(51, kept.size());
		assertEquals("通知10", kept.get(0).getMsgWords());
		assertEquals("通知60", kept.get(50).getMsgWords());
	}

	/** A picture sent from the official chat opened on its chat bar (type 1) reaches the server with type 1. */
	@Test
	public void aPictureFromTheChatBarReachesTheServerWithItsType() throws Exception {
		logIn("13800000001", "123456");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SysChatActivity.class).putExtra("type", 1);
		// Uses ChatActivityTest.sendPicture to drive the picture send on this activity.
		ChatActivityTest.sendPicture(Robolectric.buildActivity(SysChatActivity.class, i).setup().get());
		waitFor(() -> sentPicture() != null);
		// The server's copy carries type 1, the same value as the type extra the chat was opened
		// with.
		assertEquals(1, sentPicture().type);
	}

	/** The welcome message, from a week before at the minute the server started, shows its time. */
	@Test
	public void anOfficialMessageFromAnotherDayAtThisMinuteShowsItsTime() throws Exception {
		logIn("13800000001", "123456");
		final Context app = RuntimeEnvironment.getApplication();
		ServiceController<CheckMsgsService> check = Robolectric.buildService(CheckMsgsService.class).create();
		waitFor(() -> OfficialMmService.list(app).size() == 3);
		check.destroy();

		// The first data row is compared with the first stored message, whose time formatted as
		// HH:mm is what the row must show.
		ListView list = (ListView) Robolectric.setupActivity(SysChatActivity.class).findViewById(R.id.messageList);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		String time = new SimpleDateFormat("HH:mm").format(OfficialMmService.list(app).get(0).getCreateTime());
		assertEquals(time, ((TextView) row.findViewById(R.id.timeText)).getText().toString());
	}
}
