/*
 * Defines what request handlers read from an incoming request: the path, the parameters and
 * headers keyed in lowercase.
 */
package com.ellaza.android.bean.transport;

import java.util.Map;

/**
 * 服务端收到的请求
 */
public interface IRequest {
	/** 请求路径，不含参数 */
	String getPath();

	/** 查询参数与表单参数 */
	Map<String, String> getParams();

	String getParamValue(String key);

	/** 请求头，键为小写 */
	Map<String, String> getHeaders();
}
