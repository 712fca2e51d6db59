package com.beldetor.util;

import android.util.Base64;

public class BASE64Util {

	/** Base64 of the UTF-8 bytes, on one line. */
	public static String encryptBASE64(String data) throws Exception {
		return Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
	}
}
