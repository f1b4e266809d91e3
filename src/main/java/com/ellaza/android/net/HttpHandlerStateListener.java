package com.ellaza.android.net;

/**
 * 旧接口：请求的 HTTP 状态监听，在 {@link HttpConnectionListener#downloadEnd} 之前回调。
 */
public interface HttpHandlerStateListener {
	void setHttpResponseState(HttpHandler http, int state);
}
