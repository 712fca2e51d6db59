/*
 * Tests the signature history. Two seeded entries load, and the new-signature screen opens with
 * the current signature and refuses text over the limit. A shorter signature is saved and, after a
 * pause and resume, heads the list; deleting that entry clears the signature in both the stored
 * user and the server. rows, shared with other tests, unwraps a header-wrapped adapter so counts
 * and positions refer to data rows only.
 */
package com.beldetor.ui.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.service.UserService;

import standin.Store;

/** The signature history with a new signature and a delete. */
public class MySignListActivityTest extends AppTestBase {

	static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// A list without a header or footer wrapper returns its adapter as is.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static void waitRows(final ListView lv, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv).getCount() == n;
			}
		});
	}

	@Test
	public void newSignatureThenDelete() throws Exception {
		logIn("13800000001", "123456");
		final Store.User me = server.store().byLogin("13800000001");
		ActivityController<MySignListActivity> c = Robolectric.buildActivity(MySignListActivity.class).setup();
		MySignListActivity list = c.get();
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		waitRows(lv, 2);
		list.findViewById(R.id.btn_newsign).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		// Skips any other activity intents queued before the sign screen's.
		while (!ModifyInfoMySignActivity.class.getName().equals(open.getComponent().getClassName())) {
			open = shadowOf(list).getNextStartedActivity();
		}
		final ModifyInfoMySignActivity sign = Robolectric.buildActivity(ModifyInfoMySignActivity.class, open).setup().get();
		EditText text = (EditText) sign.findViewById(R.id.et_mysign);
		assertEquals("今天也要元气满满", text.getText().toString());
		// This text is 31 characters, so the counter shows 31 and the save is refused with a
		// toast, checked right after the click with no wait.
		text.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		assertEquals("31", ((TextView) sign.findViewById(R.id.tv_surplus)).getText().toString());
		sign.findViewById(R.id.btn_newsign).performClick();
		assertEquals("超出字数限制", ShadowToast.getTextOfLatestToast());
		text.setText("宝宝会走路了 abc");
		sign.findViewById(R.id.btn_newsign).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sign.isFinishing();
			}
		});
		assertEquals("宝宝会走路了 abc", me.mySign);
		// Pause and resume, after which the list must reach three rows with the new signature
		// first.
		c.pause().resume();
		waitRows(lv, 3);
		assertEquals("宝宝会走路了 abc", ((TextView) rows(lv).getView(0, null, lv).findViewById(R.id.tv_mysign)).getText().toString());
		// Deleting the top row, the current signature, empties the signature in the stored user
		// and on the server, and leaves two rows.
		rows(lv).getView(0, null, lv).findViewById(R.id.delete_action).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "".equals(UserService.get(RuntimeEnvironment.getApplication()).getMySign());
			}
		});
		assertEquals("", me.mySign);
		assertEquals(2, rows(lv).getCount());
	}
}
