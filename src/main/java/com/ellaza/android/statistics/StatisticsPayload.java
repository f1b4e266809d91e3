/*
 * Pairs a finished AsyncJob with its varargs result values for delivery to the main thread.
 */
package com.ellaza.android.statistics;

/**
 * 后台任务结束时交给主线程的结果：任务本身和它的结果。
 */
@SuppressWarnings("rawtypes")
final class StatisticsPayload<Data> {

	final AsyncJob task;

	final Data[] params;

	@SafeVarargs
	StatisticsPayload(AsyncJob task, Data... params) {
		this.task = task;
		this.params = params;
	}
}
