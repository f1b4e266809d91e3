/*
 * An HttpHandler for statistics uploads, made with the fixed task tag StatisticsTask and a
 * context.
 */
package com.ellaza.android.statistics.transmit;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

/**
 * 统计数据的上传请求
 */
public class StaticsHttpHandler extends HttpHandler {

	private static final String TASK_TAG = "StatisticsTask";

	public StaticsHttpHandler(Context context) {
		super(TASK_TAG, context);
	}
}
