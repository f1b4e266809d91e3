/*
 * Stores the HandlerProvider in a volatile static field; each setHandler call replaces the
 * previous one.
 */
package com.ellaza.android.util;

import com.ellaza.android.provider.HandlerProvider;

/**
 * 持有创建网络请求 Handler 的工厂，由应用启动时设置
 */
public class HttpHandlerHolder {

	private static volatile HandlerProvider handlerProvider;

	private HttpHandlerHolder() {
	}

	public static void setHandler(HandlerProvider provider) {
		handlerProvider = provider;
	}
}
