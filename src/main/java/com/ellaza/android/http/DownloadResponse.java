/*
 * Wraps an HttpResponse so download callbacks read the body as a stream; code and request pass
 * through.
 */
package com.ellaza.android.http;

import java.io.InputStream;

/**
 * 下载的响应: 以流读取响应体
 */
public class DownloadResponse {
	private final HttpResponse response;

	public DownloadResponse(HttpResponse response) {
		this.response = response;
	}

	public RequestTask getRequest() {
		return response.getRequest();
	}

	public int getCode() {
		return response.getCode();
	}

	public InputStream getInputStream() {
		return response.getBodyStream();
	}
}
