/*
 * Exercises the gesture lock: setting a pattern from the settings toggle, changing it after
 * confirming the old one, turning it off, and unlocking the app at start. draw feeds synthetic
 * touches to a pattern view. The saved pattern is read from the lmz shared preferences under a key
 * built from the stored user's id, so each test logs in first unless it covers the logged-out
 * path. Patterns are drawn twice on the setup screen, since it saves only when both drawings
 * match.
 */
package com.beldetor.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.service.UserService;
import com.beldetor.tool.LockPatternView;
import com.beldetor.ui.LockActivity;
import com.beldetor.ui.MainActivity;

/** Gesture-lock settings (set, change, turn off) and unlocking the app with it. */
public class MyLockSetTest extends AppTestBase {

	/** Draws the cells (0..8, row by row) on the activity's pattern view with touch events. */
	static void draw(Activity a, int... cells) {
		LockPatternView v = (LockPatternView) a.findViewById(R.id.lock_pattern);
		// A view that has not been laid out gets an exact 300 by 300 layout, so cell centres can
		// be computed from its size.
		if (v.getWidth() == 0) {
			v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
			v.layout(0, 0, 300, 300);
		}
		// Cells form a 3 by 3 grid of squares of side size, centred in the view; in a 300 by 300
		// view size is 100, and cell 5 (row 1, column 2) is touched at x 250, y 150.
		float w = v.getWidth(), h = v.getHeight(), size = Math.min(w, h) / 3;
		long t = SystemClock.uptimeMillis();
		// Sends cells.length + 1 events at one timestamp: DOWN on the first cell, MOVE on each
		// later cell, and a final UP on the last cell again; cells 0,1,2 give DOWN 0, MOVE 1, MOVE
		// 2, UP 2.
		for (int i = 0; i <= cells.length; i++) {
			int c = cells[Math.min(i, cells.length - 1)];
			float x = (w - 3 * size) / 2 + size * (c % 3 + 0.5f), y = (h - 3 * size) / 2 + size * (c / 3 + 0.5f);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		}
	}

	private SharedPreferences prefs() {
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("lmz", Context.MODE_PRIVATE);
	}

	/**
	 * The key is per user (mylock_ plus the stored user id), so it only resolves after login.
	 */
	private String key() {
		return "mylock_" + UserService.get(org.robolectric.RuntimeEnvironment.getApplication()).getUserId();
	}

	/** Logs in and forgets the screens the login started. */
	private void logInFirst() throws Exception {
		logIn("13800000001", "123456");
		while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	private Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void setLockThenUnlockAtStart() throws Exception {
		logInFirst();
		MyLockSet set = Robolectric.setupActivity(MyLockSet.class);
		CheckBox toggle = (CheckBox) set.findViewById(R.id.mTogBtn_1);
		toggle.performClick();
		Intent setup = next(set);
		assertEquals(MyLockSetupActivity.class.getName(), setup.getComponent().getClassName());
		Activity s = Robolectric.buildActivity(MyLockSetupActivity.class, setup).setup().get();
		// Setup saves after two matching drawings; the stored text lists the cells in order, so
		// 0,1,2,5 becomes 0125.
		draw(s, 0, 1, 2, 5);
		draw(s, 0, 1, 2, 5);
		assertEquals("0125", prefs().getString(key(), null));

		LockActivity lock = Robolectric.setupActivity(LockActivity.class);
		// A wrong pattern shows the error toast and starts nothing; the right one then starts
		// MainActivity.
		draw(lock, 0, 3, 6, 7);
		assertEquals(lock.getString(R.string.lockpattern_error), ShadowToast.getTextOfLatestToast());
		assertNull(next(lock));
		draw(lock, 0, 1, 2, 5);
		assertEquals(MainActivity.class.getName(), next(lock).getComponent().getClassName());
	}

	@Test
	public void setupRefusesShortAndDifferentPatterns() throws Exception {
		logInFirst();
		MyLockSetupActivity s = Robolectric.setupActivity(MyLockSetupActivity.class);
		TextView head = (TextView) s.findViewById(R.id.tv_lock_head);
		// Two cells are too few: the header shows the too-short message and nothing is saved.
		draw(s, 0, 1);
		assertEquals(s.getString(R.string.lockpattern_recording_incorrect_too_short), head.getText().toString());
		draw(s, 0, 1, 2, 5);
		// The second drawing differs in its last cell, so it is refused and the key stays unset.
		draw(s, 0, 1, 2, 4);
		assertEquals("两次绘制不一致，请重新绘制", head.getText().toString());
		assertNull(prefs().getString(key(), null));
	}

	@Test
	public void changeThenTurnOff() throws Exception {
		logInFirst();
		// A pattern seeded directly under the user's key makes the edit row visible.
		prefs().edit().putString(key(), "0125").commit();
		MyLockSet set = Robolectric.setupActivity(MyLockSet.class);
		assertEquals(View.VISIBLE, set.findViewById(R.id.rlv_edit).getVisibility());
		set.findViewById(R.id.rlv_edit).performClick();
		Intent edit = next(set);
		// The edit row leads to the lock screen, which must accept the old pattern before it
		// starts setup; the wrong pattern drawn first starts nothing.
		LockActivity lock = Robolectric.buildActivity(LockActivity.class, edit).setup().get();
		draw(lock, 0, 1, 2, 4);
		assertNull(next(lock));
		draw(lock, 0, 1, 2, 5);
		Activity s = Robolectric.buildActivity(MyLockSetupActivity.class, next(lock)).setup().get();
		draw(s, 6, 7, 8, 5);
		draw(s, 6, 7, 8, 5);
		assertEquals("6785", prefs().getString(key(), null));

		((CheckBox) set.findViewById(R.id.mTogBtn_1)).performClick();
		// Unchecking the toggle just above removes the key and hides the edit row; with no
		// pattern, LockActivity passes straight to MainActivity.
		assertNull(prefs().getString(key(), null));
		assertEquals(View.GONE, set.findViewById(R.id.rlv_edit).getVisibility());
		assertEquals(MainActivity.class.getName(), next(Robolectric.setupActivity(LockActivity.class)).getComponent().getClassName());
	}

	@Test
	public void oldSharedKeyDoesNotKeepTheLockOff() throws Exception {
		logInFirst();
		// Seeds a pattern under the key without a user id.
		prefs().edit().putString("mylock", "036").commit();
		next(Robolectric.setupActivity(LockActivity.class)); // moves the old key over and passes
		// A per-user pattern set afterwards must still hold the lock: nothing is started and the
		// pattern view is shown.
		prefs().edit().putString(key(), "0125").commit();
		LockActivity lock = Robolectric.setupActivity(LockActivity.class);
		assertNull(next(lock));
		assertNotNull(lock.findViewById(R.id.lock_pattern));
	}

	@Test
	public void withoutAStoredUserTheSettingsLogOut() throws Exception {
		// There is no login and so no stored user; opening the settings must send the logout
		// broadcast.
		Robolectric.setupActivity(MyLockSet.class);
		assertTrue(broadcast("com.beldetor.ACTION_LOGOUT"));
	}
}
