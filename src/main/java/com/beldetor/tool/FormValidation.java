/*
 * Checks form input against two precompiled regular expressions; each check returns false for null
 * instead of throwing.
 */
package com.beldetor.tool;

import java.util.regex.Pattern;

public class FormValidation {

	private static final Pattern PWD = Pattern.compile("[A-Za-z0-9]{6,16}");

	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");

	/** 6-16 letters and digits. */
	public static boolean isPwd(String pwd) {
		return pwd != null && PWD.matcher(pwd).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
