/*
 * Common method, params and headers, with POST unless set otherwise. The maps are returned
 * directly, so callers fill them in place.
 */
package com.ellaza.android.http.client;

import com.ellaza.android.http.HttpMethod;

import java.util.HashMap;

/**
 * 路由给请求的公共参数: 请求方式、参数和请求头
 */
public class RequestParams {
	private HttpMethod method = HttpMethod.POST;
	private final HashMap<String, String> params = new HashMap<String, String>();
	private final HashMap<String, String> headers = new HashMap<String, String>();

	public HttpMethod getMethod() {
		return method;
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}
}
