/*
 * Builds a request URL from a service name plus parameters read by reflection from annotated
 * subclass fields, sends it as a gzip-enabled POST, and passes the parsed response to a listener.
 * Each concrete subclass binds T to a response type, which the constructor captures so the parser
 * knows which class to build. execute calls getServiceUrl, which calls getQueryParams, so field
 * values are read at the moment execute runs, and the listener must be set before the response
 * arrives.
 */
package com.ellaza.android.query.bean.request;

import android.content.Context;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.JsonParser;
import com.ellaza.android.query.bean.response.QueryResponse;
import com.ellaza.android.query.net.QueryHttpHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public abstract class QueryRequest<T extends QueryResponse> {

	public QueryRequest(Context context) {
		this.context = context;
		// The subclass must extend QueryRequest directly with a concrete type argument, e.g. class
		// X extends QueryRequest<PoiQueryResponse>; a deeper subclass or an unbound T makes one of
		// these casts throw ClassCastException.
		ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
		clazz = (Class<T>) pt.getActualTypeArguments()[0];
	}
	protected Context context;
	private String baseUrl = "http://wireless.ellaza.com/search2015";
	private String serviceName;
	private QueryListener queryListener;
	private Class<T> clazz;
	private String httpGroupName = null;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public QueryListener getQueryListener() {
		return queryListener;
	}
	
	public void setQueryListener(QueryListener queryListener) {
		this.queryListener = queryListener;
	}

	/** 返回注册Context */
	protected Context getContext() {
		return this.context;
	}

	public String getServiceUrl() {
		// MessageFormat writes a null service name as the text "null"; parameters go into the URL
		// even though execute sends a POST, in HashMap order, which is not fixed.
		StringBuilder urlBuffer = new StringBuilder(MessageFormat.format("{0}/{1}", baseUrl, getServiceName()));

		Map<String, Object> queryParams = getQueryParams();
		if (queryParams != null && queryParams.size() != 0) {
			urlBuffer.append("?");
			for (Map.Entry<String, Object> entry : queryParams.entrySet()) {
				urlBuffer.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
			// Drops the trailing "&" left after the last pair, so "?a=1&b=2&" becomes "?a=1&b=2";
			// values are only URL-encoded where needEncode is set.
			urlBuffer.deleteCharAt(urlBuffer.length() - 1);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> ");
			}
		}
		return urlBuffer.toString();
	}

	private Map<String, Object> queryParams;
	private Map<String, Object> applayParams;

	public Map<String, Object> getQueryParams() {
		if (queryParams == null) {
			queryParams = new HashMap<String, Object>();
		}
		// The same map object is reused and cleared on every call, so a map returned earlier
		// changes when this runs again.
		queryParams.clear();
		if (applayParams != null && applayParams.size() != 0) {
			// These extra entries go in first, so an annotated field with the same key replaces
			// them.
			queryParams.putAll(applayParams);
		}
		// Only fields declared on the runtime class itself are scanned; annotated fields in an
		// intermediate superclass are ignored.
		Field[] fields = getClass().getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				QueryRequestParam reqParam = field.getAnnotation(QueryRequestParam.class);
				if (reqParam == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(this);
					if (value == null) {
						if (reqParam != null && !reqParam.allowNull()) {
							// The catch below catches this throw and rethrows it wrapped in a
							// second RuntimeException.
							throw new RuntimeException("请求参数" + field.getName() + "不可以为空");
						}
					} else {
						// MessageFormat formats numbers by locale, so a number with the default "{0}"
						// is passed as its string form: 12345 stays "12345", not "12,345".
						value = MessageFormat.format(reqParam.paramFormat(),
								value instanceof Number && "{0}".equals(reqParam.paramFormat()) ? String.valueOf(value) : value);
						if (!reqParam.isMd5() && reqParam.needEncode()) {
							// Encoding is skipped when isMd5 is set, even if needEncode is true;
							// the cast holds because format returns a String.
							value = URLEncoder.encode((String) value, "utf-8");
						}
						// The annotation's value, not the field name, becomes the URL key.
						queryParams.put(reqParam.value(), value);
					}
				} catch (Exception e) {
					if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
						Log.i(LogTag.QUERY, "参数解析异常");
					}
					throw new RuntimeException(e);
				}
			}
		}
		return queryParams;
	}

	/** 执行请求 */
	public void execute() {
		HttpHandler httpHandler = new QueryHttpHandler(getContext());
		httpHandler.setRequest(getServiceUrl(), HttpHandler.HttpRequestType.POST);
		httpHandler.setGzipEnabled(true);
		if (httpGroupName != null) {
			httpHandler.setGroup(httpGroupName);
		}
		httpHandler.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int responseCode, String responseStatusLine, byte[] result) {
				// Any other status, or a null body, is dropped without calling the listener.
				if (responseCode == 200 && result != null) {
					try {
						String reString = new String(result, "utf-8");
						JsonParser<T> parser = new JsonParser<T>();
						T query = parser.Parse(reString, clazz, QueryRequest.this);
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, " -->> " + "获取专题数据 ");
						}
						// queryListener must be non-null by now, or this throws
						// NullPointerException inside the callback.
						queryListener.onResult(query);
					} catch (UnsupportedEncodingException e) {
						if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
							Log.i(LogTag.QUERY, "result字符串转换异常");
						}
						e.printStackTrace();
					}
				}
			}
		});
		httpHandler.execute();
	}

	public void setHttpGroupName(String name) {
		this.httpGroupName = name;
	}
}
