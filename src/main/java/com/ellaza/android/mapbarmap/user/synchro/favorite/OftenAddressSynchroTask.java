/*
 * Supplies a new sync.task OftenUseSynchroTask job to SynchroTaskAbs, which runs it and reports
 * the result.
 */
package com.ellaza.android.mapbarmap.user.synchro.favorite;

/**
 * 常用地址同步（由 sync.task.OftenUseSynchroTask 完成）
 */
public class OftenAddressSynchroTask extends SynchroTaskAbs {

	public OftenAddressSynchroTask() {
		super(new com.ellaza.android.sync.task.OftenUseSynchroTask());
	}
}
