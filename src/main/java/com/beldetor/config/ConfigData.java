package com.beldetor.config;

/**
 * Server addresses and keys. The addresses are settings (system properties) that point at this
 * machine; see the README.
 */
public class ConfigData {

	/** Backend base, without a trailing "/"; paths start with "/". */
	public static String HOST = System.getProperty("beldetor.host", "http://127.0.0.1:8090");

	/** Base URL of uploaded files; the stored key ("/upload/...") is appended. */
	public static String SERVER_IP_UPYUN = System.getProperty("beldetor.upyun", HOST + "/files");

	/** UpYun form API: files are posted to UPYUN_API + "/" + bucket. */
	public static String UPYUN_API = System.getProperty("beldetor.upyun.api", HOST + "/upyun");

	/** Chat socket server, host:port. */
	public static String SERVER_IP_PROT = System.getProperty("beldetor.socket", "127.0.0.1:8091");

	public static String BUCKET = "beldetor";

	/** Form API secret: signature = md5(policy + "&" + API_KEY_UPYUN). */
	public static String API_KEY_UPYUN = System.getProperty("beldetor.upyun.key", "standin-form-key");

	/** Expiry of upload policies, epoch seconds (30 days after start). */
	public static long EXPIRATION = System.currentTimeMillis() / 1000 + 30L * 24 * 60 * 60;

	public static String BAIDU_API_KEY = "beldetor-push-key";

	/** Web pages of the app (share links), ending with "/". */
	public static String WEB_APP_URL = HOST + "/";

	/** DES key of share links. */
	public static String WEB_APP_SECRET_KEY = "bd7Kx2Qm";
}
