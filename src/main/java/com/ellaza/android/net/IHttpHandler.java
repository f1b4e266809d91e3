package com.ellaza.android.net;

import java.util.Map;

/**
 * 所有使用Http请求的类都要实现该接口，提供request使用的参数。
 * 
 */
public interface IHttpHandler {

	/**
	 * 获取http的请求路径
	 * 
	 * @return
	 */
	public abstract String getRequestUrl();

	/**
	 * 设置请求路径，具体情况由子类来处理<br>
	 * 如：监听器在拦截请求时，将请求的路径进行更改<br>
	 * IHttpHandler在拦截请求时，将请求的路径进行更改<br>
	 * IHttpHandler有额外的数据需要根据新的请求路径解析出来时
	 * 
	 * @param url
	 */
	public abstract void setRequestUrl(String url);

	/**
	 * 获取http的请求方式
	 * 
	 * @return
	 */
	public abstract String getHttpMethod();

	/**
	 * 获取http的请求Post参数
	 * 
	 * @return
	 */
	public abstract Map<String, String> getPostParams();

}
