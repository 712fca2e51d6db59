/* Plain stand-in for the Tencent QQ open SDK (sign-in and share are not rebuilt here), written from
 * this app's calls: com.tencent.connect.auth.QQToken, the QQ session (open id and access token)
 * that Tencent.login fills in and UserInfo reads. */
package com.tencent.connect.auth;

public class QQToken {
	private String openId;
	private String accessToken;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
