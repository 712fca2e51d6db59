package com.beldetor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;

import com.beldetor.ui.my.PsdServiceAgreement;
import com.beldetor.ui.user.AccountTestBase;

/** The background re-login on start and the score refresh. */
public class UserServiceTest extends AccountTestBase {

	@Test
	public void reLoginAndScoreRefreshTakeTheServersState() throws Exception {
		logIn("13800000001", "123456");
		serverUser("13800000001").nickname = "小雨妈妈2";
		UserService.load(Robolectric.setupActivity(PsdServiceAgreement.class));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "小雨妈妈2".equals(storedUser().getNickname());
			}
		});
		// The stored password is still the one entered at login after the re-login.
		assertEquals("123456", storedUser().getPassword());

		serverUser("13800000001").totalScore = 3000;
		UserService.getScore(RuntimeEnvironment.getApplication());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return storedUser().getTotalScore() == 3000;
			}
		});
		assertTrue(broadcast("com.beldetor.ACTION_USER_SCORE_CHANGE_MESSAGE"));
	}

	@Test
	public void passwordChangedElsewhereLogsOut() throws Exception {
		logIn("13800000001", "123456");
		// Only the server's password changes, so the stored one no longer matches it.
		server.store().setPassword(serverUser("13800000001"), "other99");
		Activity screen = Robolectric.setupActivity(PsdServiceAgreement.class);
		UserService.load(screen);
		waitToast("登录失败,密码错误");
		// The failed re-login leaves no stored user.
		assertNull(storedUser());
		assertTrue(broadcast("com.beldetor.ACTION_LOGOUT"));
	}
}
