/*
 * Stand-in for the chat message server that can't be had here (the socket server the app's
 * net.symeto.ap.main.PsdApClient talks to). Frames as the client writes them: int command
 * (CommandConstants), int length, UTF-8 JSON {"id","uid","body"}. Users of the Store log in by id;
 * each chat message is acked to its sender and delivered to the recipient at once or on the
 * recipient's next login, and kept until the recipient acks it. A second login of a user sends
 * TOK_TO_CLIENT_LOGOUT to the older connection.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.symeto.ap.util.CommandConstants;

class SocketServer {
	private final Store store;
	private final ServerSocket server;
	private final Map<Long, Conn> online = new HashMap<Long, Conn>();
	/** recipient -> (delivery id -> TOK_TO_CLIENT_MSG body), kept until the recipient acks */
	private final Map<Long, LinkedHashMap<String, JSONObject>> pending = new HashMap<Long, LinkedHashMap<String, JSONObject>>();
	private final Set<Conn> conns = new HashSet<Conn>();

	SocketServer(Store store, int port) throws IOException {
		this.store = store;
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "standin-socket");
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return server.getLocalPort();
	}

	void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// closed
		}
		synchronized (this) {
			for (Conn c : conns) {
				c.close();
			}
		}
	}

	/** Sends a notice to a logged-in user; false when the user is not online. */
	synchronized boolean notice(long userId, String text) {
		Conn c = online.get(userId);
		if (c == null) {
			return false;
		}
		JSONObject b = new JSONObject();
		b.put("content", text);
		c.send(CommandConstants.TOK_TO_CLIENT_NOTICE, newId(), b);
		return true;
	}

	/** Deliveries to this user not yet acked. */
	synchronized int pendingFor(long userId) {
		return pending(userId).size();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Conn c = new Conn(server.accept());
				synchronized (this) {
					conns.add(c);
				}
				Thread t = new Thread(c, "standin-socket-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed, or a failed accept
			}
		}
	}

	private synchronized void handle(Conn c, int command, String id, String uid, JSONObject body) {
		switch (command) {
		case CommandConstants.TOK_READY:
			login(c, id, uid);
			break;
		case CommandConstants.TOK_FROM_CLIENT_MSG:
			message(c, id, body);
			break;
		case CommandConstants.TOK_TO_CLIENT_RESP_MSG:
			if (c.userId != null) {
				pending(c.userId).remove(id);
			}
			break;
		case CommandConstants.TOK_FROM_CLIENT_LOGOUT:
			c.send(CommandConstants.TOK_FROM_CLIENT_LOGOUT_RESP, id, new JSONObject());
			drop(c);
			c.close();
			break;
		default:
			// TOK_TO_CLIENT_LOGOUT_RESP and the rest need nothing
		}
	}

	private void login(Conn c, String id, String uid) {
		long userId = parse(uid);
		boolean known;
		synchronized (store) {
			known = store.user(userId) != null;
		}
		JSONObject r = new JSONObject();
		if (!known) {
			System.out.println("[standin] socket: login refused for user " + uid);
			r.put("ret", 0);
			r.put("msg", "no such user: " + uid);
			c.send(CommandConstants.TOK_RESP_READY, id, r);
			c.close();
			return;
		}
		Conn old = online.put(userId, c);
		if (old != null && old != c) {
			JSONObject k = new JSONObject();
			k.put("reason", "logged in elsewhere");
			old.send(CommandConstants.TOK_TO_CLIENT_LOGOUT, newId(), k);
		}
		c.userId = userId;
		r.put("ret", 1);
		c.send(CommandConstants.TOK_RESP_READY, id, r);
		for (Map.Entry<String, JSONObject> e : pending(userId).entrySet()) {
			c.send(CommandConstants.TOK_TO_CLIENT_MSG, e.getKey(), e.getValue());
		}
	}

	private void message(Conn c, String id, JSONObject body) {
		if (c.userId == null || online.get(c.userId) != c) {
			return;
		}
		long to = parse(body.getString("toUserId"));
		boolean known;
		synchronized (store) {
			known = store.user(to) != null;
		}
		if (!known) {
			System.out.println("[standin] socket: message " + id + " to unknown user " + body.getString("toUserId") + " dropped");
			return;
		}
		long now = System.currentTimeMillis();
		JSONObject r = new JSONObject();
		r.put("messageId", id);
		r.put("receiveTime", now);
		c.send(CommandConstants.TOK_FROM_CLIENT_RESP_MSG, id, r);

		JSONObject d = new JSONObject();
		d.put("msgId", id);
		d.put("fromUserId", String.valueOf(c.userId));
		for (String k : new String[] { "msgType", "content", "fileFormat", "storeType", "ext" }) {
			d.put(k, body.get(k));
		}
		d.put("sendTime", now);
		String did = newId();
		pending(to).put(did, d);
		Conn rc = online.get(to);
		if (rc != null) {
			rc.send(CommandConstants.TOK_TO_CLIENT_MSG, did, d);
		}
	}

	private void drop(Conn c) {
		if (c.userId != null && online.get(c.userId) == c) {
			online.remove(c.userId);
		}
	}

	private LinkedHashMap<String, JSONObject> pending(long userId) {
		LinkedHashMap<String, JSONObject> m = pending.get(userId);
		if (m == null) {
			pending.put(userId, m = new LinkedHashMap<String, JSONObject>());
		}
		return m;
	}

	private static long parse(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private class Conn implements Runnable {
		final Socket socket;
		final DataInputStream in;
		final DataOutputStream out;
		Long userId;

		Conn(Socket s) throws IOException {
			socket = s;
			in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
		}

		synchronized void send(int command, String id, JSONObject body) {
			JSONObject f = new JSONObject();
			f.put("id", id);
			f.put("body", body);
			byte[] b = f.toJSONString().getBytes(StandInServer.UTF8);
			try {
				out.writeInt(command);
				out.writeInt(b.length);
				out.write(b);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// closed
			}
		}

		public void run() {
			try {
				while (true) {
					int command = in.readInt();
					int len = in.readInt();
					if (len < 0 || len > (8 << 20)) {
						break;
					}
					byte[] b = new byte[len];
					in.readFully(b);
					JSONObject f = JSON.parseObject(new String(b, StandInServer.UTF8));
					JSONObject body = f.getJSONObject("body");
					handle(this, command, f.getString("id"), f.getString("uid"), body != null ? body : new JSONObject());
				}
			} catch (Exception e) {
				// connection ended
			} finally {
				synchronized (SocketServer.this) {
					drop(this);
					conns.remove(this);
				}
				close();
			}
		}
	}
}
