/*
 * Supplies the dispatcher's default task: each response is wrapped in a JsonResponseParser through
 * createParser, which subclasses can override to use another parser, while onResponse simply
 * defers to AbstractDispatcher.
 */
package com.quatevik.nglp.api.common.net;

/**
 * 响应数据解析并提供默认解析实现
 */
public abstract class ResponseHandler extends AbstractDispatcher<JsonResponseParser> {
    @Override
    protected JsonResponseParser createTask(HttpResponse2 response) {
        // 返回一个默认处理对象
        return createParser(response);
    }

    @Override
    public void onResponse(HttpResponse2 response) {
        super.onResponse(response);
    }

    /**
     * 创建默认的响应对象解析器
     * @param response 响应对象
     * @return 解析器
     */
    protected JsonResponseParser createParser(HttpResponse2 response) {
        return new JsonResponseParser(response);
    }
}
