/*
 * Configuration registered under "default": lazily builds settings with all three timeouts raised
 * to 60000 ms in place of the 10-second ClientSettings defaults, and an empty POST RequestData.
 */
package com.quatevik.nglp.api.common.net.config;

/**
 * 默认的请求配置
 */
final class DefaultRequestConfig extends BaseRequestConfig {
    @Override
    public final ClientSettings getSettings() {
        if(this.settings == null) {
            this.settings = new ClientSettings();
            this.settings.connectTimeout = 60 * 1000;
            this.settings.writeTimeout   = 60 * 1000;
            this.settings.readTimeout    = 60 * 1000;
        }
        return this.settings;
    }

    @Override
    public final RequestData getParams() {
        if(this.params == null) this.params = new RequestData();
        return this.params;
    }
}
