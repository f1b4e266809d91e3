/*
 * Callback for one task's end; read the result with synchroTask.getOutcomeCode().
 */
package com.ellaza.android.mapbarmap.user.synchro.favorite;

/**
 * 单项同步任务结束的回调
 */
public interface SynchroTaskObserver {

	void complete(SynchroTaskAbs synchroTask);
}
