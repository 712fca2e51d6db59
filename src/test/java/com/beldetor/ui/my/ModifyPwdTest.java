/*
 * Checks the change-password screen: a correct old password saves the new one in the app's stored
 * user and on the server. A new password equal to the old one is refused with a field error, and a
 * wrong old password is refused by the server's toast, leaving the stored password as it was.
 */
package com.beldetor.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.EditText;

import com.beldetor.R;
import com.beldetor.ui.user.AccountTestBase;

/** Change password: old, new twice. */
public class ModifyPwdTest extends AccountTestBase {

	/**
	 * Opens a fresh screen, types the old password and the new one twice, then submits; it returns
	 * the screen so the caller can read field errors.
	 */
	private ModifyPwd fill(String old, String pwd) {
		ModifyPwd screen = Robolectric.setupActivity(ModifyPwd.class);
		type(screen, R.id.et_old_pwd, old);
		type(screen, R.id.et_new_pwd, pwd);
		type(screen, R.id.et_new_pwd_again, pwd);
		click(screen, R.id.btn_login);
		return screen;
	}

	@Test
	public void changesThePassword() throws Exception {
		logIn("13800000002", "123456");
		fill("123456", "abc789");
		waitToast("密码修改成功");
		assertEquals("abc789", storedUser().getPassword());
		assertTrue(server.store().checkPassword(serverUser("13800000002"), "abc789"));
	}

	@Test
	public void samePasswordAndWrongOldOneAreRefused() throws Exception {
		logIn("13800000002", "123456");
		ModifyPwd same = fill("123456", "123456");
		assertEquals("新旧密码不能一致", ((EditText) same.findViewById(R.id.et_new_pwd)).getError().toString());
		fill("999999", "abc789");
		waitToast("原密码错误");
		assertEquals("123456", storedUser().getPassword());
	}
}
