/*
 * Each source carries the int written to download records; getValue returns that stored number.
 */
package com.ellaza.android.mapbarmap.datastore2;

/**
 * 下载状态的来源，记录在下载数据库中
 */
public enum DatastoreItemStatusProvider {
	/** 用户操作 */
	USER(1);

	private final int value;

	private DatastoreItemStatusProvider(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
