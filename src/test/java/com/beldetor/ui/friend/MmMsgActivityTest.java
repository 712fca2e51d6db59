/*
 * Drives the app's message flow end to end through Robolectric. A user logs in, the push service
 * connects to the test server, and a Peer socket acting as the second user sends text. That text
 * must raise the badge on the my tab, show in the session list and open a chat whose reply reaches
 * the peer. The second test creates a session by sending from ChatActivity, then deletes it from
 * the list and checks that the session and its stored messages are both gone.
 */
package com.beldetor.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.service.MessageService;
import com.beldetor.service.SessionService;
import com.beldetor.ui.MainActivity;

import net.symeto.ap.util.CommandConstants;

/** The 私信 screen: sessions the socket brings in, reached from the 我的 tab. */
public class MmMsgActivityTest extends ChatTestBase {
	static final String A = "13800000001", B = "13800000002";

	/**
	 * Renders the first data row by asking the adapter for a fresh view at the header count, so
	 * the text reflects the adapter's current data rather than whatever the ListView has laid out.
	 */
	private static String rowText(ListView list) {
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(R.id.messagesText)).getText().toString();
	}

	/**
	 * Fills the chat's input box and taps its send view, the same steps a user takes, so sending
	 * runs through ChatActivity's own code.
	 */
	private static void sendText(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.contentText)).setText(text);
		chat.findViewById(R.id.sendView).performClick();
	}

	@Test
	public void aMessageAfterLoginShowsOnTheMyTabAndOpeningItsSessionClearsTheCount() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// Ids are read before login so the Peer can claim B's uid and sendText can address A.
		long a = id(A), b = id(B);
		logIn(A, "123456");
		// runPush, not startPush, because login has already asked for PushService and runPush
		// expects that request to be next in the started-service queue.
		runPush();
		// Login started MainActivity; it is built from that exact intent so its extras match.
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		// Switches to the my tab, where the unread badge lives; idling the main looper lets the
		// tab's view updates run before the badge is read.
		main.findViewById(R.id.myText).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final TextView badge = (TextView) main.findViewById(R.id.messagesText);

		// The Peer sends TOK_READY from its constructor; waiting for the ready response shows the
		// server accepted B before any message is sent.
		Peer peer = new Peer(server.socketPort(), b);
		assertNotNull(peer.next(CommandConstants.TOK_RESP_READY));
		peer.sendText(a, "在吗");
		// One incoming message must make the badge visible and read exactly 1.
		waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));

		main.findViewById(R.id.sessionText).performClick();
		ActivityController<MmMsgActivity> sessions = Robolectric.buildActivity(MmMsgActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		ListView list = (ListView) sessions.get().findViewById(R.id.sessionList);
		assertEquals("[发来1条消息未查看]", rowText(list));
		// The click position includes the header count, as rowText does; the chat intent is taken
		// from the application's queue, not from the sessions activity.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals(0, SessionService.countNewMessages(app));
		assertEquals("在吗", ChatActivityTest.shown(chat).get(0).getContent());

		sendText(chat, "在");
		// Waits for send status 1 on the second shown message before checking what the peer
		// received.
		waitFor(() -> ChatActivityTest.shown(chat).get(1).getSendStatus() == 1);
		// The content travels as a byte field in the JSON body, so it is read back as bytes and
		// decoded with UTF8 to compare.
		assertEquals("在", new String(peer.next(CommandConstants.TOK_TO_CLIENT_MSG).getJSONObject("body").getBytes("content"), UTF8));
		// Pausing and resuming makes the session list show the latest state, so the row now holds
		// the reply just sent.
		sessions.pause().resume();
		assertEquals("[在]", rowText(list));
		peer.close();
	}

	@Test
	public void deletingASessionRemovesItsMessages() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		long b = id(B);
		logIn(A, "123456");
		// Opens a chat straight to B with no push session; the send alone must store one local
		// message for B, with Long.MAX_VALUE as the send-time bound so every message is listed.
		Intent open = new Intent(app, ChatActivity.class).putExtra("userId", b).putExtra("nickname", "peer");
		sendText(Robolectric.buildActivity(ChatActivity.class, open).setup().get(), "你好");
		assertEquals(1, MessageService.listBySendTime(app, b, Long.MAX_VALUE).size());

		ListView list = (ListView) Robolectric.setupActivity(MmMsgActivity.class).findViewById(R.id.sessionList);
		assertEquals("[你好]", rowText(list));
		// The delete action is tapped in a freshly rendered row view; afterwards both the session
		// list and B's messages must be empty.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.delete_action).performClick();
		assertTrue(SessionService.listSession(app).isEmpty());
		assertTrue(MessageService.listBySendTime(app, b, Long.MAX_VALUE).isEmpty());
		// Only header and footer views remain in the adapter's count, meaning no data row is left.
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
	}
}
