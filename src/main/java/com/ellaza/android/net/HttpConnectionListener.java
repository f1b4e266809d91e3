package com.ellaza.android.net;

/**
 * 旧接口：请求结束的监听。data 为请求成功（200）时的结果，按 {@link HttpHandler#setRequestType(int)}
 * 为 String 或 byte[]；失败时为 null。
 */
public interface HttpConnectionListener {
	void downloadEnd(HttpHandler http, Object data);
}
