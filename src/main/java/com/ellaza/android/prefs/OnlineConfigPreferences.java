/*
 * Fetches a configuration text from downloadUrl and turns it into key/value entries. download()
 * issues an uncached GET with gzip enabled, made conditional on the recorded Last-Modified time
 * when one exists. On HTTP 200 it passes the body and the new Last-Modified header to refresh().
 * parser() splits the content into items, splits each item into a key and a value, and saves the
 * pair through the editor it is given.
 */
package com.ellaza.android.prefs;

import android.content.SharedPreferences;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.preferences.OnlineSharedPreferencesWrapper;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerFactory;

import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;

/**
 * 在线配置基类，子类需要提供（保存的文件名、默认值、在线地址），子类可以重写 parser() 方法以便实现更复杂的在线配置
 * 
 */
public abstract class OnlineConfigPreferences extends
		OnlineSharedPreferencesWrapper {

	/**
	 * 传入保存的文件名、缓存类型、数据url
	 * @param name，配置文件的名字
	 * @param cacheType，更新时的缓存类型
	 * @param downloadUrl，更新的url
	 */
	public OnlineConfigPreferences(String name, int cacheType, String downloadUrl) {
		super(name, cacheType, downloadUrl);
	}

	/**
	 * 键值对之间的分隔符
	 */
	public static final String keyValueSeparator = "!---key-value---!";

	/**
	 * 条目之间的分隔符
	 */
	public static final String itemSeparator = "!---item---!";

	@Override
	public void download() {
		final HttpHandler httpHandler = HttpHandlerFactory.getInstance().createHandler();
		httpHandler.setCacheType(HttpHandler.CacheType.NOCACHE);
		httpHandler.setGzipEnabled(true);
		httpHandler.setRequest(downloadUrl, HttpHandler.HttpRequestType.GET);
		String lastModified = getRecordedOnlineTime();
		if (lastModified != null) {
			httpHandler.addHeader("If-Modified-Since", lastModified);
		}
		httpHandler.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int status, String contentType,
					byte[] datas) {
				if (Log.isLoggable(LogTag.ONLINE_CONFIG, Log.VERBOSE)) {
					String this1 = String.valueOf(this);
					Log.d(
						LogTag.ONLINE_CONFIG,
							" -->> , this = "
									+ this1 + ", responseCode = " + status);
				}
				// Any other status, including 304 Not Modified, is ignored here.
				if (status == HttpURLConnection.HTTP_OK) {
					HttpResponse response = httpHandler.getResponse();

					String newLastModified = null;
					if (response != null && response.containsHeader("Last-Modified")) {
						newLastModified = response
								.getHeaders("Last-Modified")[0].getValue();
					}

					// new String(byte[]) decodes the body with the platform default charset.
					OnlineConfigPreferences.this.refresh(new String(datas), newLastModified);
				}
			}
		});
		httpHandler.startGroupRequest();
	}

	@Override
	public void parser(SharedPreferences.Editor editor, String content) {
		if (Log.isLoggable(LogTag.ONLINE_CONFIG, Log.VERBOSE)) {
			String this1 = String.valueOf(this);
			Log.d(
				LogTag.ONLINE_CONFIG,
					" -->> , this = "
							+ this1 + ", content = " + content);
		}
		if (!StringUtil.isNull(content)) {
			// Neither separator contains regex metacharacters, so split matches them literally.
			// Items that lack keyValueSeparator are skipped.
			String[] items = content.split(itemSeparator);
			for (String item : items) {
				if (item.contains(keyValueSeparator)) {
					// The limit of -1 keeps an empty value, so "k" followed by the separator and
					// nothing else gives ["k", ""]. A second separator in the same item produces a
					// third part, which is ignored.
					String[] pair = item.split(keyValueSeparator, -1);
					save(editor, pair[0], pair[1]);
				}
			}
		}
	}

}
