package com.beldetor.util.upyun;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;

/** Policy and signature of UpYun form uploads. */
public class UpYunUtils {

	/** Base64 of the JSON {"bucket", "expiration", "save-key"}. */
	public static String makePolicy(String saveKey, long expiration, String bucket) throws UpYunException {
		if (saveKey == null || bucket == null) {
			throw new UpYunException(0, "save-key and bucket are required");
		}
		JSONObject json = new JSONObject();
		json.put("bucket", bucket);
		json.put("expiration", expiration);
		json.put("save-key", saveKey);
		try {
			return Base64.encodeToString(json.toJSONString().getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new UpYunException(0, e.getMessage());
		}
	}

	/** md5 of the text as lowercase hex. */
	public static String signature(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
