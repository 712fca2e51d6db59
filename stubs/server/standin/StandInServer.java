/*
 * Stand-in for the app's backend (HOST + "/...htm" form POSTs answering JSON) and for UpYun's form
 * API (POST /upyun/<bucket>, files served from GET /files<save-key>). Neither can be had here, so
 * this small in-memory server does their work for the app, its tests and its start command.
 * SocketServer, started with it, stands in for the chat message server.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
	static final Charset UTF8 = Charset.forName("UTF-8");

	private final Store store = new Store();
	private final Map<String, Integer> routes = new HashMap<String, Integer>();
	private HttpServer http;
	private ExecutorService pool;
	private int socketPort;
	private SocketServer socket;

	/** Starts on 127.0.0.1 (0 = a free port) with the seed data applied; the chat socket server too when socketPort >= 0. */
	public static StandInServer start(int httpPort, int socketPort) throws IOException {
		StandInServer s = new StandInServer();
		Seed.apply(s.store);
		s.socketPort = socketPort;
		s.route(UserApi.PATHS, 0);
		s.route(ShareApi.PATHS, 1);
		s.route(EventApi.PATHS, 2);
		s.route(FriendApi.PATHS, 3);
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpPort), 0);
		s.pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "standin-http");
				t.setDaemon(true);
				return t;
			}
		});
		s.http.setExecutor(s.pool);
		s.http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				s.serve(ex);
			}
		});
		s.http.start();
		if (socketPort >= 0) {
			s.socket = new SocketServer(s.store, socketPort);
		}
		return s;
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int socketPort() {
		return socket != null ? socket.port() : socketPort;
	}

	/** Sends a chat-server notice to a logged-in user; false when not online. */
	public boolean notice(long userId, String text) {
		return socket != null && socket.notice(userId, text);
	}

	/** Chat messages to this user the server still holds (not yet acked). */
	public int pendingMessages(long userId) {
		return socket != null ? socket.pendingFor(userId) : 0;
	}

	public Store store() {
		return store;
	}

	/** The last verification code made for this phone, account or email (null if none). */
	public String codeFor(String key) {
		synchronized (store) {
			return store.codes.get(key);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		if (socket != null) {
			socket.stop();
		}
	}

	public static void main(String[] a) throws Exception {
		int port = Integer.parseInt(System.getProperty("port", "8090"));
		int sport = Integer.parseInt(System.getProperty("socket.port", "8091"));
		StandInServer s = start(port, sport);
		System.out.println("[standin] backend + UpYun on http://127.0.0.1:" + s.httpPort() + " and chat socket on 127.0.0.1:" + s.socketPort());
		System.out.println("[standin] seed accounts (account / password / nickname):");
		for (Store.User u : s.store.users.values()) {
			System.out.println("  " + u.account + " / " + Seed.PASSWORD + " / " + u.nickname + (u.email != null ? " (email " + u.email + ")" : ""));
		}
		System.out.println("[standin] " + s.store.shares.size() + " shares, " + s.store.tags.size() + " channels, " + s.store.subjects.size()
				+ " subjects, " + s.store.events.size() + " events, " + s.store.certs.size() + " certified users, " + s.store.officials.size()
				+ " official messages, " + s.store.files.size() + " files");
	}

	private void route(String[] paths, int area) {
		for (String p : paths) {
			routes.put(p, area);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				files(ex, path.substring("/files".length()));
				return;
			}
			Req r = Req.parse(ex);
			if (path.startsWith("/upyun/")) {
				upload(ex, path.substring("/upyun/".length()), r);
				return;
			}
			if (path.startsWith("/page/")) {
				String html;
				synchronized (store) {
					html = EventApi.page(store, path, r);
				}
				byte[] b = (html != null ? html : "<html><body>not found</body></html>").getBytes(UTF8);
				ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
				ex.sendResponseHeaders(html != null ? 200 : 404, b.length);
				ex.getResponseBody().write(b);
				return;
			}
			Integer area = routes.get(path);
			if (area == null) {
				send(ex, 404, Api.fail("no such path: " + path));
				return;
			}
			JSONObject out;
			synchronized (store) {
				switch (area) {
				case 0: out = UserApi.handle(store, path, r); break;
				case 1: out = ShareApi.handle(store, path, r); break;
				case 2: out = EventApi.handle(store, path, r); break;
				default: out = FriendApi.handle(store, path, r);
				}
			}
			send(ex, 200, out);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, Api.fail("server error: " + e));
		} finally {
			ex.close();
		}
	}

	/** UpYun form API: policy (base64 JSON with save-key), signature = md5(policy&key), file. Expiry is not checked (app and tests may run on different clocks). */
	private void upload(HttpExchange ex, String bucket, Req r) throws IOException {
		String policy = r.str("policy"), sig = r.str("signature");
		byte[] file = r.files.get("file");
		JSONObject out = new JSONObject();
		int code = 200;
		String key = System.getProperty("beldetor.upyun.key", "standin-form-key");
		JSONObject p = null;
		if (policy == null || sig == null || file == null) {
			code = 400;
			out.put("message", "policy, signature and file are required");
		} else if (!md5(policy + "&" + key).equalsIgnoreCase(sig)) {
			code = 401;
			out.put("message", "Not accept, signature error");
		} else {
			try {
				p = JSON.parseObject(new String(java.util.Base64.getDecoder().decode(policy), UTF8));
			} catch (Exception e) {
				p = null;
			}
			if (p == null || p.getString("save-key") == null) {
				code = 400;
				out.put("message", "Not accept, policy has no save-key");
			} else if (p.getString("bucket") != null && !p.getString("bucket").equals(bucket)) {
				code = 400;
				out.put("message", "Not accept, bucket mismatch");
			}
		}
		if (code == 200) {
			// The save-key is stored exactly as written: UpYun would expand placeholders in it,
			// such as {year} or {filename}, which this stub does not, so the returned url is the
			// literal key.
			String saveKey = p.getString("save-key");
			synchronized (store) {
				store.files.put(saveKey, file);
			}
			out.put("message", "ok");
			out.put("url", saveKey);
			out.put("time", System.currentTimeMillis() / 1000);
		}
		out.put("code", code);
		send(ex, code, out);
	}

	private void files(HttpExchange ex, String key) throws IOException {
		try {
			byte[] b;
			synchronized (store) {
				b = store.files.get(key);
			}
			if (b == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			String k = key.toLowerCase();
			String type = k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg" : k.endsWith(".png") ? "image/png"
					: k.endsWith(".amr") ? "audio/amr" : k.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
			ex.getResponseHeaders().set("Content-Type", type);
			boolean head = "HEAD".equals(ex.getRequestMethod());
			ex.sendResponseHeaders(200, head ? -1 : b.length);
			if (!head) {
				OutputStream os = ex.getResponseBody();
				os.write(b);
				os.close();
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, JSONObject o) throws IOException {
		byte[] b = JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(code, b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8));
			StringBuilder sb = new StringBuilder();
			for (byte x : d) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A request's parameters (query + urlencoded or multipart body) and the base URL it came in on. */
	static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		String fileBase;

		static Req parse(HttpExchange ex) throws IOException {
			Req r = new Req();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = "127.0.0.1:" + ex.getLocalAddress().getPort();
			}
			r.fileBase = "http://" + host + "/files";
			r.form(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
				r.multipart(body, ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
			} else if (body.length > 0) {
				r.form(new String(body, UTF8));
			}
			return r;
		}

		private void form(String s) throws IOException {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
				p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}

		private void multipart(byte[] b, String boundary) {
			byte[] sep = ("--" + boundary).getBytes(UTF8);
			int i = indexOf(b, sep, 0);
			while (i >= 0) {
				int start = i + sep.length;
				if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') {
					break;
				}
				start += 2; // CRLF after the boundary
				int next = indexOf(b, sep, start);
				if (next < 0) {
					break;
				}
				int hEnd = indexOf(b, "\r\n\r\n".getBytes(UTF8), start);
				if (hEnd > 0 && hEnd < next) {
					String head = new String(b, start, hEnd - start, UTF8);
					int dataEnd = next - 2; // CRLF before the boundary
					byte[] data = java.util.Arrays.copyOfRange(b, hEnd + 4, Math.max(hEnd + 4, dataEnd));
					String name = attr(head, "name");
					if (name != null) {
						files.put(name, data);
						if (attr(head, "filename") == null) {
							p.put(name, new String(data, UTF8));
						}
					}
				}
				i = next;
			}
		}

		private static String attr(String head, String a) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] b, byte[] n, int from) {
			outer: for (int i = from; i <= b.length - n.length; i++) {
				for (int j = 0; j < n.length; j++) {
					if (b[i + j] != n[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				bo.write(buf, 0, n);
			}
			return bo.toByteArray();
		}

		/** The value, or null when absent or empty (the app sends null values as empty). */
		String str(String k) {
			String v = p.get(k);
			return v == null || v.isEmpty() || "null".equals(v) ? null : v;
		}

		boolean has(String k) {
			return str(k) != null;
		}

		long lng(String k, long def) {
			try {
				return has(k) ? Long.parseLong(str(k).trim()) : def;
			} catch (NumberFormatException e) {
				return def;
			}
		}

		long lng(String k) {
			return lng(k, 0);
		}

		int num(String k, int def) {
			return (int) lng(k, def);
		}

		double dbl(String k) {
			try {
				return Double.parseDouble(str(k));
			} catch (Exception e) {
				return Double.NaN;
			}
		}

		/** http://host:port the request came in on. */
		String site() {
			return fileBase.substring(0, fileBase.length() - "/files".length());
		}

		/** Full URL of a stored key ("/upload/..."); full URLs and null pass through. */
		String url(String key) {
			return key == null || !key.startsWith("/") ? key : fileBase + key;
		}
	}
}
