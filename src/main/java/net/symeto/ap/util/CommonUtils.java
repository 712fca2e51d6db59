package net.symeto.ap.util;

import java.io.UnsupportedEncodingException;

public class CommonUtils {

	/** The bytes decoded with charset; null stays null. */
	public static String newString(byte[] bytes, String charset) {
		if (bytes == null) {
			return null;
		}
		try {
			return new String(bytes, charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private CommonUtils() {
	}
}
