/*
 * Exposes the client settings and default request data that together make up one request
 * configuration.
 */
package com.quatevik.nglp.api.common.net.config;

/**
 * 统一对外的网络请求参数接口
 */
public interface RequestConfig {
    ClientSettings getSettings();
    RequestData getParams();
}
