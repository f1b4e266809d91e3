package com.ellaza.android.mapbarmap.datastore;

/**
 * 离线数据的下载状态，按下载和应用的先后顺序
 */
public enum EnumDownloadState {
	/** 未下载 */
	FLAG_NONE,
	/** 等待下载 */
	FLAG_WAITING_LOAD,
	/** 下载中 */
	FLAG_LOADING,
	/** 已暂停 */
	FLAG_PAUSE,
	/** 下载失败 */
	FLAG_FAILED,
	/** 已下载 */
	FLAG_LOADED,
	/** 等待重命名（下载的临时文件） */
	FLAG_WAITING_RENAME,
	/** 等待应用 */
	FLAG_WAITING_APPLY,
	/** 应用中 */
	FLAG_APPLYING,
	/** 已应用 */
	FLAG_APPLYED,
	/** 已删除 */
	FLAG_DELETED;

	/** 状态的数值，按上面的先后顺序 */
	public int getValue() {
		return ordinal();
	}
}
