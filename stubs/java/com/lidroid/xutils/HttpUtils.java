/* Stand-in replacement for the xUtils 2 class com.lidroid.xutils.HttpUtils, written from this app's calls:
 * real HTTP through HttpURLConnection on worker threads, callbacks on the main looper. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});
	private static final AtomicInteger PENDING = new AtomicInteger();
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE);

	private int connectTimeout = 15000;
	private int readTimeout = 15000;

	public HttpUtils() {
	}

	/** Requests whose answer or failure is not yet posted to the main looper. */
	public static int pending() {
		return PENDING.get();
	}

	/** Connect timeout in ms. */
	public HttpUtils configTimeout(int timeout) {
		connectTimeout = timeout;
		return this;
	}

	/** Read timeout in ms. */
	public HttpUtils configSoTimeout(int timeout) {
		readTimeout = timeout;
		return this;
	}

	/** Sends the request; onSuccess gets the body decoded as text (charset of the answer, else UTF-8). */
	public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		// Each call reaches the network; xUtils 2 answers a repeated GET from its memory cache, 60
		// seconds by default.
		execute(method, url, params, null, callBack);
	}

	/** GETs url into the file target (parent folders are created); onSuccess gets that File. */
	public void download(String url, String target, RequestCallBack<File> callBack) {
		execute(HttpMethod.GET, url, null, new File(target), callBack);
	}

	private <T> void execute(final HttpMethod method, final String url, final RequestParams params, final File target,
			final RequestCallBack<T> callBack) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callBack.onStart();
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
		}
		PENDING.incrementAndGet();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final ResponseInfo<T> info = request(method, url, params, target, callBack);
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final HttpException e) {
					fail(callBack, e);
				} catch (IOException e) {
					fail(callBack, new HttpException(e));
				} catch (RuntimeException e) {
					fail(callBack, new HttpException(e));
				} finally {
					PENDING.decrementAndGet();
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private <T> ResponseInfo<T> request(HttpMethod method, String url, RequestParams params, File target,
			final RequestCallBack<T> callBack) throws IOException, HttpException {
		String query = "";
		byte[] body = null;
		if (params != null && method == HttpMethod.GET) {
			query = params.getBodyString();
		} else if (method == HttpMethod.POST) {
			body = (params == null ? "" : params.getBodyString()).getBytes("UTF-8");
		}
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		// Only one attempt is made, and any failure goes straight to onFailure, whereas xUtils 2
		// retries some failed requests, up to 3 times by default.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod(method.name());
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 300 || code < 0) {
				String reason = conn.getResponseMessage();
				throw new HttpException(code, reason != null ? reason : "HTTP " + code);
			}
			final long total = conn.getContentLength();
			if (target != null) {
				File dir = target.getAbsoluteFile().getParentFile();
				if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
					throw new IOException("cannot create " + dir);
				}
				OutputStream out = new FileOutputStream(target);
				try {
					copy(conn.getInputStream(), out, total, callBack);
				} finally {
					out.close();
				}
				return new ResponseInfo<T>((T) target);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(conn.getInputStream(), out, total, callBack);
			String charset = "UTF-8";
			String type = conn.getContentType();
			Matcher m = type == null ? null : CHARSET.matcher(type);
			if (m != null && m.find()) {
				charset = m.group(1);
			}
			return new ResponseInfo<T>((T) out.toString(charset));
		} finally {
			conn.disconnect();
		}
	}

	/** Copies the answer, reporting progress at most every 200 ms and once at the end. */
	private static void copy(InputStream in, OutputStream out, final long total, final RequestCallBack<?> callBack)
			throws IOException {
		try {
			byte[] buf = new byte[8192];
			long current = 0;
			long last = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				// The interval is a fixed 200 ms, whereas xUtils 2 uses the callback's rate, 1000
				// ms by default.
				if (now - last >= 200) {
					last = now;
					progress(callBack, total, current);
				}
			}
			progress(callBack, total, current);
		} finally {
			in.close();
		}
	}

	private static void progress(final RequestCallBack<?> callBack, final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private static void fail(final RequestCallBack<?> callBack, final HttpException e) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, e.getMessage());
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
