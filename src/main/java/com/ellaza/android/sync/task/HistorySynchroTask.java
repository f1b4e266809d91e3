/*
 * Connects history destinations to the unlimited SynchroTask flow. Local records are read from
 * FavoriteProviderUtil with category code 4, and merged records are written back with the same
 * code. The flow reports a remote quota, a server count and a time marker, and these go into three
 * UserPreferences entries. getLimit, getCount and getUserId read those entries back. Which local
 * and remote records count as one depends entirely on Poi.uniquenessConflict.
 */
package com.ellaza.android.sync.task;

import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.sync.UserPreferences;

import java.util.List;

/**
 * 同步历史目的地。
 */
public class HistorySynchroTask extends SynchroTask {
	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#getCategory()
	 */
	@Override
	protected String getCategory() {
		return "history_target";
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#queryLocalPois()
	 */
	@Override
	protected List<Poi> queryLocalPois() {
		return FavoriteProviderUtil.queryDatasByCategory(GlobalUtil.getContext(), 4, false);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onRemoteStatus(int)
	 */
	@Override
	protected void onRemoteStatus(int remoteLimit) {
		UserPreferences.synchroHistoryCountLimit.set(remoteLimit);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onUploadStatus(int)
	 */
	@Override
	protected void onUploadStatus(int remoteCount) {
		UserPreferences.synchroHistoryCount.set(remoteCount);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#getCount()
	 */
	@Override
	protected int getCount() {
		return UserPreferences.synchroHistoryCount.get();
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#getLimit()
	 */
	@Override
	protected int getLimit() {
		return UserPreferences.synchroHistoryCountLimit.get();
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onItemRemoved(java.lang.String)
	 */
	@Override
	protected void onItemRemoved(String timeSpan) {
		UserPreferences.synchroHistoryTime.set(timeSpan);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#getUserId()
	 */
	@Override
	protected String getUserId() {
		// getUserId returns the time marker that onItemRemoved stores, not a separate value.
		return UserPreferences.synchroHistoryTime.get();
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.SynchroTask#isSameRecord(com.ellaza.android.query.bean.Poi, com.ellaza.android.query.bean.Poi)
	 */
	@Override
	protected boolean isSameRecord(Poi cP, Poi sP) {
		// mergeResults uses this rule to pair records; if several remote records pass it, the last
		// one becomes the match.
		return Poi.uniquenessConflict(cP, sP);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.SynchroTask#submit(com.ellaza.android.query.bean.Poi)
	 */
	@Override
	protected void submit(Poi poi) {
		FavoriteProviderUtil.synchroData(GlobalUtil.getContext(), poi, 4);
	}
}
