/*
 * Supplies a new sync.task FavoriteSynchroTask job to SynchroTaskAbs, which runs it and reports
 * the result.
 */
package com.ellaza.android.mapbarmap.user.synchro.favorite;

/**
 * 收藏夹同步（由 sync.task.FavoriteSynchroTask 完成）
 */
public class FavoriteSynchroTask extends SynchroTaskAbs {

	public FavoriteSynchroTask() {
		super(new com.ellaza.android.sync.task.FavoriteSynchroTask());
	}
}
