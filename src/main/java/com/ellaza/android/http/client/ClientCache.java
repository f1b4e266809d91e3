/*
 * Keeps up to ten OkHttpClients, one per ClientConfig, in an LRU cache so that requests with equal
 * configs reuse a client and its connections. The least recently used client is dropped when an
 * eleventh config arrives.
 */
package com.ellaza.android.http.client;

import android.support.v4.util.LruCache;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import okhttp3.OkHttpClient;

public class ClientCache {
    private static final int maxSize = 10;
    private LruCache<ClientConfig, OkHttpClient> cache;

    public ClientCache() {
        cache = new LruCache<>(maxSize);
    }

    public OkHttpClient getClient(RequestData rd) {
        if (rd == null) {
            return null;
        }

        ClientConfig config = rd.getClientConfig();
        OkHttpClient httpClient = cache.get(config);
        if (httpClient == null) {
            // Only creation and insertion are under the lock; the lookup above relies on
            // LruCache's own synchronization.
            synchronized (cache) {
                httpClient = ClientFactory.createClient(rd);
                cache.put(config, httpClient);
            }
        }
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
            Log.d(LogTag.TRANSPORT_SERVER, " -->> , this = " + this + ", size = " + cache.size());
        }
        return httpClient;
    }

}
