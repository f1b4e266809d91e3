package com.ellaza.android.mapbarmap.datastore2;

/**
 * 数据引擎的条目变化回调
 */
public interface IDatastoreItemsChangeListener {
	/**
	 * 数据列表已建立
	 * 
	 * @param isDiffrent
	 *            列表是否从服务器重新获取
	 */
	void onDatastoreListInit(boolean isDiffrent);

	/** 条目下载或安装失败 */
	void onDatastoreItemStatusFail(String key);

	/** 条目下载或安装进度变化 */
	void onDatastoreItemProgressUpdated(String key);

	/** 下载中条目的状态变化 */
	void onDatastoreDownloadingListStatusUpdate(String key);

	/** 下载列表结构变化：条目加入或离开下载列表 */
	void onDatastoreDownloadingListStructUpdated(String key);

	/** 条目安装完毕 */
	void onDatastoreItemInstallFinished(String key);

	/** 条目删除完毕 */
	void onDatastoreItemDeleteFinished(String key);
}
