/*
 * Starts at most one MapHttpHandler request at a time, using a static flag and handler shared by
 * every caller. Both loadServiceUrl paths skip the request when isRunning is set. The shown code
 * clears that flag only in sotpHttp, which also cancels the last handler, so sotpHttp must be
 * called before another request can start.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Context;

import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpHandler;

import java.util.HashMap;

public class WebViewNetUtil {
	private static boolean isRunning = false;
	private static HttpHandler http = null;
	public static void loadServiceUrl(String requestData,Context mContext,HttpHandler.ResponseListener listener){
		// Defaults to POST, a one-hour cache and gzip on.
		loadServiceUrl(requestData, mContext, listener, HttpHandler.HttpRequestType.POST,
				HttpHandler.CacheType.ONE_HOUR, true);
	}
	public static void loadServiceUrl(String requestData,Context mContext,HttpHandler.ResponseListener listener,HttpHandler.HttpRequestType type,HttpHandler.CacheType cacheType,boolean gzip){
		if (!isRunning) {
			isRunning = true;
			http = new MapHttpHandler(mContext);
			http.setRequest(requestData, type);
			http.setCacheType(cacheType);
			http.setGzipEnabled(gzip);
			http.setResponseListener(listener);
			http.execute();
			
		}
	}
	/**
	 * Uses the same defaults as the short overload, and sends params as request headers.
	 */
	public static void loadServiceUrl(String requestData, Context mContext,
			HttpHandler.ResponseListener listener, HashMap<String, String> params) {
		if (!isRunning) {
			isRunning = true;
			http = new MapHttpHandler(mContext);
			http.setRequest(requestData, HttpHandler.HttpRequestType.POST);
			http.setCacheType(HttpHandler.CacheType.ONE_HOUR);
			http.setGzipEnabled(true);
			http.setHeaders(params);
			http.setResponseListener(listener);
			http.execute();
		}
	}
	public static void sotpHttp(){
		isRunning = false;
		if(http!=null){
			http.cancel(true);
		}
	}
}
