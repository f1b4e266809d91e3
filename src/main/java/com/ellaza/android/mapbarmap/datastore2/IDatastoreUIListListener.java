/*
 * Callbacks a list screen implements to follow list setup, download list changes, progress,
 * deletions and installs; each item callback names the item by its key.
 */
package com.ellaza.android.mapbarmap.datastore2;

/**
 * 数据列表的界面回调：列表建立，下载列表的结构、状态和进度变化，删除、安装完毕
 */
public interface IDatastoreUIListListener {

	void onDatastoreListInit(boolean success);

	/** 条目加入或离开下载列表 */
	void onDatastoreDownloadingListStructUpdated(String key);

	/** 下载中条目的状态变化 */
	void onDatastoreDownloadingListStatusUpdate(String key);

	void onDatastoreDownloadingProgressUpdate(String key);

	void onDatastoreItemDeleteFinished(String key);

	void onDatastoreItemInstallFinished(String key);
}
