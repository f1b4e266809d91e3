/*
 * Listener base whose onResults and onProgress hooks do nothing, plus a static helper that folds
 * the results of several jobs into one code.
 */
package com.ellaza.android.sync.task;

import java.util.List;

/**
 * 用户同步任务结果的监听.
 */
public abstract class SynchroListener {
	/**
	 * 合并各任务的结果：中止优先，其次成功，再次失败.
	 */
	public static int combineResults(List<SynchroJob> list) {
		// Starts at IDLE (0), which is also what an empty or all-IDLE list returns. For example,
		// [FAILED, SUCCESS, IDLE] ends as SUCCESS, because FAILED can only replace IDLE.
		int r = 0;
		for (SynchroJob task : list) {
			// 中止具有最高优先级
			if (task.getResult() == SynchroJob.STATE_ABORTED) {
				r = SynchroJob.STATE_ABORTED;
				continue;
			}
			if (task.getResult() == SynchroJob.STATE_SUCCESS && r != SynchroJob.STATE_ABORTED) {
				r = SynchroJob.STATE_SUCCESS;
				continue;
			}
			if (task.getResult() == SynchroJob.STATE_FAILED && r != SynchroJob.STATE_SUCCESS && r != SynchroJob.STATE_ABORTED) {
				r = SynchroJob.STATE_FAILED;
			}
		}
		return r;
	}

	public void onResults(List<SynchroJob> list) {
		// Empty body.
	}

	public void onProgress(double i) {
		// Empty body.
	}
}
