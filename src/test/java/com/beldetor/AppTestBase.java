package com.beldetor;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.beldetor.config.ConfigData;
import com.beldetor.service.UserService;
import com.beldetor.ui.user.LoginActivity;
import com.lidroid.xutils.HttpUtils;

import standin.StandInServer;

/** Starts a fresh server stand-in for each test, points the app's server settings at it, and waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StandInServer server;

	@Before
	public void startStandIn() throws Exception {
		server = StandInServer.start(0, 0);
		pointAppAt(server);
	}

	/** Points the app's server settings at the stand-in. */
	public static void pointAppAt(StandInServer server) {
		String host = "http://127.0.0.1:" + server.httpPort();
		ConfigData.HOST = host;
		ConfigData.WEB_APP_URL = host + "/";
		ConfigData.SERVER_IP_UPYUN = host + "/files";
		ConfigData.UPYUN_API = host + "/upyun";
		ConfigData.SERVER_IP_PROT = "127.0.0.1:" + server.socketPort();
	}

	@After
	public void stopStandIn() throws Exception {
		// answers still on their way run now, in this test, not in the next one, and whole:
		// the stand-in stops only after them
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HttpUtils.pending() == 0;
			}
		});
		server.stop();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int waited = 0; !condition.call(); waited += 20) {
			if (waited > 10000) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Whether the app has sent a broadcast with this action. */
	protected static boolean broadcast(String action) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	/** Logs in through the login screen, as a user would; the app stores the user. */
	protected static void logIn(String account, String password) throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.accountText)).setText(account);
		((EditText) login.findViewById(R.id.passwordText)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UserService.get(RuntimeEnvironment.getApplication()) != null;
			}
		});
	}
}
