/* Plain stand-in for the Sina Weibo SDK, written from this app's calls:
 * com.sina.weibo.sdk.utils.Utility (a fresh unique id for a shared object). */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
