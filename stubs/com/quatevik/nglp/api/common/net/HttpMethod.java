// Stand-in for the online location-platform client's HttpMethod: the request methods under their older name.
package com.quatevik.nglp.api.common.net;

public final class HttpMethod {
    public static final HttpMethod2 GET = HttpMethod2.GET;
    public static final HttpMethod2 POST = HttpMethod2.POST;

    private HttpMethod() {
    }
}
