/*
 * Holds one client config and one set of common params. getConfig and getClientConfig return the
 * same object.
 */
package com.ellaza.android.http.client;

/**
 * 请求走的客户端配置及公共参数
 */
public class RequestData {
	private final ClientConfig clientConfig = new ClientConfig();
	private final RequestParams requestParams = new RequestParams();

	public ClientConfig getClientConfig() {
		return clientConfig;
	}

	public ClientConfig getConfig() {
		return clientConfig;
	}

	public RequestParams getRequestParams() {
		return requestParams;
	}
}
