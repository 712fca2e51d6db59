package com.beldetor.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.service.PushService;
import com.beldetor.service.UserService;

import net.symeto.ap.main.PsdApClient;
import net.symeto.ap.util.CommandConstants;

/** Chat tests: the app's push session, and a bare socket peer for the other user. */
public abstract class ChatTestBase extends AppTestBase {
	static final Charset UTF8 = Charset.forName("UTF-8");
	protected ServiceController<PushService> push;

	@After
	public void stopPush() {
		if (push != null) {
			push.destroy();
		}
		PsdApClient.getInstance().dispose();
	}

	protected long id(String phone) {
		synchronized (server.store()) {
			return server.store().byLogin(phone).id;
		}
	}

	/** The system's boot broadcast, delivered to the receivers the manifest lists for it (PushBroadcastReceiver),, which starts PushService; waits for the socket login. */
	protected void startPush() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
		shadowOf(app).clearStartedServices(); // the app's own start at launch
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
			((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, boot);
		}
		runPush();
	}

	/** Runs the PushService the app asked to start (the first one asked for); waits for the socket login. */
	protected void runPush() throws Exception {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.beldetor/" + R.raw.msg), new ShadowMediaPlayer.MediaInfo(500, 0)); // its alert sound
		push = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PsdApClient.getInstance().isLogined();
			}
		});
	}

	/** Logs the app's user out as the settings screen does. */
	protected void logOut() {
		UserService.delete(RuntimeEnvironment.getApplication());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.beldetor.ACTION_LOGOUT"));
	}

	/** A user on a bare socket: frames of int command, int length, JSON {"id","uid","body"}. */
	protected static class Peer implements Runnable {
		final LinkedBlockingQueue<JSONObject> frames = new LinkedBlockingQueue<JSONObject>();
		final long uid;
		final Socket socket;
		final DataOutputStream out;

		public Peer(int port, long uid) throws IOException {
			this.uid = uid;
			socket = new Socket("127.0.0.1", port);
			out = new DataOutputStream(socket.getOutputStream());
			Thread t = new Thread(this, "peer");
			t.setDaemon(true);
			t.start();
			send(CommandConstants.TOK_READY, UUID.randomUUID().toString(), new JSONObject());
		}

		public synchronized void send(int command, String id, JSONObject body) throws IOException {
			JSONObject f = new JSONObject();
			f.put("id", id);
			f.put("uid", String.valueOf(uid));
			f.put("body", body);
			byte[] b = f.toJSONString().getBytes(UTF8);
			out.writeInt(command);
			out.writeInt(b.length);
			out.write(b);
			out.flush();
		}

		public void sendText(long to, String text) throws IOException {
			JSONObject b = new JSONObject();
			b.put("toUserId", String.valueOf(to));
			b.put("msgType", 0);
			b.put("content", text.getBytes(UTF8));
			b.put("fileFormat", "");
			b.put("storeType", 0);
			b.put("ext", "{\"name\":\"peer\"}");
			send(CommandConstants.TOK_FROM_CLIENT_MSG, UUID.randomUUID().toString(), b);
		}

		/** The next frame of this command (others are skipped), with "command" added; null after 10 s. */
		public JSONObject next(int command) throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				JSONObject f = frames.poll(100, java.util.concurrent.TimeUnit.MILLISECONDS);
				if (f != null && f.getIntValue("command") == command) {
					return f;
				}
			}
			return null;
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				while (true) {
					int command = in.readInt();
					byte[] b = new byte[in.readInt()];
					in.readFully(b);
					JSONObject f = JSON.parseObject(new String(b, UTF8));
					f.put("command", command);
					frames.add(f);
				}
			} catch (IOException e) {
				// closed
			}
		}

		public void close() throws IOException {
			socket.close();
		}
	}
}
