package com.ellaza.android.net;

/**
 * 接口扩展，请求监听器。外部管理，内部调用。<br>
 * 测试使用
 * 
 */
public interface IRequestListener {
	/**
	 * 修正请求内容，如更改请求路径
	 * 
	 * @param aHandler
	 */
	void setTestEnvironment(IHttpHandler aHandler);
}
