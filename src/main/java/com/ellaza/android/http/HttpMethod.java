/*
 * Request methods; RequestParams defaults to POST.
 */
package com.ellaza.android.http;

/**
 * 请求方式
 */
public enum HttpMethod {
	GET, POST
}
