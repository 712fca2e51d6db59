/*
 * Runs StartupActivity and reads the first activity it starts. Without a stored user it goes to
 * RegisterLoginActivity. After a login it goes to LockActivity, which, built from that intent,
 * starts MainActivity.
 */
package com.beldetor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;

import com.beldetor.AppTestBase;
import com.beldetor.ui.user.RegisterLoginActivity;

/** The launcher sends a stranger to the landing page and a stored user on through the lock screen. */
public class StartupActivityTest extends AppTestBase {

	/**
	 * Advances the main looper two seconds so delayed starts run. Returns null when nothing was
	 * started.
	 */
	private Intent launch() {
		StartupActivity startup = Robolectric.setupActivity(StartupActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(startup).getNextStartedActivity();
	}

	@Test
	public void noStoredUserReachesTheLandingPage() {
		assertEquals(RegisterLoginActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void storedUserGoesOnToTheMainScreen() throws Exception {
		logIn("13800000001", "123456");
		Intent next = launch();
		assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
		// LockActivity is built with the launcher's own intent, so it gets the same extras, and it
		// is expected to start MainActivity during setup.
		LockActivity lock = Robolectric.buildActivity(LockActivity.class, next).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
	}
}
