package com.beldetor.util.upyun;

/** A failed UpYun upload: code is the HTTP or UpYun code (0 for an I/O error). */
public class UpYunException extends Exception {

	private static final long serialVersionUID = 1L;

	public final int code;

	public UpYunException(int code, String message) {
		super(message);
		this.code = code;
	}
}
