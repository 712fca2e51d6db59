package com.beldetor;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.beldetor.config.ConfigData;
import com.beldetor.ui.StartupActivity;

import standin.StandInServer;

/**
 * The start command (README): starts the server stand-in, runs the launcher under Robolectric as its host and follows
 * the screens it opens, writing a PNG of each into target/screens. With -Daccount and -Dpassword it then logs in on the
 * login screen and starts the app again, so the launcher goes on to the main screen and its four tabs.
 * Run: mvn -q test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
	private final File dir = new File("target/screens");
	private int shot;

	@Test
	public void run() throws Exception {
		StandInServer server = StandInServer.start(Integer.getInteger("port", 0), Integer.getInteger("socket.port", 0));
		String host = "http://127.0.0.1:" + server.httpPort();
		ConfigData.HOST = host;
		ConfigData.WEB_APP_URL = host + "/";
		ConfigData.SERVER_IP_UPYUN = host + "/files";
		ConfigData.UPYUN_API = host + "/upyun";
		ConfigData.SERVER_IP_PROT = "127.0.0.1:" + server.socketPort();
		System.out.println("server stand-in on " + host + ", chat socket on " + ConfigData.SERVER_IP_PROT);
		dir.mkdirs();
		try {
			Activity landing = follow(Robolectric.setupActivity(StartupActivity.class), "startup");
			String account = System.getProperty("account");
			if (account != null) {
				Activity login = follow(clickAndFollow(landing, R.id.loginButton), "login");
				((EditText) login.findViewById(R.id.accountText)).setText(account);
				((EditText) login.findViewById(R.id.passwordText)).setText(System.getProperty("password", ""));
				login.findViewById(R.id.loginButton).performClick();
				Activity main = follow(login, "after-login");
				Activity again = follow(Robolectric.setupActivity(StartupActivity.class), "startup-again");
				again = follow(again, "lock");
				for (int tab : new int[] { R.id.certifiedLayout, R.id.mmLayout, R.id.myText, R.id.tqLayout }) {
					again.findViewById(tab).performClick();
					settle(3);
					shoot(again, again.getResources().getResourceEntryName(tab));
				}
			}
		} finally {
			server.stop();
		}
	}

	private Activity clickAndFollow(Activity a, int id) {
		a.findViewById(id).performClick();
		return a;
	}

	/** Waits for the activity's work, shoots it, and returns the next activity it starts (or itself). */
	private Activity follow(Activity a, String name) throws Exception {
		Intent next = null;
		for (int i = 0; i < 40 && next == null; i++) {
			settle(0);
			next = shadowOf(a).getNextStartedActivity();
		}
		shoot(a, name);
		if (next == null || next.getComponent() == null) {
			return a;
		}
		Activity b = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		settle(3);
		shoot(b, next.getComponent().getShortClassName());
		return b;
	}

	private static void settle(int seconds) throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 100L + 100));
			Thread.sleep(100);
		}
	}

	private void shoot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File f = new File(dir, String.format("%02d-%s.png", ++shot, name.replace('.', '_')));
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + f);
	}
}
