/*
 * Plain bean for one row read from the download records: the item id, its stored status and the
 * int naming who set it, as in DatastoreItemStatusProvider.
 */
package com.ellaza.android.mapbarmap.datastore2.dbbean;

/**
 * 下载数据库中的一条记录：条目 id、状态及状态来源
 */
public class DatastoreDownloadItem {
	private String id;
	private int status;
	private int statusProvider;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatusProvider() {
		return statusProvider;
	}

	public void setStatusProvider(int statusProvider) {
		this.statusProvider = statusProvider;
	}
}
