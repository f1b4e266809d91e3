/*
 * Keeps one thread pool per name, created on the first request and reused afterwards. The static
 * synchronized methods serialise access to the shared map.
 */
package com.ellaza.android.net;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {

    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 2;
    private static final int KEEP_ALIVE_SECONDS = 10;

    /**
     * Maps each name to its pool entry; entries are never removed here.
     */
    private static final HashMap<String, PoolEntry> executors = new HashMap<>();

    public static synchronized ThreadPoolExecutor getExecutor(String name) {
        PoolEntry theExecutor = executors.get(name);

        if (theExecutor == null || theExecutor.executor == null) {
            theExecutor = new PoolEntry(name);
            executors.put(name, theExecutor);
        }


        return theExecutor.executor;
    }

    public static synchronized void clearQueue(String name) {
        PoolEntry poolEntry = executors.get(name);
        if (poolEntry != null && poolEntry.queue != null) {
            // Drops tasks still waiting in the queue; tasks already running are not affected.
            poolEntry.queue.clear();
        }
    }

    private static class PoolEntry {
        ThreadPoolExecutor executor;
        ThreadFactory threadFactory;
        /**
         * The queue is unbounded, so the pool never grows past its two core threads, and the
         * ten-second keep-alive, which only governs threads above the core count, never takes
         * effect.
         */
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

        public PoolEntry(final String name) {

            threadFactory = new ThreadFactory() {
                private final AtomicInteger threadNumber = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    // Threads are named after the pool with a counter starting at 1, as "name #1"
                    // and "name #2".
                    return new Thread(r, name + " #" + threadNumber.getAndIncrement());
                }
            };

            executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                    MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
                    TimeUnit.SECONDS, queue, threadFactory);

        }
    }
}
