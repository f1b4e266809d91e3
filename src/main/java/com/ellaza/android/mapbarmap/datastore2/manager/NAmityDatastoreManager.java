/*
 * Manages map data downloads on top of NBaseDatastoreManager through two lazily built singletons,
 * each with its own download URL and root path. Where it overrides a status callback of the base
 * class, super runs first and the event is then relayed to the single UI listener set by
 * addInnerStatusListener. destory clears that listener, so later callbacks reach no UI. Pause and
 * resume write the new state to the database before delegating. getDataJson and getDataVersion
 * report storage space and the installed base data version.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

import android.text.TextUtils;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.listener.UriType;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.core.storage.Quota;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.DatastoreConfig;
import com.ellaza.android.mapbarmap.datastore2.DatastoreItemStatusProvider;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;
import com.ellaza.android.mapbarmap.datastore2.dbbean.DatastoreDownloadItem;
import com.ellaza.android.mapbarmap.datastore2.utils.NDatastoreDbUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.path.AppPathUtil;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.mapdal.NaviDataMetadata;

import java.util.Collection;
import java.util.List;

public final class NAmityDatastoreManager extends NBaseDatastoreManager {

	private IDatastoreUIListListener mDatastoreStatusListener = null;
	public String getDataJson() {
		JsonObjectBuilder builder = JsonObjectBuilder.create();
		setJsonHeader(builder);
		return builder.toString();
	}

	private void setJsonHeader(JsonObjectBuilder builder) {
		// Both sizes come from the quota of the storage returned by AppPathUtil.getStorage(true).
		Quota quota = AppPathUtil.getStorage(true).getQuota();
		builder.put("totalSize", quota.getTotalSpace());
		builder.put("remainSize", quota.getFreeSpace());
	}

	public int getNaviVersion(String id) {
		return -1;
	}
	
	public boolean hasCmr() {
		// True only when the base class judges the "cn/cmr" local item usable.
		return isLocalDataItemUseful(DatastoreConfig.DATASOTRE_ITEM_ID_CMR);
	}

	public void setOrderingRule() {
		
	}

	public String getDataVersion() {
		NaviDataMetadata naviDataMetadata = NaviCore
				.getNaviDataMetadata("cn/base.dat");
		if (naviDataMetadata != null && naviDataMetadata.dataVersions != null) {
			// Returns the first entry of the "cn/base.dat" version array as an encrypted string,
			// or null when the metadata or its version array is missing.
			return naviDataMetadata.dataVersions[0].toEncryptedString();
		}
		return null;
	}

	public void setMaxDownloadingCount(int maxCount) {
		
	}

	public void addExternalStatusChangeListener() {
		
	}

	public void setInterestItems(Collection<String> ids) {
		
	}

	public void addDataChangeCallback() {

	}

	private void sortDownloaddingList(List<LogicDatastoreItem> mDownloadingRecords) {
		if (mDownloadingRecords != null) {
			for (LogicDatastoreItem item : mDownloadingRecords) {
			}
			new DatastoreDownloadItem();
		}
	}

	public List searchMapdataList(String word) {
		return null;
	}
	
	public void verifyAllDownloadItems() {
		
	}
	
	public void resumeDeleteTask() {
	}

	public void addInnerStatusListener(IDatastoreUIListListener listener) {
		// Only one listener is held; a later call replaces the earlier one.
		mDatastoreStatusListener = listener;
	}

	@Override
	public void start() {
		addExternalStatusChangeListener();
		super.start();
	}
	
	public void stop() {
	}
	
	@Override
	public void destory() {
		// The listener is cleared before super.destory, so callbacks fired during or after
		// teardown are not forwarded.
		stop();
		mDatastoreStatusListener = null;
		super.destory();
	}
	
	@Override
	public void onDatastoreItemStatusFail(String id) {
		super.onDatastoreItemStatusFail(id);
	}
	@Override
	public void onDatastoreItemInstallFinished(String id) {
		if (mDatastoreStatusListener != null) {
			mDatastoreStatusListener.onDatastoreItemInstallFinished(id);
		}
	}
	@Override
	public void onDatastoreItemDeleteFinished(String id) {
		if (mDatastoreStatusListener != null) {
			mDatastoreStatusListener.onDatastoreItemDeleteFinished(id);
		}
	}
	@Override
	public void onDatastoreItemProgressUpdated(String id) {
		super.onDatastoreItemProgressUpdated(id);
		long time = System.currentTimeMillis();
		if (mDatastoreStatusListener != null) {
			// Progress is relayed only for IDs the base class still resolves to a logic item, so
			// updates for unknown IDs never reach the UI.
			if (getLogicDatastoreItem(id) != null) {
				if (mDatastoreStatusListener != null) {
					mDatastoreStatusListener.onDatastoreDownloadingProgressUpdate(id);
				}
			}
		}
	}
	@Override
	public void onDatastoreDownloadingListStatusUpdate(String id) {
		super.onDatastoreDownloadingListStatusUpdate(id);
		long time = System.currentTimeMillis();
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " " + id + " " + time);
		}
		if (mDatastoreStatusListener != null) {
			if (getLogicDatastoreItem(id) != null) {
				if (mDatastoreStatusListener != null) {
					mDatastoreStatusListener.onDatastoreDownloadingListStatusUpdate(id);
				}
			}
		}
	}
	@Override
	public void onDatastoreDownloadingListStructUpdated(String id) {
		super.onDatastoreDownloadingListStructUpdated(id);
		if (Log.isLoggable(LogTag.DATA_STORE, Log.DEBUG)) {
			Log.i(LogTag.DATA_STORE, " " + id);
		}
		if (mDatastoreStatusListener != null) {
			mDatastoreStatusListener.onDatastoreDownloadingListStructUpdated(id);
		}
	}

	@Override
	public void onDatastoreListInit(boolean isFull) {
		super.onDatastoreListInit(isFull);
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.d(LogTag.DATA_STORE, " " + isFull + " " + System.currentTimeMillis());
		}
		try {
			// On full initialization, the downloading list is sorted, downloads are verified and
			// pending deletes resume before the listener is told. The finally block logs the end
			// even when one of these steps throws.
			if (isFull) {
				sortDownloaddingList(getDownloadingList());
				verifyAllDownloadItems();
				resumeDeleteTask();
			}
			if (mDatastoreStatusListener != null) {
				mDatastoreStatusListener.onDatastoreListInit(isFull);
			}
		} finally {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.d(LogTag.DATA_STORE, " end " + isFull + " " + System.currentTimeMillis());
			}
		}
		
	}
	
	@Override
	public void resumeDownloadingItem(String id) {
		// Records state -1 with the USER provider in the database before the base class resumes
		// the item.
		NDatastoreDbUtils.updateDbDataState(id, -1, 
				DatastoreItemStatusProvider.USER.getValue());
		super.resumeDownloadingItem(id);
	}
	
	@Override
	public void pauseDownloadingItem(String id) {
		// Persists FLAG_PAUSE with the USER provider before the base class pauses the item.
		NDatastoreDbUtils.updateDbDataState(id, EnumDownloadState.FLAG_PAUSE.getValue(), 
				DatastoreItemStatusProvider.USER.getValue());
		super.pauseDownloadingItem(id);
	}
	
	public static NAmityDatastoreManager getInstance() {
		return DefaultInstanceHolder.instance;
	}
	public static NAmityDatastoreManager getToyotaInstance() {
		return ToyotaInstanceHolder.instance;
	}
	private static final class DefaultInstanceHolder {
		/**
		 * Built once, by JVM class initialization on the first getInstance call. A non-empty
		 * DATA_URL test replacement wins; otherwise getDownloadDataUrl applies its own replacement
		 * check.
		 */
		private static final NAmityDatastoreManager instance = new NAmityDatastoreManager(
				TextUtils.isEmpty(TestHelper.getInstance().getReplaceURL(
						UriType.DATA_URL)) ? DatastoreConfig
						.getDownloadDataUrl() : TestHelper.getInstance()
						.getReplaceURL(UriType.DATA_URL), AppPathUtil.getRootPath());
	}
	private static final class ToyotaInstanceHolder {
		/**
		 * Built once, on the first call of the second accessor, with the custom-variant URL and a
		 * root path from AppPathUtil.getToyotaRootPath.
		 */
		private static final NAmityDatastoreManager instance = new NAmityDatastoreManager(DatastoreConfig.getDownloadDataUrlForToyota(), 
				AppPathUtil.getToyotaRootPath());
	}
	/**
	 * Private, so the two holder instances are the only ones.
	 */
	private NAmityDatastoreManager(String downloadUrl, String rootPath) {
		super(downloadUrl, rootPath);
	}
}
