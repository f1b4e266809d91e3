/*
 * Timeouts in milliseconds plus interceptor classes, used as a value key. equals and hashCode
 * cover all four fields, so equal configs can map to one client.
 */
package com.ellaza.android.http.client;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端配置: 超时(毫秒)和拦截器类。相同配置共用一个客户端
 */
public class ClientConfig {
	private long connectTimeout = 15000;
	private long readTimeout = 15000;
	private long writeTimeout = 15000;
	private final List<Class> interceptorClasses = new ArrayList<Class>();

	public long getConnectTimeout() {
		return connectTimeout;
	}

	public long getReadTimeout() {
		return readTimeout;
	}

	public long getWriteTimeout() {
		return writeTimeout;
	}

	public List<Class> getInterceptorClasses() {
		return interceptorClasses;
	}

	public void addInterceptor(Class clazz) {
		// Duplicates are ignored, and the order of first addition is kept.
		if (!interceptorClasses.contains(clazz)) {
			interceptorClasses.add(clazz);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ClientConfig)) return false;
		ClientConfig that = (ClientConfig) o;
		// Interceptor order counts: [A, B] and [B, A] are not equal.
		return connectTimeout == that.connectTimeout && readTimeout == that.readTimeout
				&& writeTimeout == that.writeTimeout && interceptorClasses.equals(that.interceptorClasses);
	}

	@Override
	public int hashCode() {
		// Folds each 64-bit timeout into 32 bits the same way Long.hashCode does, then combines
		// the parts with factor 31.
		int result = (int) (connectTimeout ^ (connectTimeout >>> 32));
		result = 31 * result + (int) (readTimeout ^ (readTimeout >>> 32));
		result = 31 * result + (int) (writeTimeout ^ (writeTimeout >>> 32));
		return 31 * result + interceptorClasses.hashCode();
	}
}
