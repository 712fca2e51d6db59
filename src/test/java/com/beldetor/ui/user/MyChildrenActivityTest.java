/*
 * Tests a logged-in parent's children list against the test server's store, which starts with one
 * child for this account. Screens are built by hand from the intents the app starts, and results
 * go back with receiveResult. The order is: click, take the next started intent, build that
 * screen, act, then hand its result to the caller. Checks cover the store's child records, the
 * list's row count and the children line of the profile editor.
 */
package com.beldetor.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.ui.my.ModifyInfo;
import com.beldetor.ui.my.MyChildrenHeightAct;
import com.beldetor.ui.my.MyChildrenNNAct;

import standin.Store;

/** The children list: add, edit and delete. */
public class MyChildrenActivityTest extends AppTestBase {

	/**
	 * Takes the next intent started through the application context; it returns null once none are
	 * left, which the tests use to drain the queue.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void popupButton(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Opens the name or height screen from the detail row, types the value and hands its result back. */
	private static void enter(Activity detail, int row, Class<? extends Activity> screen, String value) {
		detail.findViewById(row).performClick();
		Intent open = next();
		// Both input screens use et_nick_name and btn_login. The result code and intent are read
		// from the child screen's shadow after the click, then delivered to the detail screen as
		// if the system returned them.
		Activity a = Robolectric.buildActivity(screen, open).setup().get();
		((EditText) a.findViewById(R.id.et_nick_name)).setText(value);
		a.findViewById(R.id.btn_login).performClick();
		shadowOf(detail).receiveResult(open, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	/**
	 * Returns the first stored child with this nickname, or null; the loop holds the store's
	 * monitor so it does not walk the map while other code holding that lock changes it.
	 */
	private Store.Child child(String name) {
		synchronized (server.store()) {
			for (Store.Child c : server.store().children.values()) {
				if (c.nickname.equals(name)) {
					return c;
				}
			}
			return null;
		}
	}

	/** The children row of the profile editor. */
	private static String childrenRow() {
		// A fresh profile editor is built each call, so the text shows the names as stored at that
		// moment.
		return ((TextView) Robolectric.setupActivity(ModifyInfo.class).findViewById(R.id.childNamesView)).getText().toString();
	}

	/**
	 * Waits until the list has an adapter with exactly n rows; the adapter may still be null right
	 * after setup.
	 */
	private static void waitRows(final ListView list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
	}

	@Test
	public void addEditDelete() throws Exception {
		logIn("13800000001", "123456");
		// Drains the intents left by logIn so that next() later returns only intents this test
		// causes.
		while (next() != null) {
		}
		MyChildrenActivity list = Robolectric.setupActivity(MyChildrenActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.ls_children);
		// One row: the account's single seeded child.
		waitRows(rows, 1);
		// add a boy
		list.findViewById(R.id.iv_add).performClick();
		Intent add = next();
		final MyChildrenDetailActivity detail = Robolectric.buildActivity(MyChildrenDetailActivity.class, add).setup().get();
		detail.findViewById(R.id.iv_save).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		enter(detail, R.id.ll_my_nickname, MyChildrenNNAct.class, "乐乐");
		enter(detail, R.id.ll_my_height, MyChildrenHeightAct.class, "105");
		detail.findViewById(R.id.ll_my_sexname).performClick();
		// btn_one of the sex popup; the asserts below show it gives sex 1.
		popupButton(R.id.btn_one);
		detail.findViewById(R.id.ll_my_brithady).performClick();
		// Accepts the date dialog's preset date and idles the main looper so its callback runs
		// before saving.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		detail.findViewById(R.id.iv_save).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		Store.Child boy = child("乐乐");
		assertEquals(1, boy.sex);
		assertEquals(105, boy.stature);
		// The detail screen's result is handed back to the list by hand; the list then shows two
		// rows, and the profile line lists both names in order.
		shadowOf(list).receiveResult(add, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitRows(rows, 2);
		assertEquals("小雨 乐乐", childrenRow());
		// edit only his height: he stays a boy
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_edit).performClick();
		// Row 1 is the new child; on its edit icon's popup, btn_one edits and btn_two deletes.
		popupButton(R.id.btn_one);
		Intent edit = next();
		assertEquals("乐乐", edit.getStringExtra("childrenName"));
		final MyChildrenDetailActivity editor = Robolectric.buildActivity(MyChildrenDetailActivity.class, edit).setup().get();
		assertEquals("王子", ((TextView) editor.findViewById(R.id.my_sexname)).getText().toString());
		enter(editor, R.id.ll_my_height, MyChildrenHeightAct.class, "108");
		editor.findViewById(R.id.iv_save).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return editor.isFinishing();
			}
		});
		// boy is the object found in the store earlier, so these asserts pass only if the save
		// updated that record in place.
		assertEquals(108, boy.stature);
		assertEquals(1, boy.sex);
		// delete him
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_edit).performClick();
		popupButton(R.id.btn_two);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "删除成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(child("乐乐"));
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("小雨", childrenRow());
	}

	/** A delete the server refuses keeps the row and the stored names, and says so. */
	@Test
	public void refusedDeleteKeepsTheRow() throws Exception {
		logIn("13800000001", "123456");
		while (next() != null) {
		}
		MyChildrenActivity list = Robolectric.setupActivity(MyChildrenActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.ls_children);
		waitRows(rows, 1);
		// An empty store makes the server refuse the delete; the toast is reset so the wait below
		// reacts only to a new toast.
		synchronized (server.store()) {
			server.store().children.clear();
		}
		ShadowToast.reset();
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_edit).performClick();
		popupButton(R.id.btn_two);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("小雨", childrenRow());
	}

	/** Saving a new child without a chosen sex is refused and sends nothing. */
	@Test
	public void addWithoutSexIsRefused() throws Exception {
		logIn("13800000001", "123456");
		while (next() != null) {
		}
		MyChildrenDetailActivity detail = Robolectric.setupActivity(MyChildrenDetailActivity.class);
		enter(detail, R.id.ll_my_nickname, MyChildrenNNAct.class, "乐乐");
		enter(detail, R.id.ll_my_height, MyChildrenHeightAct.class, "105");
		detail.findViewById(R.id.ll_my_brithady).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		detail.findViewById(R.id.iv_save).performClick();
		// The refusal happens within the click: the toast is already shown, the screen stays open
		// and no child reaches the store.
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		assertNull(child("乐乐"));
	}

	/** A height too long for a number shows the field's error instead of crashing. */
	@Test
	public void overlongHeightShowsTheError() throws Exception {
		MyChildrenHeightAct height = Robolectric.setupActivity(MyChildrenHeightAct.class);
		EditText text = (EditText) height.findViewById(R.id.et_nick_name);
		// Eleven nines is beyond the int range, whose largest value has ten digits.
		text.setText("99999999999");
		height.findViewById(R.id.btn_login).performClick();
		assertEquals("身高输入不正确", text.getError().toString());
		assertFalse(height.isFinishing());
	}
}
