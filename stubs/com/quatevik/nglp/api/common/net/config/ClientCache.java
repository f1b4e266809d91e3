// Stand-in for the online location-platform client's ClientCache: one OkHttp client per distinct settings.
package com.quatevik.nglp.api.common.net.config;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class ClientCache {
    private final Map<ClientSettings, OkHttpClient> clients = new HashMap<>();

    public synchronized OkHttpClient get(ClientSettings settings) {
        return clients.get(settings);
    }

    public synchronized void put(ClientSettings settings, OkHttpClient client) {
        clients.put(settings, client);
    }
}
