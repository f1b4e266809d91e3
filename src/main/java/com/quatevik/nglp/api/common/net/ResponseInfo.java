package com.quatevik.nglp.api.common.net;

/**
 * HTTP请求信息
 */
interface ResponseInfo {
    /**
     * HTTP状态码
     *
     * @return int
     */
    int getStatusCode();
    /**
     * Task returns the handle of the response it wraps.
     */
    CallHandle getHandle();
}
