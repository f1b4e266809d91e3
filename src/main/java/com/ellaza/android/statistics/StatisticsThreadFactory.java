/*
 * Names each new statistics thread from a counter: Statistics #1, #2 and so on. The atomic counter
 * keeps names unique when threads are created concurrently.
 */
package com.ellaza.android.statistics;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 统计后台任务的线程，按序号命名
 */
final class StatisticsThreadFactory implements ThreadFactory {

	private final AtomicInteger count = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, "Statistics #" + count.getAndIncrement());
	}
}
