/*
 * Callback that a SynchroJob's observers implement to learn that the job changed.
 */
package com.ellaza.android.sync.task;

/**
 * 任务调度观察者.
 */
public interface JobListener {
	public void onJobChanged(SynchroJob j);
}
