/*
 * Runs search HTTP requests under the fixed task name QueryTask by passing that name and the
 * context to HttpHandler's constructor.
 */
package com.ellaza.android.query.net;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

/**
 * 搜索请求使用的 HttpHandler：在自己的任务名下执行
 */
public class QueryHttpHandler extends HttpHandler {
	private static final String TASK_NAME = "QueryTask";

	public QueryHttpHandler(Context context) {
		super(TASK_NAME, context);
	}
}
