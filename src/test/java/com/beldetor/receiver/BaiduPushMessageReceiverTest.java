package com.beldetor.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.beldetor.AppTestBase;
import com.beldetor.ui.friend.MmFansActivity;
import com.beldetor.ui.share.ShareInfoActivity;

/** A tapped Baidu notification whose custom content names a share opens that share. */
public class BaiduPushMessageReceiverTest extends AppTestBase {

	/**
	 * Builds the click intent with a fixed title and description and hands it straight to a new
	 * receiver with the application context, so no broadcast dispatch takes part.
	 */
	private void click(String custom) {
		Intent i = new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK).putExtra("title", "t").putExtra("description", "d");
		new BaiduPushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), i.putExtra("custom_content", custom));
	}

	@Test
	public void clickedShareNoticeOpensTheShare() throws Exception {
		logIn("13800000001", "123456");
		final MmFansActivity top = Robolectric.setupActivity(MmFansActivity.class);
		long shareId;
		// The first key of shares is used, so the store must hold at least one share.
		synchronized (server.store()) {
			shareId = server.store().shares.keySet().iterator().next();
		}
		// Drains every queued start, so later reads see only starts caused by the clicks.
		while (shadowOf(top).getNextStartedActivity() != null) {
			// drops earlier starts
		}
		click("");
		// Discards at most one start from the empty-content click, then asserts there is no second
		// one.
		shadowOf(top).getNextStartedActivity();
		assertNull(shadowOf(top).getNextStartedActivity());
		click("{\"pushType\":2,\"dataId\":" + shareId + "}");
		// A one-slot array lets the lambda record the intent while its captures stay effectively
		// final.
		final Intent[] share = new Intent[1];
		waitFor(() -> {
			Intent n = shadowOf(top).getNextStartedActivity();
			if (n != null && n.getComponent().getClassName().equals(ShareInfoActivity.class.getName())) {
				share[0] = n;
			}
			return share[0] != null;
		});
		// Passes only when the start carries a shareInfo extra, because the left side is then
		// shareId and otherwise -1.
		assertEquals(shareId, share[0].getSerializableExtra("shareInfo") != null ? shareId : -1);
	}
}
