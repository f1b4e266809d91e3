package com.quatevik.nglp.api.common.net.config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Protocol;
import okhttp3.w;
import okhttp3.z;

/**
 * 构造特定的OkHttpClient客户端
 */
public final class OkHttpClientFactory {
    /**
     * Clients are cached per ClientSettings returned by a config.
     */
    private ClientCache<ClientSettings, z> clientCache;

    {
        this.clientCache = new ClientCache<>();
    }

    /**
     * 获取与目标数据请求匹配的客户端
     * @param config 请求的初始化配置
     * @return 配置的客户端对象
     */
    public final z getClient(RequestConfig config) {
        // A null config gives null instead of a client.
        if (config != null) {
            ClientSettings settings = config.getSettings();
            z client = clientCache.get(settings);
            if (client == null) {
                synchronized (clientCache) {
                    if (client == null) {
                        ClientSettings finalSettings = config.getSettings();
                        z.a_2 zBuilder = new z.a_2();
                        // Settings hold milliseconds, so they are passed with MILLISECONDS: 60000
                        // ms each for the default config.
                        zBuilder.b(finalSettings.connectTimeout, TimeUnit.MILLISECONDS)
                                .c(finalSettings.readTimeout, TimeUnit.MILLISECONDS)
                                .d(finalSettings.writeTimeout, TimeUnit.MILLISECONDS)
                                .c(true)
                                .a(Arrays.asList(Protocol.HTTP_1_1))
                                .e(30L, TimeUnit.SECONDS);
                        List<w> interceptors = finalSettings.interceptors;
                        if (interceptors != null && !interceptors.isEmpty()) {
                            // Interceptors are added in list order.
                            for (w interceptor : interceptors) {
                                zBuilder.a(interceptor);
                            }
                            client = zBuilder.c();
                        } else {
                            client = zBuilder.c();
                        }
                        // Stored under the settings object read before the lock.
                        clientCache.put(settings, client);
                    }
                }
            }
            return client;
        }
        return null;
    }
}
