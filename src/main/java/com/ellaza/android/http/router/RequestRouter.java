/*
 * Asks interceptors in insertion order. The first non-null RequestData wins, and null means none
 * matched.
 */
package com.ellaza.android.http.router;

import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.client.RequestData;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按加入的顺序询问拦截器, 第一个给出 RequestData 的决定请求走哪个客户端
 */
public class RequestRouter {
	/**
	 * Copy-on-write, so interceptors can be added while route iterates on another thread.
	 */
	private final CopyOnWriteArrayList<RequestInterceptor> interceptors = new CopyOnWriteArrayList<RequestInterceptor>();

	public void addInterceptor(RequestInterceptor interceptor) {
		// Null interceptors are ignored.
		if (interceptor != null) {
			interceptors.add(interceptor);
		}
	}

	public RequestData route(HttpRequest request) {
		for (RequestInterceptor interceptor : interceptors) {
			RequestData rd = interceptor.intercept(request);
			if (rd != null) {
				return rd;
			}
		}
		return null;
	}
}
