/*
 * Connects the favorite category to the capped LimitSynchroTask flow. Local records are read from
 * FavoriteProviderUtil with category code 1, and merged records are written back with the same
 * code. The flow reports a remote quota, a server count and a time marker, and these are kept in
 * three UserPreferences entries. getLimit, getCount and getUserId read those same entries back, so
 * each setter and its matching getter share one stored value. Two records count as the same when
 * Poi.uniquenessConflict says so.
 */
package com.ellaza.android.sync.task;

import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.sync.UserPreferences;

import java.util.List;

/**
 * 同步收藏点的操作。
 */
public class FavoriteSynchroTask extends LimitSynchroTask {
	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#getCategory()
	 */
	@Override
	protected String getCategory() {
		return "favorite";
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#queryLocalPois()
	 */
	@Override
	protected List<Poi> queryLocalPois() {
		return FavoriteProviderUtil.queryDatasByCategory(GlobalUtil.getContext(), 1, false);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onRemoteStatus(int)
	 */
	@Override
	protected void onRemoteStatus(int remoteLimit) {
		UserPreferences.synchroFavoriteCountLimit.set(remoteLimit);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onUploadStatus(int)
	 */
	@Override
	protected void onUploadStatus(int remoteCount) {
		UserPreferences.synchroFavoriteCount.set(remoteCount);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#getCount()
	 */
	@Override
	protected int getCount() {
		return UserPreferences.synchroFavoriteCount.get();
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#getLimit()
	 */
	@Override
	protected int getLimit() {
		return UserPreferences.synchroFavoriteCountLimit.get();
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onItemRemoved(java.lang.String)
	 */
	@Override
	protected void onItemRemoved(String timeSpan) {
		UserPreferences.synchroFavoriteTime.set(timeSpan);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#getUserId()
	 */
	@Override
	protected String getUserId() {
		// getUserId returns the time marker that onItemRemoved stores, not a separate value.
		return UserPreferences.synchroFavoriteTime.get();
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.LimitSynchroTask#isSameRecord(com.ellaza.android.query.bean.Poi, com.ellaza.android.query.bean.Poi)
	 */
	@Override
	protected boolean isSameRecord(Poi cP, Poi sP) {
		// mergeResults uses this rule to pair records; if several remote records pass it, the last
		// one becomes the match.
		return Poi.uniquenessConflict(cP, sP);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.LimitSynchroTask#submit(com.ellaza.android.query.bean.Poi)
	 */
	@Override
	protected void submit(Poi poi) {
		FavoriteProviderUtil.synchroData(GlobalUtil.getContext(), poi, 1);
	}
}
