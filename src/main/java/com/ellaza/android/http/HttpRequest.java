package com.ellaza.android.http;

import java.io.File;
import java.util.Map;

import okhttp3.RequestBody;

public interface HttpRequest {
	void setUrl(String url);
	String getUrl();
	void setMethod(HttpMethod method);
	HttpMethod getMethod();
	/**
	 * get 方式的参数会编码后拼在 url 之后。<br>
	 * post 方式的参数会加在 body 里。
	 */
	void addParam(String key, String value);
	Map<String, String> getParams();
	
	void addHeader(String key, String value);
	Map<String, String> getHeaders();

	/**
	 * 如果设置了文件参数，则使用 multipart 方式提交数据
	 */
	void addFile(String key, File file);
	/**
	 * Null until the first addFile; once it is non-null, a POST without an explicit body is sent
	 * as multipart.
	 */
	Map<String, File> getFiles();
	
	/**
	 * 设置请求体。
	 * 注意，使用 {@link #setBody(RequestBody)} 时，必须使用 post 方式，
	 * 因为 get 方式不含 body
	 */
	void setBody(RequestBody body);

	RequestBody getBody();
}
