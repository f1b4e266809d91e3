/*
 * Parses the whole body string into a JSONObject before calling onSuccess.
 */
package com.ellaza.android.http;

import org.json.JSONObject;

/**
 * 把响应体解析成 JSON 后交给 {@link #onSuccess(HttpResponse3)}; 读取或解析失败转为 onError
 */
public abstract class JsonResponseCallback extends RequestConfigurator {
	@Override
	public void onResponse(HttpResponse response) {
		JSONObject json;
		try {
			// Any failure, whether I/O or a body that is not a JSON object, goes to onError and
			// skips onSuccess.
			json = new JSONObject(response.getBodyString());
		} catch (Exception e) {
			onError(new HttpError(response.getRequest(), e));
			return;
		}
		onSuccess(new HttpResponse3(response, json));
	}

	protected abstract void onSuccess(HttpResponse3 response);
}
