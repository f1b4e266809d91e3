/*
 * Shared fallback RequestData with the default config and params.
 */
package com.ellaza.android.http.client;

/**
 * 没有拦截器认领的请求所用的 RequestData
 */
public class DefaultRequestData extends RequestData {
	public static final DefaultRequestData DEFAULT = new DefaultRequestData();
}
