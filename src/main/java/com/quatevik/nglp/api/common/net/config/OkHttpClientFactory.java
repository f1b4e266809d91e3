/*
 * Builds OkHttpClient instances from a RequestConfig and reuses them: the client is looked up in a
 * ClientCache keyed by the config's ClientSettings, and a new client is built and stored only on a
 * miss. The lookup runs first without a lock, then again inside a lock on the cache, so two
 * threads missing at once build one client.
 */
package com.quatevik.nglp.api.common.net.config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * 构造特定的OkHttpClient客户端
 */
public final class OkHttpClientFactory {
    private ClientCache<ClientSettings, OkHttpClient> clientCache;

    {
        this.clientCache = new ClientCache<>();
    }

    /**
     * 获取与目标数据请求匹配的客户端
     * @param config 请求的初始化配置
     * @return 配置的客户端对象
     */
    public final OkHttpClient getClient(RequestConfig config) {
        // A null config yields a null client.
        if (config != null) {
            ClientSettings settings = config.getSettings();
            OkHttpClient client = clientCache.get(settings);
            if (client == null) {
                synchronized (clientCache) {
                    client = clientCache.get(settings);
                    if (client == null) {
                        // Settings are fetched again here, and the client is stored under the key
                        // read earlier; the lazy configs return the same stored object on both
                        // calls.
                        ClientSettings finalSettings = config.getSettings();
                        OkHttpClient.Builder builder = new OkHttpClient.Builder();
                        // Every client uses HTTP/1.1 only, retries on connection failure and pings
                        // every 30 seconds; timeouts come from the settings in milliseconds, such
                        // as 60000 for the default config.
                        builder.connectTimeout(finalSettings.connectTimeout, TimeUnit.MILLISECONDS)
                                .readTimeout(finalSettings.readTimeout, TimeUnit.MILLISECONDS)
                                .writeTimeout(finalSettings.writeTimeout, TimeUnit.MILLISECONDS)
                                .retryOnConnectionFailure(true)
                                .protocols(Arrays.asList(Protocol.HTTP_1_1))
                                .pingInterval(30L, TimeUnit.SECONDS);
                        List<Interceptor> interceptors = finalSettings.interceptors;
                        // Interceptors are added in list order; a null or empty list gives a
                        // client without any.
                        if (interceptors != null && !interceptors.isEmpty()) {
                            for (Interceptor interceptor : interceptors) {
                                builder.addInterceptor(interceptor);
                            }
                            client = builder.build();
                        } else {
                            client = builder.build();
                        }
                        clientCache.put(settings, client);
                    }
                }
            }
            return client;
        }
        return null;
    }
}
