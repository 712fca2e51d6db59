/*
 * Checks the settings screen and what its rows open. With a logged-in user, each of six rows
 * starts its own screen, and three sub screens are checked against the stored user and config. The
 * safety screen shows the account number and links to the gesture lock settings, and the score
 * screen's level label starts with the stored level. Toggling the message-voice switch flips the
 * stored setting. Without a user the account rows are hidden, and clearing the cache works after
 * its popup is confirmed.
 */
package com.beldetor.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.service.ConfigService;
import com.beldetor.service.UserService;

/** Settings hub and its sub screens, clearing the image cache. */
public class SettingsHubTest extends AppTestBase {

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		logIn("13800000001", "123456");
		MySetActivity set = Robolectric.setupActivity(MySetActivity.class);
		assertEquals(View.VISIBLE, set.findViewById(R.id.ll_profile).getVisibility());
		// rows and screens are parallel arrays: clicking rows[i] must start screens[i].
		int[] rows = { R.id.ll_profile, R.id.safetyLayout, R.id.ll_my_integral, R.id.ll_messageset, R.id.ll_black, R.id.ll_about };
		Class<?>[] screens = { ModifyInfo.class, MySafetyActivity.class, MyScoreInfoActivity.class, MyMessageSet.class,
				BlackUserListActivity.class, MyAboutLmz.class };
		for (int i = 0; i < rows.length; i++) {
			set.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		}
		// the sub screens show the stored user and keep their switches
		Activity safety = Robolectric.setupActivity(MySafetyActivity.class);
		assertEquals("13800000001", ((TextView) safety.findViewById(R.id.phoneNumView)).getText().toString());
		safety.findViewById(R.id.handpwdLayout).performClick();
		assertEquals(MyLockSet.class.getName(), shadowOf(safety).getNextStartedActivity().getComponent().getClassName());
		Activity score = Robolectric.setupActivity(MyScoreInfoActivity.class);
		// The label must start with LV, the stored level and a space; level 3 gives a label
		// starting with LV3 and a space.
		assertEquals(true, ((TextView) score.findViewById(R.id.levelView)).getText().toString()
				.startsWith("LV" + UserService.get(score).getScoreLevel() + " "));
		MyMessageSet msg = Robolectric.setupActivity(MyMessageSet.class);
		CheckBox voice = (CheckBox) msg.findViewById(R.id.mTogBtn_2);
		// The switch is read first, so the check holds whichever way it starts.
		boolean was = voice.isChecked();
		voice.performClick();
		assertEquals(!was, ConfigService.get(msg).getMessageVoice());
	}

	@Test
	public void withoutUserTheAccountRowsAreHidden() {
		MySetActivity set = Robolectric.setupActivity(MySetActivity.class);
		assertEquals(View.GONE, set.findViewById(R.id.ll_profile).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.ll_my_integral).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.ll_esc).getVisibility());
	}

	@Test
	public void clearCacheAfterConfirm() {
		MySetActivity set = Robolectric.setupActivity(MySetActivity.class);
		set.findViewById(R.id.ll_clear).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// btn_one confirms; the done toast is checked right after the click, and the popup must be
		// closed.
		popup.getContentView().findViewById(R.id.btn_one).performClick();
		assertEquals("清理完毕，请继续", ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isShowing());
	}
}
