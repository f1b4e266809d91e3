package com.ellaza.android.query.bean.response;

/**
 * 在线搜索的响应，解析时按请求的页码和页大小生成分页信息
 */
public class OnlineQueryResponse extends NormalQueryResponse {
}
