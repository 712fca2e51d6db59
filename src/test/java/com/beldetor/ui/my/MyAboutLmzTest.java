package com.beldetor.ui.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.service.UpgradeService;

/** About / version check / agreement and the upgrade download. */
public class MyAboutLmzTest extends AppTestBase {

	/** The view in the tree showing exactly this text, or null. */
	static View withText(View v, String text) {
		// A matching TextView returns at once; otherwise a ViewGroup's children are searched depth
		// first in order, and the first match wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private Dialog checkVersion(final MyAboutLmz about) throws Exception {
		// The dialog shown before the click is kept so that a leftover dialog is not taken as this
		// check's answer.
		final Dialog before = ShadowDialog.getLatestDialog();
		about.findViewById(R.id.rl_psd_banben).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// == binds tighter than ^, and ^ tighter than &&, so the last two terms form an
				// exclusive-or: a dialog with only the upgrade button gives true ^ false, which is
				// accepted, while one with both or neither is not.
				return d != null && d != before && d.isShowing() && withText(d.getWindow().getDecorView(), "确定") == null
						^ withText(d.getWindow().getDecorView(), "马上升级") == null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerVersionIsDownloaded() throws Exception {
		// The version is added to the store before the screen opens, so the check finds it and
		// offers the upgrade.
		server.store().addVersion(4, "1.0.2", "修复了一些问题", 0);
		MyAboutLmz about = Robolectric.setupActivity(MyAboutLmz.class);
		Dialog d = checkVersion(about);
		assertNotNull(withText(d.getWindow().getDecorView(), "修复了一些问题"));
		assertNotNull(withText(d.getWindow().getDecorView(), "下次再说"));
		shadowOf(about).clearStartedServices(); // PushService, started with the app
		withText(d.getWindow().getDecorView(), "马上升级").performClick();
		Intent start = shadowOf(about).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), start.getComponent().getClassName());
		// The service intent names the target file in its apkFile extra; its folder is created
		// before the service runs.
		final File apk = new File(start.getStringExtra("apkFile"));
		apk.getParentFile().mkdirs();
		// Robolectric only records started services, so the test builds the service from the
		// captured intent and delivers one start command itself.
		Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done once the file has bytes and some activity start is queued; peek leaves that
				// intent in place for the install check below.
				return apk.length() > 0 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		// The downloaded bytes must equal the package the store serves under this path.
		assertArrayEquals(server.store().files.get("/apk/beldetor-1.0.2.apk"), Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void currentVersionIsTheLatest() throws Exception {
		MyAboutLmz about = Robolectric.setupActivity(MyAboutLmz.class);
		Dialog d = checkVersion(about);
		assertNotNull(withText(d.getWindow().getDecorView(), "当前已是最新版本"));
		withText(d.getWindow().getDecorView(), "确定").performClick();
		// After the dialog is dismissed, the agreement row starts the agreement screen.
		about.findViewById(R.id.rl_psd_fuwu).performClick();
		assertEquals(PsdServiceAgreement.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unreachableServerFailsTheCheck() throws Exception {
		MyAboutLmz about = Robolectric.setupActivity(MyAboutLmz.class);
		// The server stops after the screen is set up, so only the version request meets the
		// outage.
		server.stop();
		about.findViewById(R.id.rl_psd_banben).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// this answer's toast: another toast may be a late one of an earlier request
				return ShadowToast.showedToast("版本检查失败");
			}
		});
	}
}
