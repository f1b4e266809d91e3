/*
 * Builds and sends a search request. Fields that a subclass declares with @ParamField are read by
 * reflection into a parameter map, on top of the app-wide parameters. That map becomes the query
 * string after baseUrl/serviceName. execute() sends the request through an HttpHandler, parses an
 * HTTP 200 body into the response class named as the subclass's type argument, and passes the
 * result to the QueryListener. So serviceName and the listener must be set before execute().
 */
package com.ellaza.android.query.bean.request;

import android.content.Context;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.PoiQueryParser;
import com.ellaza.android.query.bean.response.BaseQueryResponse;
import com.ellaza.android.net.HttpHandlerFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.Format;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 搜索请求抽象类
 */
public abstract class BaseQueryRequest<T extends BaseQueryResponse> {
	protected Context context;
	/**
	 * Default endpoint; setBaseUrl replaces it, and getServiceUrl joins it to serviceName with a
	 * single '/'.
	 */
	private String baseUrl = "https://search.example/search2015";
	//服务名称，严格按照接口可以进行设置
	private String serviceName;

	/**
	 * Rebuilt from scratch on every getQueryParams call, so the same map object is cleared and
	 * refilled each time.
	 */
	private Map<String, Object> queryParams;// 参数，在发送时进行拼接
	/**
	 * Merged in before the annotated fields, so a field with the same parameter name overrides the
	 * value from here.
	 */
	private Map<String, Object> applayParams;// 应用程序配置的通用参数
	private QueryListener queryListener;// 查询监听器，用来监听查询结果
	private HttpHandler.HttpRequestType httpRequestType;
	/**
	 * Resolved once in the constructor and handed to PoiQueryParser to pick the response type.
	 */
	private Class<T> clazz;
	/**
	 * Null means execute() never calls setGroup.
	 */
	private String httpGroupName = null;// 设置http请求分组,可以更好的对http请求进行管理,如果该值为空,则该请求不参与任何分组管理

