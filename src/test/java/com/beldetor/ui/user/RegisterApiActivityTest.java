/*
 * Covers third-party sign-in from the landing and login screens. A first QQ or WeChat sign-in
 * opens RegisterApiActivity; its form registers the account on the server, stores the user and
 * opens the main screen. A later WeChat sign-in from the login screen logs the known account
 * straight in. System properties steer the cancelled and taken-name cases and are cleared after
 * each test.
 */
package com.beldetor.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.service.UserService;
import com.beldetor.ui.MainActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import standin.Store;

/** QQ / WeChat / Weibo sign-in: a new account registers through RegisterApiActivity, a known one logs in. */
public class RegisterApiActivityTest extends AccountTestBase {

	@After
	public void clearSettings() {
		System.clearProperty("standin.weibo.uid");
		System.clearProperty("standin.qq.nickname");
	}

	private RegisterApiActivity signIn(int button) throws Exception {
		RegisterLoginActivity landing = Robolectric.setupActivity(RegisterLoginActivity.class);
		click(landing, button);
		return open(RegisterApiActivity.class, waitStarted(landing, RegisterApiActivity.class));
	}

	/**
	 * Returns the first server user with this third-party id, or null.
	 */
	private Store.User byApiId(String apiId) {
		for (Store.User u : server.store().users.values()) {
			if (apiId.equals(u.apiId)) {
				return u;
			}
		}
		return null;
	}

	@Test
	public void newQqUserRegistersWithProfileAndHead() throws Exception {
		final RegisterApiActivity form = signIn(R.id.rl_qq);
		// The form fills the nickname once the third-party profile arrives; waiting for it keeps
		// register from being clicked too early.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) form.findViewById(R.id.nickname)).getText().length() > 0;
			}
		});
		assertEquals(View.VISIBLE, form.findViewById(R.id.regist_ll).getVisibility());
		click(form, R.id.btn_register);
		waitStarted(form, MainActivity.class);
		// The QQ default open id finds the new account; it must carry apiType 1 and have its head
		// image in the store's files.
		Store.User u = byApiId(com.tencent.tauth.Tencent.DEFAULT_OPEN_ID);
		assertEquals(1, u.apiType);
		assertEquals(u.nickname, storedUser().getNickname());
		assertNotNull(server.store().files.get(u.headKey));
	}

	@Test
	public void weChatUserPicksSexRegistersThenSignsInAgain() throws Exception {
		RegisterApiActivity form = signIn(R.id.rl_wx);
		click(form, R.id.sex_man);
		clickDialog("确定");
		type(form, R.id.nickname, "微信爸爸");
		click(form, R.id.btn_register);
		waitStarted(form, MainActivity.class);
		assertEquals(1, byApiId(WXAPIFactory.DEFAULT_OPEN_ID).sex);

		// Deleting the stored user forces a fresh sign-in, which must find the account registered
		// above and log in without the form.
		UserService.delete(RuntimeEnvironment.getApplication());
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.rl_wx);
		waitStarted(login, MainActivity.class);
		assertEquals("微信爸爸", storedUser().getNickname());
	}

	@Test
	public void cancelledSignInAndTakenNicknameRegisterNothing() throws Exception {
		// An empty Weibo uid makes the sign-in end as cancelled.
		System.setProperty("standin.weibo.uid", "");
		RegisterLoginActivity landing = Robolectric.setupActivity(RegisterLoginActivity.class);
		click(landing, R.id.rl_wb);
		waitToast("微博授权已取消");

		// A QQ nickname a seeded user already has makes the form show the taken-name hint.
		System.setProperty("standin.qq.nickname", "小雨妈妈");
		final RegisterApiActivity form = signIn(R.id.rl_qq);
		final TextView hint = (TextView) form.findViewById(R.id.is_nick_show);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hint.getText().toString().contains("已存在");
			}
		});
		click(form, R.id.btn_register);
		// The refused click changes nothing visible, so the looper runs briefly before the checks
		// that nothing was stored.
		settle();
		assertNull(storedUser());
		assertNull(byApiId(com.tencent.tauth.Tencent.DEFAULT_OPEN_ID));
	}
}
