// Stand-in for the online location-platform client's ClientCache: one OkHttp client per distinct settings.
package com.quatevik.nglp.api.common.net.config;

import java.util.HashMap;
import java.util.Map;

public class ClientCache<K, V> {
    private final Map<K, V> values = new HashMap<>();

    public synchronized V get(K key) {
        return values.get(key);
    }

    public synchronized void put(K key, V value) {
        values.put(key, value);
    }
}
