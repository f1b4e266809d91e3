/*
 * Base for response tasks: wraps an HttpResponse2, forwards its status code and CallHandle, and
 * offers an empty run step for subclasses to fill.
 */
package com.quatevik.nglp.api.common.net;

/**
 * 任务执行
 */
public class Task implements ResponseInfo {
    protected HttpResponse2 request;

    Task(HttpResponse2 r) {
        request = r;
    }

    @Override public int getStatusCode() {
        return request.getStatusCode();
    }

    @Override public CallHandle getHandle() {
        return request.getHandle();
    }protected void run() throws Throwable { }
}
