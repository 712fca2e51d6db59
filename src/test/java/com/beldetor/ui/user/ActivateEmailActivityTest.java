/*
 * Logs in with an email address whose activation is still pending on the server. The login screen
 * hands off to the activation screen, which resends the mail and refuses log-in until the mailed
 * link is opened. After that it opens the main screen and stores the email on the user.
 */
package com.beldetor.ui.user;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.beldetor.R;
import com.beldetor.ui.MainActivity;

/** Log in with an email account not yet activated: resend the mail, activate, log in. */
public class ActivateEmailActivityTest extends AccountTestBase {
	private static final String EMAIL = "tangtang@example.com";

	@Test
	public void activatesTheEmailThenLogsIn() throws Exception {
		// Setting a pending email on the seeded phone account makes a log-in with that address
		// need activation.
		serverUser("13800000003").pendingEmail = EMAIL;
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.accountText, EMAIL);
		type(login, R.id.passwordText, "123456");
		click(login, R.id.loginButton);
		ActivateEmailActivity activate = open(ActivateEmailActivity.class, waitStarted(login, ActivateEmailActivity.class));
		click(activate, R.id.sendEmailText);
		waitToast("邮件发送成功，请登录邮箱激活");

		click(activate, R.id.loginText);
		waitToast("邮箱未激活");
		openMailLink(EMAIL);
		click(activate, R.id.loginText);
		waitStarted(activate, MainActivity.class);
		assertEquals(EMAIL, storedUser().getEmail());
	}
}
