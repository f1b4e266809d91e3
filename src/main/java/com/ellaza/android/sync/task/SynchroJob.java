/*
 * Base state machine for a sync job. start calls step, and subclasses advance stepIndex, record
 * one of the four STATE constants through setResult, and call notifyJob so that registered
 * JobListeners can read getResult.
 */
package com.ellaza.android.sync.task;

/**
 * 同步事务.
 */
public abstract class SynchroJob {
	public static final int STATE_IDLE = 0;
	public static final int STATE_SUCCESS = 1;
	public static final int STATE_FAILED = -1;
	public static final int STATE_ABORTED = -2;
	private final JobObservable observers = new JobObservable();

	public void addObserver(JobListener listener) {
		observers.registerObserver(listener);
	}

	public void removeObserver(JobListener listener) {
		observers.unregisterObserver(listener);
	}

	public void notifyJob(SynchroJob job) {
		observers.notifyJobChanged(job);
	}

	protected int stepIndex = 0;
	/**
	 * The result stays FAILED until a subclass sets a different one; start does not reset
	 * stepIndex.
	 */
	private int result = STATE_FAILED;

	public void start() {
		step();
	}

	public int getResult() {
		return result;
	}

	protected void setResult(int result) {
		this.result = result;
	}

	protected abstract void step();
}
