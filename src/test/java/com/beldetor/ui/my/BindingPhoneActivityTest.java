/*
 * Drives binding a new phone number to the logged-in account. The number is entered on
 * BindingPhoneActivity, the test server issues a code that must be typed on
 * BindingPhoneOkActivity, and then both the locally stored user and the server record hold the new
 * number. The second test checks the two refusals: saving with no new number typed, and a wrong
 * code.
 */
package com.beldetor.ui.my;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.EditText;

import com.beldetor.R;
import com.beldetor.ui.user.AccountTestBase;

/** Bind a phone: new number, code, then the number is the account. */
public class BindingPhoneActivityTest extends AccountTestBase {
	private static final String PHONE = "13900000007";

	@Test
	public void bindsANewNumber() throws Exception {
		logIn("13800000001", "123456");
		BindingPhoneActivity bind = Robolectric.setupActivity(BindingPhoneActivity.class);
		type(bind, R.id.phoneView, PHONE);
		click(bind, R.id.saveView);
		// The confirm screen is built from the intent the bind screen started, so it receives the
		// number the same way the app passes it.
		BindingPhoneOkActivity ok = open(BindingPhoneOkActivity.class, waitStarted(bind, BindingPhoneOkActivity.class));
		// server.codeFor gives the code the server issued for PHONE.
		type(ok, R.id.verifyCodeView, server.codeFor(PHONE));
		click(ok, R.id.saveView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PHONE.equals(storedUser().getPhoneNum());
			}
		});
		assertEquals(PHONE, storedUser().getAccount());
		assertEquals(PHONE, serverUser(PHONE).phone);
	}

	@Test
	public void sameNumberAndWrongCodeAreRefused() throws Exception {
		logIn("13800000001", "123456");
		BindingPhoneActivity bind = Robolectric.setupActivity(BindingPhoneActivity.class);
		// Saving without typing a number gets an inline error on the field.
		click(bind, R.id.saveView);
		assertEquals("已绑定", ((EditText) bind.findViewById(R.id.phoneView)).getError().toString());

		type(bind, R.id.phoneView, PHONE);
		click(bind, R.id.saveView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.codeFor(PHONE) != null;
			}
		});
		BindingPhoneOkActivity ok = open(BindingPhoneOkActivity.class, new Intent().putExtra("phoneNum", PHONE));
		// Picks a code certain to differ from the issued one: 111111 if the server issued 000000,
		// otherwise 000000.
		type(ok, R.id.verifyCodeView, "000000".equals(server.codeFor(PHONE)) ? "111111" : "000000");
		click(ok, R.id.saveView);
		waitToast("验证码错误");
		// The stored phone is unchanged after the refusal.
		assertEquals("13800000001", storedUser().getPhoneNum());
	}
}
