/*
 * Seeds a block directly, on the server through blackList and locally through BlackUserService. It
 * then checks that BlackUserListActivity shows the blocked user, that a tap opens their profile,
 * and that deleting clears both the local table and the server entry. The empty-list text is
 * hidden while a row exists and visible once the list is built again with no rows.
 */
package com.beldetor.ui.my;

import static com.beldetor.ui.my.MySignListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.entity.BlackUser;
import com.beldetor.service.BlackUserService;
import com.beldetor.ui.friend.ViewActivity;

import standin.Store;

/** The black list: view a blocked user and unblock. */
public class BlackUserListActivityTest extends AppTestBase {

	@Test
	public void viewAndUnblock() throws Exception {
		logIn("13800000001", "123456");
		final Store.User me = server.store().byLogin("13800000001");
		final Store.User other = server.store().byLogin("13800000002");
		// blocked as ViewActivity.blackUser does: on the server and in the local table
		server.store().blackList(me.id).put(other.id, System.currentTimeMillis());
		BlackUser b = new BlackUser();
		b.setUserId(other.id);
		b.setNickname(other.nickname);
		b.setCreateTime(System.currentTimeMillis());
		BlackUserService.update(RuntimeEnvironment.getApplication(), b);
		// Drains the activity intents login started, so the later check sees only the profile
		// intent.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}

		BlackUserListActivity list = Robolectric.setupActivity(BlackUserListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.userListView);
		assertEquals(View.GONE, list.findViewById(R.id.blackUserText).getVisibility());
		// rows is MySignListActivityTest's helper; position 0 of what it returns is the blocked
		// user's row.
		View row = rows(lv).getView(0, null, lv);
		assertEquals("阳阳爸爸", ((TextView) row.findViewById(R.id.nameText)).getText().toString());
		lv.performItemClick(row, 1, 0);
		// The profile intent is polled for, then taken from the queue.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ViewActivity.class.getName(), view.getComponent().getClassName());

		// Deleting removes the local entry at once, which is checked next; the server entry is
		// polled for because it is cleared afterwards.
		row.findViewById(R.id.delete_action).performClick();
		assertTrue(BlackUserService.list(list).isEmpty());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (server.store()) {
					return !server.store().blocked(me.id, other.id);
				}
			}
		});
		list.findViewById(R.id.backImage).performClick();
		// A freshly built list has no rows, so the empty text is visible.
		assertEquals(View.VISIBLE, Robolectric.setupActivity(BlackUserListActivity.class).findViewById(R.id.blackUserText).getVisibility());
	}
}
