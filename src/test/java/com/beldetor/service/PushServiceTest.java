package com.beldetor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.beldetor.ui.friend.ChatTestBase;

import net.symeto.ap.main.PsdApClient;
import net.symeto.ap.util.CommandConstants;

/** The push session: Baidu binding, notices, and a kick-out when the account logs in elsewhere. */
public class PushServiceTest extends ChatTestBase {

	private JSONObject binding(long userId) {
		synchronized (server.store()) {
			return server.store().pushBindings.get(userId);
		}
	}

	@Test
	public void sessionBindsBaiduPushAndShowsServerNotices() throws Exception {
		logIn("13800000001", "123456");
		final long a = id("13800000001");
		PushManager.unbind(RuntimeEnvironment.getApplication()); // a device not yet bound (the SDK state lives in the process)
		startPush();
		waitFor(() -> binding(a) != null);
		assertEquals("4000000000000000001", binding(a).getString("channelId"));

		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(true, server.notice(a, "系统维护通知"));
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
	}

	@Test
	public void aLoginElsewhereKicksTheAppOut() throws Exception {
		logIn("13800000001", "123456");
		startPush();
		Peer other = new Peer(server.socketPort(), id("13800000001"));
		assertNotNull(other.next(CommandConstants.TOK_RESP_READY));
		waitFor(() -> UserService.get(RuntimeEnvironment.getApplication()) == null);
		assertFalse(PsdApClient.getInstance().isLogined());
		other.close();
	}

	/** A service destroyed right after its creation stays quiet when its delayed first check comes due. */
	@Test
	public void aServiceDestroyedRightAwayDoesNotCrashLater() throws Exception {
		Robolectric.buildService(PushService.class).create().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}
}
