/*
 * Splits responses by status: 2xx becomes a DownloadResponse, and anything else becomes an error.
 */
package com.ellaza.android.http;

/**
 * 下载回调: 成功的响应以 {@link DownloadResponse} 交出, 其它状态码转为 onError
 */
public abstract class FileDownloadCallback extends RequestConfigurator {
	@Override
	public void onResponse(HttpResponse response) {
		int code = response.getCode();
		// Example: 204 passes, while 304 or 404 becomes an IOException reading "HTTP 304" or "HTTP
		// 404".
		if (code < 200 || code >= 300) {
			onError(new HttpError(response.getRequest(), new java.io.IOException("HTTP " + code)));
			return;
		}
		onResponse(new DownloadResponse(response));
	}

	protected abstract void onResponse(DownloadResponse response);
}
