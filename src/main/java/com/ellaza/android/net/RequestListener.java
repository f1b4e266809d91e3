/*
 * Hook that receives a request spec before the request is built, so its fields can still be
 * changed.
 */
package com.ellaza.android.net;

/**
 * 请求构建之前的监听, 可以修改请求
 */
public interface RequestListener {
	void onBefore(RequestSpec request);
}
