/*
 * Configuration registered under "urlRule": lazily creates ClientSettings with the stock 10-second
 * timeouts and an empty POST RequestData.
 */
package com.quatevik.nglp.api.common.net.config;

final class UrlRuleRequestConfig extends BaseRequestConfig {
    @Override
    public final ClientSettings getSettings() {
        if(this.settings == null) this.settings = new ClientSettings();
        return this.settings;
    }

    @Override
    public final RequestData getParams() {
        if(this.params == null) this.params = new RequestData();
        return this.params;
    }
}
