/*
 * Supplies request handlers from a lazily created single factory, and every call builds a new
 * MapTaskHandler on the global context.
 */
package com.ellaza.android.net;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.provider.HandlerProvider;

/**
 * 网络请求Handler工厂
 */
public class HttpHandlerFactory implements HandlerProvider {

    @Override
    public HttpHandler createHandler() {
        return createMapTaskHandler();
    }

    private HttpHandlerFactory() {
    }

    public static HttpHandlerFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation ensures only one instance is built.
     */
    private static final class SingletonHolder {
        private static final HttpHandlerFactory INSTANCE = new HttpHandlerFactory();
    }

    public MapTaskHandler createMapTaskHandler() {
        return new MapTaskHandler(GlobalUtil.getContext());
    }
}
