/*
 * Chooses RequestData for a request, or returns null to pass it on.
 */
package com.ellaza.android.http.router;

import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.client.RequestData;

/**
 * 为请求选择 RequestData; 不处理时返回 null
 */
public interface RequestInterceptor {
	RequestData intercept(HttpRequest request);
}
