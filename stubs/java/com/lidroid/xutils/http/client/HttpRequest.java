/* Stand-in replacement for the xUtils 2 class com.lidroid.xutils.http.client.HttpRequest (only its HttpMethod enum), written from this app's calls. */
package com.lidroid.xutils.http.client;

public final class HttpRequest {
	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}
