/*
 * Response type for QueryRequest searches; it adds only its own serialVersionUID to
 * BaseQueryResponse.
 */
package com.ellaza.android.query.bean.response;

import com.ellaza.android.query.bean.request.QueryRequest;

/**
 * 专题搜索（{@link QueryRequest}）响应的基类，由 json 解析得到
 */
public class QueryResponse extends BaseQueryResponse<QueryRequest> {

	private static final long serialVersionUID = 1L;
}
