// Stand-in for the online location-platform client's HttpLoggingInterceptor: an OkHttp interceptor that logs requests and responses.
package com.quatevik.nglp.api.common.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpLoggingInterceptor implements Interceptor {
    public enum Level {
        NONE, BASIC, BODY
    }

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long ms = (System.nanoTime() - start) / 1000000;
        logger.log("<-- " + response.code() + " " + response.request().url() + " (" + ms + "ms)");
        if (level == Level.BODY && response.body() != null) {
            ResponseBody peek = response.peekBody(1024 * 1024);
            logger.log(peek.string());
        }
        return response;
    }

    /** One logging interceptor stands for another of the same level (settings hold at most one). */
    @Override
    public boolean equals(Object o) {
        return o instanceof HttpLoggingInterceptor && ((HttpLoggingInterceptor) o).level == level;
    }

    @Override
    public int hashCode() {
        return level.hashCode();
    }
}
