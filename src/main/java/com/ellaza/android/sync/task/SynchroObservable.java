/*
 * Sends results and progress to every registered SynchroListener, walking the observer list under
 * its lock.
 */
package com.ellaza.android.sync.task;

import android.database.Observable;

import java.util.List;

/**
 * 对同步任务监听者的管理。
 */
public class SynchroObservable extends Observable<SynchroListener> {
	public void notifyResults(List<SynchroJob> list) {
		synchronized (mObservers) {
			for (SynchroListener l : mObservers) {
				l.onResults(list);
			}
		}
	}

	public void notifyProgress(double i) {
		synchronized (mObservers) {
			for (SynchroListener l : mObservers) {
				l.onProgress(i);
			}
		}
	}
}
