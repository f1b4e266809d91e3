/*
 * Sends a job change to every registered JobListener while holding the observer list's lock.
 */
package com.ellaza.android.sync.task;

import android.database.Observable;

/**
 * 对用户同步任务操作进行观察者管理。
 */
public class JobObservable extends Observable<JobListener> {
	public void notifyJobChanged(SynchroJob job) {
		synchronized (mObservers) {
			for (JobListener l : mObservers) {
				l.onJobChanged(job);
			}
		}
	}
}