	//参数缓存器，用来存放预先放置的参数，对应key-value格式，请在成功后取出
	private HashMap<String,Object> callerParam = new HashMap<String, Object>();
	/**
	 * The concrete class must directly extend BaseQueryRequest with a concrete type argument, e.g.
	 * extends BaseQueryRequest<SimpleQueryResponse>. Otherwise getGenericSuperclass() is not a
	 * ParameterizedType and the cast throws ClassCastException.
	 */
	public BaseQueryRequest(Context context) {
		this.context = context;;
		//获取需要转换的类型
		clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public void setHttpRequestType(HttpHandler.HttpRequestType httpRequestType) {
		this.httpRequestType = httpRequestType;
	}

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

	protected Context getContext() {
		return context;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getServiceUrl() {
		// MessageFormat prints a null serviceName as "null", giving ".../search2015/null".
		StringBuilder serviceUrlBuild = new StringBuilder(MessageFormat.format("{0}/{1}", baseUrl, getServiceName()));
		Map<String, Object> queryParams = getQueryParams();
		if (queryParams != null && queryParams.size() != 0) {
			serviceUrlBuild.append("?");
			Set<Entry<String, Object>> entrySet = queryParams.entrySet();
			for (Entry<String, Object> entry : entrySet) {
				// Values are appended as they are; any URL encoding has already been applied in
				// getQueryParams. The order follows HashMap iteration and is not fixed.
				serviceUrlBuild.append(entry.getKey()).append("=")
						.append(entry.getValue()).append("&");
			}
			// Drops the trailing '&' left by the loop, e.g. "?a=1&b=2&" becomes "?a=1&b=2".
			serviceUrlBuild.deleteCharAt(serviceUrlBuild.length() - 1);
			if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
				Log.d(LogTag.QUERY, " -->> ");
			}
		}
		return serviceUrlBuild.toString();
	}

	/**
	 * 解析并获取请求参数
	 */
	public Map<String, Object> getQueryParams() {

		if (queryParams == null) {
			queryParams = new HashMap<String, Object>();
		}
		// 清除掉请求参数
		queryParams.clear();
		if (applayParams != null && applayParams.size() != 0) {
			queryParams.putAll(applayParams);
		}
		Class<? extends BaseQueryRequest> searchClass = getClass();
		// Only fields declared in the runtime class itself are scanned; annotated fields inherited
		// from an intermediate superclass are ignored.
		Field[] fields = searchClass.getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				ParamField pf = field.getAnnotation(ParamField.class);
				Object obj = null;
				try {
					if (pf != null) {
						// Needed so private annotated fields can be read.
						field.setAccessible(true);
						obj = field.get(this);
						// 不为null参数放入返回列表
						if (obj != null) {
							// Numbers in a plain {0} argument are passed as their string form, so
							// no locale grouping separators are added.
							MessageFormat mf = new MessageFormat(pf.format());
							Format[] argFormats = mf.getFormatsByArgumentIndex();
							// An Integer 12345 under "{0}" would otherwise be formatted with
							// locale grouping as "12,345". A pattern with its own number style,
							// such as "{0,number,#}", has a non-null format and is left to
							// MessageFormat.
							boolean plainNumber = obj instanceof Number
									&& (argFormats.length == 0 || argFormats[0] == null);
							String formatValue = mf.format(new Object[] {
									plainNumber ? String.valueOf(obj) : obj });
							// raw wins over encode, so a raw field is never URL-encoded even if
							// encode() is true.
							if (!pf.raw() && pf.encode()) {
								// 需要进行编码
								formatValue = URLEncoder.encode(formatValue,
										"utf-8");
							}
							queryParams.put(pf.name(), formatValue);
						} else {
							//必需参数但是为空
							if (pf != null && pf.required()) {
								// Thrown inside the try, so the catch below wraps it again and the
								// caller sees it as the cause.
								throw new RuntimeException("请求参数"
										+ field.getName() + "不可以为空");
							}
						}
					}
				} catch (Exception e) {
					if (Log.isLoggable(LogTag.QUERY, Log.DEBUG))
						Log.i(LogTag.QUERY, "参数解析异常");
					// Any failure, including a missing required field, stops the whole build as a
					// RuntimeException.
					throw new RuntimeException(e);
				}
			}
		}
		return queryParams;
	}

	/**
	 * 构建完成QueryRequest后需要调用该方法发送请求
	 */
	public void execute() {
		HttpHandler httpHandler = HttpHandlerFactory.getInstance().createHandler();
		// Falls back to POST when setHttpRequestType was never called.
		HttpHandler.HttpRequestType requestType = httpRequestType;
		if (requestType == null) {
			requestType = HttpHandler.HttpRequestType.POST;
		}
		// 设置url
		httpHandler.setRequest(getServiceUrl(), requestType);
		// Added to every request, in addition to the query string built from the fields.
		httpHandler.addParam("is_country_search","true");
		httpHandler.setGzipEnabled(true);
		if (httpGroupName != null) {
			httpHandler.setGroup(httpGroupName);
		}
		httpHandler.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int resultCode, String headers, byte[] result) {
				// Any other status, or a null body, ends here with no listener callback at all.
				if (resultCode == HttpURLConnection.HTTP_OK && result != null) {
					try {
						BaseQueryResponse queryResponse = PoiQueryParser.parseResponse(
								new String(result, "utf-8"), clazz,BaseQueryRequest.this);
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY,  " -->> "+"获取专题数据 ");
						}
						// queryListener must already be set, or this throws NullPointerException.
						queryListener.onResult(queryResponse);
					} catch (UnsupportedEncodingException e) {
						if (Log.isLoggable(LogTag.QUERY, Log.DEBUG))
							Log.i(LogTag.QUERY, "result字符串转换异常");
						e.printStackTrace();
					}

				}
			}
		});
		httpHandler.startGroupRequest();

	};
	/**
	 * Values kept here are never sent; they stay on the request so they can be read back with
	 * getCallerParam once the result arrives.
	 */
	public void putCallerParam(String param, Object value){
		callerParam.put(param,value);
	}
	public void putCallerParam(HashMap<String,Object> callerparam){
		callerParam.putAll(callerparam);
	}
	public  Object getCallerParam(String param){
		return  callerParam.get(param);
	}
	public void setHttpGroupName(String httpGroupName) {
		this.httpGroupName = httpGroupName;
	}
}
