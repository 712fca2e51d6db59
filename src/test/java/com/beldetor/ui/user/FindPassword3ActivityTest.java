/*
 * Walks the three password-recovery screens against the test server. The first test goes from the
 * login screen through account, code and new password to the main screen, with one code resend in
 * between. The second enters an unknown account, a wrong code and a too-short password, checks
 * each is refused, and checks the server never accepts the short password.
 */
package com.beldetor.ui.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;

import com.beldetor.R;
import com.beldetor.ui.MainActivity;

/** Find password in three steps: account, code (resent once), new password, then logged in. */
public class FindPassword3ActivityTest extends AccountTestBase {

	@Test
	public void resetsThePasswordAndLogsIn() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.forgotText);
		FindPassword1Activity step1 = open(FindPassword1Activity.class, waitStarted(login, FindPassword1Activity.class));
		type(step1, R.id.phoneView, "13800000003");
		click(step1, R.id.nextView);
		final FindPassword2Activity step2 = open(FindPassword2Activity.class, waitStarted(step1, FindPassword2Activity.class));
		// Moves main-looper time forward 61 seconds before the resend click, so anything step 2
		// scheduled on that looper for the wait has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// The old code is removed first, so a non-null code in the wait below can only come from
		// the resend.
		server.store().codes.remove("13800000003");
		click(step2, R.id.againSendView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.codeFor("13800000003") != null;
			}
		});
		settle();
		assertTrue(step2.isFinishing());
		type(step2, R.id.verifyCodeView, server.codeFor("13800000003"));
		click(step2, R.id.nextView);
		FindPassword3Activity step3 = open(FindPassword3Activity.class, waitStarted(step2, FindPassword3Activity.class));
		type(step3, R.id.password1View, "newpw88");
		type(step3, R.id.password2View, "newpw88");
		click(step3, R.id.nextView);
		waitStarted(step3, MainActivity.class);
		assertTrue(server.store().checkPassword(serverUser("13800000003"), "newpw88"));
		assertTrue("newpw88".equals(storedUser().getPassword()));
	}

	@Test
	public void unknownAccountWrongCodeAndShortPasswordAreRefused() throws Exception {
		FindPassword1Activity step1 = Robolectric.setupActivity(FindPassword1Activity.class);
		type(step1, R.id.phoneView, "13899999999");
		click(step1, R.id.nextView);
		waitToast("账号不存在");

		type(step1, R.id.phoneView, "13800000003");
		click(step1, R.id.nextView);
		FindPassword2Activity step2 = open(FindPassword2Activity.class, waitStarted(step1, FindPassword2Activity.class));
		String code = server.codeFor("13800000003");
		// Picks a code sure to differ from the issued one: 111111 if the server issued 000000,
		// otherwise 000000.
		type(step2, R.id.verifyCodeView, code.equals("000000") ? "111111" : "000000");
		click(step2, R.id.nextView);
		waitToast("验证码错误");

		// Step 3 opens directly with the account and the valid code as extras, skipping step 2, so
		// only the password length check is under test.
		Intent intent = new Intent().putExtra("account", "13800000003").putExtra("code", code);
		FindPassword3Activity step3 = open(FindPassword3Activity.class, intent);
		type(step3, R.id.password1View, "abc");
		type(step3, R.id.password2View, "abc");
		click(step3, R.id.nextView);
		waitToast("密码长度不能低于6位");
		assertFalse(server.store().checkPassword(serverUser("13800000003"), "abc"));
	}
}
