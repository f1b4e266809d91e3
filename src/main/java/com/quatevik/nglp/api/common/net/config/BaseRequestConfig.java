/*
 * Base for request configurations holding optional settings and params fields; its own getters
 * return null, and subclasses override them to create the values lazily.
 */
package com.quatevik.nglp.api.common.net.config;

/**
 * 默认的请求配置信息是空的，需要参照业务进行配置
 */
public class BaseRequestConfig implements RequestConfig {

    protected ClientSettings settings;
    protected RequestData params;

    @Override
    public ClientSettings getSettings() {
        return null;
    }

    @Override
    public RequestData getParams() {
        return null;
    }

    /**
     * The getClass check means configs of different subclasses never compare equal; fields are
     * compared directly, not through the getters, so values not yet created count as null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseRequestConfig that = (BaseRequestConfig) o;

        if (settings != null ? !settings.equals(that.settings) : that.settings != null) return false;
        return params != null ? params.equals(that.params) : that.params == null;

    }

    @Override
    public int hashCode() {
        int result = settings != null ? settings.hashCode() : 0;
        result = 31 * result + (params != null ? params.hashCode() : 0);
        return result;
    }
}
