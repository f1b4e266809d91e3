/*
 * Pairs a failed request with the exception that ended it, for onError handlers.
 */
package com.ellaza.android.http;

/**
 * 请求失败: 出错的请求及异常
 */
public class HttpError {
	private final RequestTask request;
	private final Throwable throwable;

	public HttpError(RequestTask request, Throwable throwable) {
		this.request = request;
		this.throwable = throwable;
	}

	public RequestTask getRequest() {
		return request;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
