/*
 * Connects saved search keywords to the unlimited SynchroTask flow. Keywords are read with
 * SuggestionProviderUtil.querySearchKeywords, and each merged record is written back with
 * SuggestionProviderUtil.synchroData using code 5. The remote quota, server count and time marker
 * go into three UserPreferences entries, which getLimit, getCount and getUserId read back.
 */
package com.ellaza.android.sync.task;

import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.sync.UserPreferences;

import java.util.List;

/**
 * 同步搜索记录相关的操作。
 */
public class SearchSynchroTask extends SynchroTask {
	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#getCategory()
	 */
	@Override
	protected String getCategory() {
		return "search";
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#queryLocalPois()
	 */
	@Override
	protected List<Poi> queryLocalPois() {
		// Keywords come from the suggestion store rather than from FavoriteProviderUtil.
		return SuggestionProviderUtil.querySearchKeywords(GlobalUtil.getContext());
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onRemoteStatus(int)
	 */
	@Override
	protected void onRemoteStatus(int remoteLimit) {
		UserPreferences.synchroSearchCountLimit.set(remoteLimit);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onUploadStatus(int)
	 */
	@Override
	protected void onUploadStatus(int remoteCount) {
		UserPreferences.synchroSearchCount.set(remoteCount);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#getCount()
	 */
	@Override
	protected int getCount() {
		return UserPreferences.synchroSearchCount.get();
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#getLimit()
	 */
	@Override
	protected int getLimit() {
		return UserPreferences.synchroSearchCountLimit.get();
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onItemRemoved(java.lang.String)
	 */
	@Override
	protected void onItemRemoved(String timeSpan) {
		UserPreferences.synchroSearchTime.set(timeSpan);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#getUserId()
	 */
	@Override
	protected String getUserId() {
		// getUserId returns the time marker that onItemRemoved stores.
		return UserPreferences.synchroSearchTime.get();
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.SynchroTask#isSameRecord(com.ellaza.android.query.bean.Poi, com.ellaza.android.query.bean.Poi)
	 */
	@Override
	protected boolean isSameRecord(Poi cP, Poi sP) {
		String ck = cP.getFitName();
		String sk = sP.getFitName();
		// A local record with a null fit name matches nothing. Otherwise String.equals decides,
		// which is case-sensitive, so "Cafe" does not match "cafe" and a remote null never
		// matches.
		return ck != null ? ck.equals(sk) : false;
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.SynchroTask#submit(com.ellaza.android.query.bean.Poi)
	 */
	@Override
	protected void submit(Poi poi) {
		SuggestionProviderUtil.synchroData(GlobalUtil.getContext(), poi, 5);
	}
}
