/*
 * Static registry of the built-in configurations by name, with defaultConfig and activeConfig both
 * starting as the same "default" instance.
 */
package com.quatevik.nglp.api.common.net.config;

import java.util.HashMap;

public final class RequestConfigs {
    /**
     * Declared before the static block and the public fields because static initializers run in
     * source order, so it is filled before they read it.
     */
    private static HashMap<String, RequestConfig> registry = new HashMap<>();
    static {
        // 加载预置的配置项
        registry.put("default", new DefaultRequestConfig());
        registry.put("urlRule", new UrlRuleRequestConfig());
    }

    /**
     * 默认的配置
     */
    public static RequestConfig defaultConfig = registry.get("default");

    /**
     * 正在生效的配置
     */
    public static RequestConfig activeConfig = registry.get("default");
}
