/*
 * Builds a share link by appending encoded parameters to a base URL, then trades it for a short
 * link and passes the result to a callback. Call addParam in order, then execute. The listener
 * accepts a plain URL body or the first URL string in a JSON reply, and falls back to the long URL
 * on any failure.
 */
package com.ellaza.android.util;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerFactory;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 分享链接：在网页地址后拼接参数，再通过短链接服务换成短链接；换取失败时使用原链接。
 * 结果在主线程回调。
 */
public class ShareUrlBuilder {

	/**
	 * 链接生成后的回调（主线程）
	 */
	public interface Callback {
		void onUrlReady(String url);
	}

	private final StringBuilder url;
	private final Callback callback;

	public ShareUrlBuilder(String baseUrl, Callback callback) {
		this.url = new StringBuilder(baseUrl);
		this.callback = callback;
	}

	/**
	 * 添加参数
	 * 
	 * @param key
	 *            带分隔符的参数名，如“#name”、“&lat”
	 * @param value
	 *            参数值，按UTF-8编码
	 */
	public void addParam(String key, String value) {
		// No separator is inserted, so the key must carry its own "&" or "#". A null value yields
		// an empty value: addParam("&lat", null) appends "&lat=".
		url.append(key).append('=').append(encode(value));
	}

	/**
	 * 请求短链接，完成后回调
	 */
	public void execute() {
		final String longUrl = url.toString();
		HttpHandler handler = HttpHandlerFactory.getInstance().createHandler();
		// The whole long URL is encoded again, so it travels as one query value of the short-link
		// API.
		handler.setRequest(ApiUrls.shortUrlApi + encode(longUrl), HttpHandler.HttpRequestType.GET);
		handler.setCacheType(HttpHandler.CacheType.NOCACHE);
		handler.setGzipEnabled(false);
		handler.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int statusCode, String statusDesc, byte[] response) {
				String shortUrl = null;
				// A non-200 status or a null or empty body leaves shortUrl null, so the long URL
				// is used.
				if (statusCode == HttpURLConnection.HTTP_OK && response != null && response.length > 0) {
					shortUrl = parseShortUrl(new String(response));
				}
				if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
					Log.d(LogTag.UI, " -->> statusCode = " + statusCode + ", shortUrl = " + shortUrl);
				}
				notifyReady(TextUtils.isEmpty(shortUrl) ? longUrl : shortUrl);
			}
		});
		handler.execute();
	}

	private void notifyReady(final String result) {
		if (callback == null) {
			return;
		}
		// The callback runs on GlobalUtil's handler, not on the thread that delivered the
		// response. Without a callback nothing is posted.
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				callback.onUrlReady(result);
			}
		});
	}

	/**
	 * 服务返回的短链接：返回内容本身是链接，或json中的链接值
	 */
	private static String parseShortUrl(String body) {
		String text = body.trim();
		// A reply that starts with "http" after trimming is taken as-is. Anything else is parsed
		// as JSON, and a parse error gives null.
		if (text.startsWith("http")) {
			return text;
		}
		try {
			JSONObject json = new JSONObject(text);
			return findUrl(json);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Searches depth-first in key order, descending into nested objects but not arrays, and
	 * returns the first string starting with "http". Returns null if none is found.
	 */
	private static String findUrl(JSONObject json) {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			Object value = json.opt(keys.next());
			if (value instanceof String && ((String) value).startsWith("http")) {
				return (String) value;
			}
			if (value instanceof JSONObject) {
				String found = findUrl((JSONObject) value);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
