package net.symeto.ap.main;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.symeto.ap.message.FromClientMsgMessage;
import net.symeto.ap.message.ToClientLogoutMessage;
import net.symeto.ap.message.ToClientMsgMessage;
import net.symeto.ap.message.ToClientNoticeMessage;
import net.symeto.ap.message.common.AbstractMessage;
import net.symeto.ap.message.control.FromClientInvietResultMessage;
import net.symeto.ap.message.resp.FromClientMsgRespMessage;
import net.symeto.ap.util.CommandConstants;

/**
 * Client of the chat message server: one socket, logged in by user id.
 * A frame is an int command (CommandConstants), an int length and that many bytes of UTF-8 JSON
 * {"id": transport id, "uid": sending user (client to server only), "body": {message fields}}.
 * Login is TOK_READY answered by TOK_RESP_READY {"ret":1}; dispose sends TOK_FROM_CLIENT_LOGOUT.
 * Frames are written by a writer thread, so any thread may send; listener calls come on the reader thread.
 */
public class PsdApClient {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int TIMEOUT = 10000;
	private static final int MAX_FRAME = 8 << 20;
	private static final PsdApClient INSTANCE = new PsdApClient();

	private final Object initLock = new Object();
	private Connection conn;

	public static PsdApClient getInstance() {
		return INSTANCE;
	}

