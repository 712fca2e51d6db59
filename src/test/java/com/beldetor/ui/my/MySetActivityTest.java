/*
 * Checks logging out from the settings screen. Confirming the popup brings up the landing screen,
 * removes the stored user and clears the server record's imei. When the server no longer knows the
 * account, the logout is refused and the stored user stays.
 */
package com.beldetor.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.beldetor.R;
import com.beldetor.ui.user.AccountTestBase;
import com.beldetor.ui.user.RegisterLoginActivity;

/** Log out from the settings: back to the landing page, stored user gone. */
public class MySetActivityTest extends AccountTestBase {

	/**
	 * Opens settings, clicks the logout row and confirms with btn_one of its popup.
	 */
	private MySetActivity logOut() {
		MySetActivity set = Robolectric.setupActivity(MySetActivity.class);
		click(set, R.id.ll_esc);
		clickPopup(R.id.btn_one);
		return set;
	}

	@Test
	public void logOutShowsTheLandingPage() throws Exception {
		logIn("13800000001", "123456");
		waitStarted(logOut(), RegisterLoginActivity.class);
		assertNull(storedUser());
		assertNull(serverUser("13800000001").imei);
	}

	@Test
	public void refusedLogOutKeepsTheUser() throws Exception {
		logIn("13800000001", "123456");
		server.store().users.remove(serverUser("13800000001").id);
		logOut();
		waitToast("用户不存在");
		assertNotNull(storedUser());
		assertEquals("13800000001", storedUser().getAccount());
	}
}
