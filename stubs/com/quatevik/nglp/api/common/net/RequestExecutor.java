// Stand-in for the online location-platform client's RequestExecutor: sends an ApiRequest through HttpClient2 (asynchronously, over OkHttp).
package com.quatevik.nglp.api.common.net;

public final class RequestExecutor {
    private RequestExecutor() {
    }

    public static CallHandle execute(ApiRequest request) {
        return HttpClient2.send(request);
    }
}
