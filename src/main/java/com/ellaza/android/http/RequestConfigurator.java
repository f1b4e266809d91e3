/*
 * Per-request hooks: prepare the request, then receive either a response or an error.
 */
package com.ellaza.android.http;

/**
 * 配置请求并接收结果; 三个方法都在工作线程里调用
 */
public abstract class RequestConfigurator {
	public abstract void onPrepare(HttpRequest request);

	public abstract void onResponse(HttpResponse response);

	public abstract void onError(HttpError error);
}
