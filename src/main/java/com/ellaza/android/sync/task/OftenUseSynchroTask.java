/*
 * Connects often-used addresses to the capped LimitSynchroTask flow. Local records come from
 * FavoriteProviderUtil.queryOfenAddresses, and merged records are written with
 * FavoriteProviderUtil.synchroData using category code 3. The remote quota, server count and time
 * marker are kept in three UserPreferences entries, which getLimit, getCount and getUserId read
 * back.
 */
package com.ellaza.android.sync.task;

import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.sync.UserPreferences;

import java.util.List;

/**
 * 同步常用地址相关的操作。
 */
public class OftenUseSynchroTask extends LimitSynchroTask {
	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#getCategory()
	 */
	@Override
	protected String getCategory() {
		return "often_use";
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#queryLocalPois()
	 */
	@Override
	protected List<Poi> queryLocalPois() {
		// Local records come from a dedicated query rather than from a category-code lookup.
		return FavoriteProviderUtil.queryOfenAddresses(GlobalUtil.getContext(), false, true);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onRemoteStatus(int)
	 */
	@Override
	protected void onRemoteStatus(int remoteLimit) {
		UserPreferences.synchroOftenCountLimit.set(remoteLimit);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onUploadStatus(int)
	 */
	@Override
	protected void onUploadStatus(int remoteCount) {
		UserPreferences.synchroOftenCount.set(remoteCount);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#getCount()
	 */
	@Override
	protected int getCount() {
		return UserPreferences.synchroOftenCount.get();
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#getLimit()
	 */
	@Override
	protected int getLimit() {
		return UserPreferences.synchroOftenCountLimit.get();
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onItemRemoved(java.lang.String)
	 */
	@Override
	protected void onItemRemoved(String timeSpan) {
		UserPreferences.synchroOftenAddressTime.set(timeSpan);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#getUserId()
	 */
	@Override
	protected String getUserId() {
		// getUserId returns the time marker that onItemRemoved stores.
		return UserPreferences.synchroOftenAddressTime.get();
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.LimitSynchroTask#isSameRecord(com.ellaza.android.query.bean.Poi, com.ellaza.android.query.bean.Poi)
	 */
	@Override
	protected boolean isSameRecord(Poi cP, Poi sP) {
		// Records pair on getOftenAddressTrench alone. If several local records share one value,
		// they all test against the same remote record, and only the first one to reach
		// applyStrategy takes it.
		return cP.getOftenAddressTrench() == sP.getOftenAddressTrench();
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.LimitSynchroTask#submit(com.ellaza.android.query.bean.Poi)
	 */
	@Override
	protected void submit(Poi poi) {
		FavoriteProviderUtil.synchroData(GlobalUtil.getContext(), poi, 3);
	}
}
