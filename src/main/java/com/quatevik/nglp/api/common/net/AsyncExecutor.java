/*
 * Lazily creates one shared cached thread pool; the Holder class is initialized, and the instance
 * built, only on first access to INSTANCE.
 */
package com.quatevik.nglp.api.common.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncExecutor {
    ExecutorService executor;
    static final class Holder{
        final static AsyncExecutor INSTANCE = new AsyncExecutor();
    }

    private AsyncExecutor() {
        this.executor = Executors.newCachedThreadPool();
    }
}
