/*
 * HTTP handler for weather and plate-number restriction requests; every instance is built with the
 * same task tag.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

/**
 * 天气与限行尾号请求的 HttpHandler
 */
public class WeatherHttpHandler extends HttpHandler {
	private static final String TASK_TAG = "WeatherTask";

	public WeatherHttpHandler(Context context) {
		super(TASK_TAG, context);
	}
}
