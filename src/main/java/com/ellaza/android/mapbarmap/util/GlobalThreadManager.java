/*
 * One lazily created cached thread pool for background work; execute hands tasks to it, creating a
 * thread whenever none is idle, so the thread count has no fixed limit.
 */
package com.ellaza.android.mapbarmap.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** 全局的后台线程池，全局只有一个。 */
public class GlobalThreadManager {

	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "GlobalThread-" + count.incrementAndGet());
			// Daemon threads do not keep the JVM alive at exit, and the counter names them
			// GlobalThread-1, GlobalThread-2 and so on.
			thread.setDaemon(true);
			return thread;
		}
	});

	private GlobalThreadManager() {
	}

	public static GlobalThreadManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/** 在后台线程中执行 */
	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	/**
	 * The holder class is initialised on the first getInstance call, and class initialisation
	 * guarantees a single instance across threads.
	 */
	private static final class InstanceHolder {
		private static final GlobalThreadManager INSTANCE = new GlobalThreadManager();
	}
}