	/**
	 * Connects to "host:port" and logs in as userId; returns when logged in or failed (see
	 * isLogined). Nothing happens when already logged in as userId.
	 */
	public void init(String userId, String address, MsgListener listener) {
		synchronized (initLock) {
			Connection c = current();
			if (c != null && c.logined && userId.equals(c.userId)) {
				c.listener = listener;
				return;
			}
			dispose();
			c = new Connection(userId, address, listener);
			synchronized (this) {
				conn = c;
			}
			try {
				int i = address.lastIndexOf(':');
				c.socket = new Socket();
				c.socket.connect(new InetSocketAddress(address.substring(0, i), Integer.parseInt(address.substring(i + 1))), TIMEOUT);
				c.start();
				c.post(CommandConstants.TOK_READY, newId(), new JSONObject(), userId);
				c.ready.await(TIMEOUT, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				System.err.println("PsdApClient: no connection to " + address + ": " + e);
			}
			if (!c.logined) {
				c.close(false);
			}
		}
	}

	public boolean isLogined() {
		Connection c = current();
		return c != null && c.logined;
	}

	/** Sends a chat message under the app's msgId; cb hears of it before the frame goes out. */
	public void sendMsg(String messageId, FromClientMsgMessage msg, String fromUserId, SendMessageCallback cb) {
		Connection c = current();
		boolean alive = c != null && c.logined;
		cb.sendEvent(c != null ? c.address : null, alive);
		if (alive) {
			c.post(msg, messageId, fromUserId);
		}
	}

	/** Sends a message (an answer goes under the id of the frame it answers); dropped when not logged in. */
	public void sendMessage(String messageId, AbstractMessage msg, String fromUserId) {
		Connection c = current();
		if (c != null && c.logined) {
			c.post(msg, messageId, fromUserId);
		}
	}

	/** Logs out and closes; may be called again, from any thread and from a listener call. */
	public void dispose() {
		Connection c;
		synchronized (this) {
			c = conn;
			conn = null;
		}
		if (c != null) {
			c.close(true);
		}
	}

	private synchronized Connection current() {
		return conn;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The message a received command carries, or null when this client does not handle it. */
	private static AbstractMessage create(int command) {
		switch (command) {
		case CommandConstants.TOK_TO_CLIENT_MSG:
			return new ToClientMsgMessage();
		case CommandConstants.TOK_TO_CLIENT_NOTICE:
			return new ToClientNoticeMessage();
		case CommandConstants.TOK_TO_CLIENT_LOGOUT:
			return new ToClientLogoutMessage();
		case CommandConstants.TOK_FROM_CLIENT_INVITE_RESULT:
			return new FromClientInvietResultMessage();
		case CommandConstants.TOK_FROM_CLIENT_RESP_MSG:
			return new FromClientMsgRespMessage();
		default:
			return null;
		}
	}

	private class Connection implements Runnable {
		final String userId, address;
		final CountDownLatch ready = new CountDownLatch(1);
		final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "psdap-writer");
				t.setDaemon(true);
				return t;
			}
		});
		volatile MsgListener listener;
		volatile boolean logined;
		private boolean closed;
		volatile Socket socket;
		private DataInputStream in;
		private DataOutputStream out;

		Connection(String userId, String address, MsgListener listener) {
			this.userId = userId;
			this.address = address;
			this.listener = listener;
		}

		void start() throws IOException {
			in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			Thread t = new Thread(this, "psdap-reader");
			t.setDaemon(true);
			t.start();
		}

		void post(AbstractMessage msg, String id, String uid) {
			JSONObject body = new JSONObject();
			msg.writeBody(body);
			post(msg.getCommand(), id, body, uid);
		}

		/** Queues a frame for the writer thread (the body is encoded now). */
		void post(final int command, String id, JSONObject body, String uid) {
			JSONObject f = new JSONObject();
			f.put("id", id);
			f.put("uid", uid);
			f.put("body", body);
			final byte[] b = f.toJSONString().getBytes(UTF8);
			try {
				writer.execute(new Runnable() {
					public void run() {
						try {
							out.writeInt(command);
							out.writeInt(b.length);
							out.write(b);
							out.flush();
						} catch (IOException e) {
							close(false);
						}
					}
				});
			} catch (RejectedExecutionException e) {
				// closed meanwhile
			}
		}

		/** Ends this connection once the frames already queued are written (logout adds one). */
		void close(boolean logout) {
			synchronized (this) {
				if (closed) {
					return;
				}
				closed = true;
			}
			boolean wasLogined = logined;
			logined = false;
			ready.countDown();
			synchronized (PsdApClient.this) {
				if (conn == this) {
					conn = null;
				}
			}
			if (logout && wasLogined) {
				post(CommandConstants.TOK_FROM_CLIENT_LOGOUT, newId(), new JSONObject(), userId);
			}
			writer.execute(new Runnable() {
				public void run() {
					try {
						if (socket != null) {
							socket.close();
						}
					} catch (IOException e) {
						// already gone
					}
				}
			});
			writer.shutdown();
		}

		synchronized boolean isClosed() {
			return closed;
		}

		public void run() {
			try {
				while (!isClosed()) {
					int command = in.readInt();
					int len = in.readInt();
					if (len < 0 || len > MAX_FRAME) {
						throw new IOException("bad frame length " + len);
					}
					byte[] b = new byte[len];
					in.readFully(b);
					JSONObject f = JSON.parseObject(new String(b, UTF8));
					if (!isClosed()) {
						dispatch(command, f);
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// connection ended
			} finally {
				close(false);
			}
		}

		private void dispatch(int command, JSONObject f) {
			JSONObject body = f.getJSONObject("body");
			if (body == null) {
				body = new JSONObject();
			}
			if (command == CommandConstants.TOK_RESP_READY) {
				logined = body.getIntValue("ret") == 1;
				if (!logined) {
					System.err.println("PsdApClient: login refused: " + body.getString("msg"));
				}
				ready.countDown();
				return;
			}
			AbstractMessage m = create(command);
			if (m == null || !logined) {
				return;
			}
			m.readBody(body);
			MsgObject o = new MsgObject(f.getString("id"), m);
			try {
				// bit 31 set: a response
				if (command < 0) {
					listener.messageResponsed(o);
				} else {
					listener.receivedMessage(o);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			if (m instanceof ToClientLogoutMessage) {
				close(false);
				listener.kickedOutByServer();
			}
		}
	}
}
