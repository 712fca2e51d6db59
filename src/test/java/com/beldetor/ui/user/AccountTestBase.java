package com.beldetor.ui.user;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.entity.User;
import com.beldetor.service.UserService;

/** Steps shared by the account screens' tests. */
public abstract class AccountTestBase extends AppTestBase {

	protected static User storedUser() {
		return UserService.get(RuntimeEnvironment.getApplication());
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks the button with this text on the dialog shown last. */
	protected static void clickDialog(String text) {
		ArrayList<View> found = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Clicks this button of the popup window shown last. */
	protected static void clickPopup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Waits for the screen to start another one and returns its intent. */
	protected static Intent waitStarted(final Activity a, final Class<?> screen) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent i = shadowOf(a).getNextStartedActivity();
				while (i != null && (i.getComponent() == null || !screen.getName().equals(i.getComponent().getClassName()))) {
					i = shadowOf(a).getNextStartedActivity();
				}
				next[0] = i;
				return i != null;
			}
		});
		return next[0];
	}

	/** Waits for a toast with this text. */
	protected static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Runs the main looper for half a second, for answers that change nothing visible. */
	protected static void settle() throws Exception {
		for (int i = 0; i < 25; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The stand-in's user with this account. */
	protected standin.Store.User serverUser(String account) {
		return server.store().byLogin(account);
	}

	/** Opens the activation link the stand-in mailed for this address, as the user would. */
	protected void openMailLink(String email) throws Exception {
		java.net.URL url = new java.net.URL("http://127.0.0.1:" + server.httpPort() + "/user/emailActivate.htm?email=" + email
				+ "&code=" + server.codeFor(email));
		url.openStream().close();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
