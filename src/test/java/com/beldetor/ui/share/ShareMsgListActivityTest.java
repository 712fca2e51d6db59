/*
 * Robolectric tests of share notifications as seen by the logged-in user. In one path a comment
 * posted straight to the server's HTTP endpoint is picked up by CheckMsgsService, shown as an
 * unread badge on the "my" tab, and listed in ShareMsgListActivity. In another the stored
 * new-message count decides how many notifications are fetched; loading them resets that count and
 * marks them read on the server, and a row can open its share. A logged-out user is turned away.
 */
package com.beldetor.ui.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.Config;
import com.beldetor.entity.ShareMsg;
import com.beldetor.service.CheckMsgsService;
import com.beldetor.service.ConfigService;
import com.beldetor.ui.MainActivity;

import standin.Store;

/** Share notifications: new ones come from the server and are kept; a notification opens its share. */
public class ShareMsgListActivityTest extends AppTestBase {

	@Test
	public void aCommentOnMyShareShowsOnTheMyTabAndInTheMessages() throws Exception {
		logIn("13800000005", "123456");
		// user 2 comments on share 7, user 5's only share
		HttpURLConnection c = (HttpURLConnection) new URL(ConfigData.HOST + "/share/commentShare.htm?userId=2&shareId=7&words="
				+ URLEncoder.encode("抱着哄一会儿就好", "UTF-8")).openConnection();
		c.setRequestMethod("POST");
		// The comment is written directly on the server, bypassing the app, so it reaches the user
		// only through the message check.
		assertEquals(200, c.getResponseCode());
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.myText).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final TextView badge = (TextView) main.findViewById(R.id.unreadsMsg);
		// The service is only created here. The badge is expected to update to 1 from its check,
		// and destroy ends it once the badge shows.
		ServiceController<CheckMsgsService> check = Robolectric.buildService(CheckMsgsService.class).create();
		waitFor(() -> badge.isShown() && "1".equals(badge.getText().toString()));
		check.destroy();
		// Already-started intents are drained so that the next getNextStartedActivity returns the
		// one from the badge click.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}

		main.findViewById(R.id.unreadsMsg_layout).performClick();
		ShareMsgListActivity a = Robolectric.buildActivity(ShareMsgListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) a.findViewById(android.R.id.list);
		Feeds.waitForRows(list, 1);
		assertEquals("抱着哄一会儿就好", ((ShareMsg) Feeds.items(list).get(0)).getOwords());
		// The row carries the commenter's words and the nickname of user 2, the commenter.
		assertEquals(server.store().user(2).nickname, ((ShareMsg) Feeds.items(list).get(0)).getOnickname());
	}

	@Test
	public void newNotificationsLoadAndOpenTheShare() throws Exception {
		logIn("13800000003", "123456");
		Context c = RuntimeEnvironment.getApplication();
		Config config = ConfigService.get(c);
		// The new-message count is set to 1, so the list is expected to fetch a page of one
		// notification.
		config.setNewMessages(1);
		ConfigService.save(c, config);
		final ShareMsgListActivity a = Robolectric.setupActivity(ShareMsgListActivity.class);
		ListView list = (ListView) a.findViewById(android.R.id.list);
		Feeds.waitForRows(list, 1);
		ShareMsg msg = (ShareMsg) Feeds.items(list).get(0);
		assertEquals(1L, msg.getShareId());
		assertEquals("小雨妈妈", msg.getOnickname());
		// Loading the list resets the stored new-message count to 0.
		assertEquals(0, ConfigService.get(c).getNewMessages());
		// one fetched (pageSize = the new count), now read on the server
		int read = 0;
		for (Store.Msg m : server.store().msgs.values()) {
			read += m.read && m.toUserId == 3 ? 1 : 0;
		}
		assertEquals(1, read);
		while (shadowOf(a).getNextStartedActivity() != null) {
		}

		// Position 1 is the first notification past the list's header row. In its popup, btn_two
		// opens the share.
		list.performItemClick(null, 1, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_two).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareInfoActivity.class.getName(), next.getComponent().getClassName());
		// The shareInfo extra is a fastjson JSONObject whose "share" object carries the shareId.
		assertEquals(1L, ((JSONObject) next.getSerializableExtra("shareInfo")).getJSONObject("share").getLongValue("shareId"));
	}

	@Test
	public void loggedOutClosesWithAHint() {
		ShareMsgListActivity a = Robolectric.setupActivity(ShareMsgListActivity.class);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
