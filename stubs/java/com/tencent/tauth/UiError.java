/* Plain stand-in for the Tencent QQ open SDK (sign-in and share are not rebuilt here), written from
 * this app's calls: com.tencent.tauth.UiError, the error handed to IUiListener.onError. */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
