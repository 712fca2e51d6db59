package com.selmelia.base.wpcf.util;

import java.util.UUID;

public class UUIDUtils {

	/** A new unique id: a random UUID as 32 hex digits. */
	public static String createId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
