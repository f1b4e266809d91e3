/*
 * Pairs a response with its body parsed as a JSONObject; code and request read through to the
 * wrapped response.
 */
package com.ellaza.android.http;

import org.json.JSONObject;

/**
 * 响应体为 JSON 的响应
 */
public class HttpResponse3 {
	private final HttpResponse response;
	private final JSONObject json;

	public HttpResponse3(HttpResponse response, JSONObject json) {
		this.response = response;
		this.json = json;
	}

	public RequestTask getRequest() {
		return response.getRequest();
	}

	public int getCode() {
		return response.getCode();
	}

	public JSONObject getJson() {
		return json;
	}
}
