/*
 * Base response holding a status code and the request that produced it. getStatusInfo turns code 0
 * into "" and any other code, for example 5, into "搜索失败，错误码：5".
 */
package com.ellaza.android.query.bean.response;

import java.io.Serializable;

/**
 * 搜索响应的基类：状态码（0 为成功）和产生它的请求
 */
public class BaseQueryResponse<R> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int statusCode;
	/** 不参与 json 解析和序列化 */
	private transient R currentRequest;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * 状态描述：成功时为空串，否则带状态码
	 */
	public String getStatusInfo() {
		return statusCode == 0 ? "" : "搜索失败，错误码：" + statusCode;
	}

	public R getCurrentRequest() {
		return currentRequest;
	}

	/**
	 * The request field is transient, so Java serialization drops it and it reads back as null.
	 */
	public void setCurrentRequest(R currentRequest) {
		this.currentRequest = currentRequest;
	}
}
