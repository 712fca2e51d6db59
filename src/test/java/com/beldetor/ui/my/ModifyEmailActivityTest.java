/*
 * Tests changing the account email. ModifyEmailActivity sends the password and new address, the
 * server holds the address as pending, and ActivateEmailActivity stores it locally only after
 * openMailLink has opened the activation link. The second test checks the inline error for a
 * malformed address and the toast for a wrong password, with no pending address left on the
 * server.
 */
package com.beldetor.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.EditText;

import com.beldetor.R;
import com.beldetor.ui.user.AccountTestBase;
import com.beldetor.ui.user.ActivateEmailActivity;

/** Change email: password and new address, then the activation screen checks the link was opened. */
public class ModifyEmailActivityTest extends AccountTestBase {
	private static final String EMAIL = "xiaoyu@example.com";

	@Test
	public void changesTheEmailOnceActivated() throws Exception {
		logIn("13800000001", "123456");
		ModifyEmailActivity modify = Robolectric.setupActivity(ModifyEmailActivity.class);
		type(modify, R.id.et_password, "123456");
		type(modify, R.id.et_email, EMAIL);
		click(modify, R.id.btn_login);
		ActivateEmailActivity activate = open(ActivateEmailActivity.class, waitStarted(modify, ActivateEmailActivity.class));
		// The server holds the new address as pending until it is activated.
		assertEquals(EMAIL, serverUser("13800000001").pendingEmail);

		// Checking before the link is opened must fail with a toast.
		click(activate, R.id.loginText);
		waitToast("邮箱未激活!");
		openMailLink(EMAIL);
		click(activate, R.id.loginText);
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return EMAIL.equals(storedUser().getEmail());
			}
		});
	}

	@Test
	public void badEmailAndWrongPasswordAreRefused() throws Exception {
		logIn("13800000001", "123456");
		ModifyEmailActivity modify = Robolectric.setupActivity(ModifyEmailActivity.class);
		type(modify, R.id.et_password, "123456");
		type(modify, R.id.et_email, "not-an-email");
		click(modify, R.id.btn_login);
		assertEquals("请输入正确的邮箱", ((EditText) modify.findViewById(R.id.et_email)).getError().toString());

		// 654321 differs from the login password, so the server refuses the change.
		type(modify, R.id.et_password, "654321");
		type(modify, R.id.et_email, EMAIL);
		click(modify, R.id.btn_login);
		waitToast("密码错误");
		// A refused change leaves no pending address on the server.
		assertNull(serverUser("13800000001").pendingEmail);
	}
}
