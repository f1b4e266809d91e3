package com.ellaza.android.query.bean.response;

import com.ellaza.android.query.bean.request.BaseQueryRequest;

/**
 * 搜索响应基类：状态码和发出该响应的请求
 */
public class BaseQueryResponse<T extends BaseQueryRequest> {

	/** 状态码，由搜索过程设置 */
	private int statusCode;

	/** 发出该响应的请求，解析完成后设置 */
	private T currentRequest;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * 状态说明
	 */
	public String getStatusInfo() {
		return "错误码：" + statusCode;
	}

	public T getCurrentRequest() {
		return currentRequest;
	}

	public void setCurrentRequest(T currentRequest) {
		this.currentRequest = currentRequest;
	}
}
