/*
 * Wraps one SynchroJob: start attaches a one-shot listener and starts the job, and when the job
 * first reports a change the listener maps its result to an outcome code and calls every
 * registered SynchroTaskObserver. An observer is called only if it is registered before the job
 * reports.
 */
package com.ellaza.android.mapbarmap.user.synchro.favorite;

import com.ellaza.android.sync.task.JobListener;
import com.ellaza.android.sync.task.SynchroJob;

import java.util.ArrayList;
import java.util.List;

/**
 * 一项用户数据同步任务（收藏、常用地址、历史、搜索记录）。同步本身由 sync.task 中的同步事务完成，
 * 这里记录其结果码并在结束时通知观察者。
 * <p>结果码：0 成功，1 数量超出上限，-1 失败，-2 用户身份凭证无效。</p>
 */
public abstract class SynchroTaskAbs {

	private final SynchroJob job;

	private final List<SynchroTaskObserver> observers = new ArrayList<SynchroTaskObserver>();

	/**
	 * Starts at -1, so reading it before the job reports gives the failure code.
	 */
	private int outcomeCode = -1;

	private boolean completed;

	protected SynchroTaskAbs(SynchroJob job) {
		this.job = job;
	}

	public void registerSynchroTaskObservable(SynchroTaskObserver observer) {
		observers.add(observer);
	}

	public int getOutcomeCode() {
		return outcomeCode;
	}

	public void start() {
		completed = false;
		job.addObserver(new JobListener() {
			@Override
			public void onJobChanged(SynchroJob j) {
				// 每次运行只报告一次结束
				if (completed) {
					return;
				}
				completed = true;
				j.removeObserver(this);
				outcomeCode = toOutcomeCode(j.getResult());
				// The copy lets an observer register another during the callback without a
				// ConcurrentModificationException.
				for (SynchroTaskObserver o : new ArrayList<SynchroTaskObserver>(observers)) {
					o.complete(SynchroTaskAbs.this);
				}
			}
		});
		job.start();
	}

	/**
	 * 同步事务的结果换成本任务的结果码：正常结束（含达到上限）为 0，被拒绝为 -2，其余失败为 -1。
	 */
	private static int toOutcomeCode(int result) {
		// Only 0, -2 and -1 come out of this mapping; SUCCESS and IDLE both count as 0.
		switch (result) {
		case SynchroJob.STATE_SUCCESS:
		case SynchroJob.STATE_IDLE:
			return 0;
		case SynchroJob.STATE_ABORTED:
			return -2;
		default:
			return -1;
		}
	}
}
