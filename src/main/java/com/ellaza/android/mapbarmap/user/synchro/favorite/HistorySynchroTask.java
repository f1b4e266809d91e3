/*
 * Supplies a new sync.task HistorySynchroTask job to SynchroTaskAbs, which runs it and reports the
 * result.
 */
package com.ellaza.android.mapbarmap.user.synchro.favorite;

/**
 * 目的地历史同步（由 sync.task.HistorySynchroTask 完成）
 */
public class HistorySynchroTask extends SynchroTaskAbs {

	public HistorySynchroTask() {
		super(new com.ellaza.android.sync.task.HistorySynchroTask());
	}
}
