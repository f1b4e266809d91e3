/*
 * Supplies a new sync.task SearchSynchroTask job to SynchroTaskAbs, which runs it and reports the
 * result.
 */
package com.ellaza.android.mapbarmap.user.synchro.favorite;

/**
 * 搜索记录同步（由 sync.task.SearchSynchroTask 完成）
 */
public class SearchSynchroTask extends SynchroTaskAbs {

	public SearchSynchroTask() {
		super(new com.ellaza.android.sync.task.SearchSynchroTask());
	}
}
