/*
 * Adds onRequest, which receives the NormalQueryRequest itself, to the QueryListener callbacks.
 */
package com.ellaza.android.query;

import com.ellaza.android.query.bean.request.NormalQueryRequest;

/**
 * 除了结果外还要在请求发出时得到通知的监听器
 */
public interface QueryRequestListener extends QueryListener {
	void onRequest(NormalQueryRequest request);
}
