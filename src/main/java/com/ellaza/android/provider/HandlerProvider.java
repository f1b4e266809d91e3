package com.ellaza.android.provider;

import com.ellaza.android.net.HttpHandler;

/**
 * 提供网络请求 Handler
 */
public interface HandlerProvider {

	/**
	 * 每次调用创建一个新的 Handler
	 */
	HttpHandler createHandler();
}
