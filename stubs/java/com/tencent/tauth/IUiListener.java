/* Plain stand-in for the Tencent QQ open SDK (sign-in and share are not rebuilt here), written from
 * this app's calls: com.tencent.tauth.IUiListener, the listener that gets the answer of a QQ call. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
