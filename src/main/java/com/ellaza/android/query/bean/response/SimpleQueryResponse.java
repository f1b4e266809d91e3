package com.ellaza.android.query.bean.response;

import com.ellaza.android.query.bean.request.SimpleQueryRequest;

/**
 * 简单的搜索响应，包含较少的搜索参数
 */
public class SimpleQueryResponse extends BaseQueryResponse<SimpleQueryRequest> {
}
