package com.beldetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.service.ConfigService;
import com.beldetor.service.UserService;
import com.beldetor.ui.my.MySetActivity;
import com.beldetor.ui.user.RegisterLoginActivity;

import standin.Store;

/** The main screen: its four tabs open and show what the server holds; the daily sign-in dialog shows its answer. */
public class MainActivityTest extends AppTestBase {

	/** Waits until one of the texts shows on screen. */
	private static void waitShown(final View root, final String... texts) throws Exception {
		// Collects views whose text contains any of the given texts and succeeds once one of them
		// is shown. With no texts the condition stays false.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ArrayList<View> found = new ArrayList<View>();
				for (String text : texts) {
					root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
				}
				for (View v : found) {
					if (v.isShown()) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void eachTabShowsTheServersData() throws Exception {
		logIn("13800000001", "123456");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		View root = main.getWindow().getDecorView();
		Store store = server.store();

		// Texts come from the server's store. A tab passes once any one of its items is on screen.
		List<String> words = new ArrayList<String>(), tags = new ArrayList<String>(), titles = new ArrayList<String>();
		for (Store.Share s : store.shares.values()) {
			words.add(s.words);
		}
		for (Store.Tag t : store.certTags.values()) {
			tags.add(t.name);
		}
		for (Store.Event e : store.events.values()) {
			titles.add(e.title);
		}
		waitShown(root, words.toArray(new String[0]));
		main.findViewById(R.id.certifiedLayout).performClick();
		waitShown(root, tags.toArray(new String[0]));
		main.findViewById(R.id.mmLayout).performClick();
		waitShown(root, titles.toArray(new String[0]));
		main.findViewById(R.id.myText).performClick();
		// The personal tab is checked against the nickname of the user stored by UserService.
		waitShown(root, UserService.get(main).getNickname());
	}

	@Test
	public void signInDialogShowsTheDaysAndScoreTheServerCounts() throws Exception {
		logIn("13800000001", "123456");
		// The first stored user is taken as the logged-in account, so the days check relies on it
		// being that account.
		final Store.User user = server.store().users.values().iterator().next();
		final int daysBefore = user.signinDays;
		Robolectric.setupActivity(MainActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.findViewById(R.id.signDaysText) != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The server counts one more sign-in day, and the dialog text is built from it, e.g. 5
		// days gives "已经连么5天".
		assertEquals(daysBefore + 1, user.signinDays);
		assertEquals("已经连么" + user.signinDays + "天", ((TextView) dialog.findViewById(R.id.signDaysText)).getText().toString());
		assertNotNull(((TextView) dialog.findViewById(R.id.nowScoreText)).getText());
	}

	@Test
	public void aTabWithNoUserOpensTheLandingPage() throws Exception {
		// No login here, so tapping the personal tab starts RegisterLoginActivity, read from the
		// application's queue.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.myText).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RegisterLoginActivity.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theConfigsAlertTipShowsOnTheMainScreen() throws Exception {
		// The tip goes into the server config before ConfigService.load, and the wait makes sure
		// it is stored before the main screen opens.
		server.store().config.put("appAlertTip", "周末系统维护");
		final Context app = RuntimeEnvironment.getApplication();
		ConfigService.load(app);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "周末系统维护".equals(ConfigService.get(app).getAppAlertTip());
			}
		});
		Robolectric.setupActivity(MainActivity.class);
		ArrayList<View> found = new ArrayList<View>();
		// Exactly one view in the latest dialog must carry the tip.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "周末系统维护", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}

	@Test
	public void aNewerVersionOffersTheUpgrade() throws Exception {
		// A new version entry is added to the store. Advancing the clock three seconds lets
		// delayed main-looper work run before the dialog with its note is looked for.
		server.store().addVersion(4, "1.0.2", "修复了若干问题", 0);
		Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ArrayList<View> found = new ArrayList<View>();
				Dialog d = ShadowDialog.getLatestDialog();
				if (d != null) {
					d.getWindow().getDecorView().findViewsWithText(found, "修复了若干问题", View.FIND_VIEWS_WITH_TEXT);
				}
				return found.size() == 1;
			}
		});
	}

	/** Logging out from the personal tab's settings, then coming back, shows the first tab without the login screen. */
	@Test
	public void loggingOutOnThePersonalTabShowsTheFirstTab() throws Exception {
		// The main screen is paused while settings confirms the logout through the popup's
		// btn_one. Starts queued during logout are cleared, so the final assertion covers only
		// those made on resume.
		logIn("13800000001", "123456");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		main.findViewById(R.id.myText).performClick();
		controller.pause();
		MySetActivity set = Robolectric.setupActivity(MySetActivity.class);
		set.findViewById(R.id.ll_esc).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_one).performClick();
		waitFor(() -> UserService.get(main) == null);
		shadowOf(main.getApplication()).clearNextStartedActivities();
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		// tqText in the selected tab colour shows the first tab is selected again.
		assertEquals(main.getResources().getColor(R.color.main_tab_select_text_color), ((TextView) main.findViewById(R.id.tqText)).getCurrentTextColor());
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
	}
}
