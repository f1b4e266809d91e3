/*
 * Base for listeners of a whole sync run: complete must be implemented, progress is optional.
 */
package com.ellaza.android.mapbarmap.user.synchro.favorite;

import java.util.List;

/**
 * 同步中心的观察者：进度与全部任务结束。
 */
public abstract class SynchroCenterObserver {

	/**
	 * 全部任务结束
	 */
	public abstract void complete(List<SynchroTaskAbs> synchroTaskList);

	/**
	 * 进度，0 到 1
	 */
	public void progress(double d) {
	}

	/**
	 * 汇总结果码：全部为 0 时为 0，否则取第一个非 0 的结果码。
	 */
	public static int finalOutcomeCode(List<SynchroTaskAbs> synchroTaskList) {
		// Example: outcome codes 0, -2, -1 give -2; a null or empty list gives 0.
		if (synchroTaskList != null) {
			for (SynchroTaskAbs task : synchroTaskList) {
				if (task.getOutcomeCode() != 0) {
					return task.getOutcomeCode();
				}
			}
		}
		return 0;
	}
}
