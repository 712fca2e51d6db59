/*
 * Checks the login entry points. The landing page's two buttons each start their screen. A correct
 * account and password opens the main screen, saves the user and records the last used account. An
 * empty or a wrong password shows a toast and stores no user.
 */
package com.beldetor.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.beldetor.R;
import com.beldetor.service.ConfigService;
import com.beldetor.ui.MainActivity;

/** Landing page and log in with account and password. */
public class LoginActivityTest extends AccountTestBase {

	@Test
	public void landingPageOpensLogInAndRegister() throws Exception {
		RegisterLoginActivity landing = Robolectric.setupActivity(RegisterLoginActivity.class);
		click(landing, R.id.loginButton);
		waitStarted(landing, LoginActivity.class);
		click(landing, R.id.registerButton);
		waitStarted(landing, RegisterActivity.class);
	}

	@Test
	public void logInStoresTheUserAndOpensTheMainScreen() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.accountText, "13800000002");
		type(login, R.id.passwordText, "123456");
		click(login, R.id.loginButton);
		waitStarted(login, MainActivity.class);
		assertEquals("13800000002", storedUser().getAccount());
		assertEquals("123456", storedUser().getPassword());
		// The config service's remembered account must be the one just used to log in.
		assertEquals("13800000002", ConfigService.get(RuntimeEnvironment.getApplication()).getHisotryAccount());
	}

	@Test
	public void emptyOrWrongPasswordIsRefused() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.accountText, "13800000002");
		click(login, R.id.loginButton);
		waitToast("密码不能为空");
		type(login, R.id.passwordText, "654321");
		click(login, R.id.loginButton);
		waitToast("密码错误");
		// A null stored user shows that neither refused attempt saved anything.
		assertNull(storedUser());
	}
}
