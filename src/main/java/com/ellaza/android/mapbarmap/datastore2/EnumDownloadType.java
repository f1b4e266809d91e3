package com.ellaza.android.mapbarmap.datastore2;

/**
 * 数据条目在本地的情况（与正在进行的下载状态无关）
 */
public enum EnumDownloadType {
	/** 本地没有；省级条目：有子条目没有下载 */
	TYPE_NONE,
	/** 本地有，需要更新；省级条目：子条目都已下载，有的需要更新 */
	TYPE_NEED_UPDATE,
	/** 本地有，已是最新 */
	TYPE_DOWNLOADED,
	/** 省级条目：子条目都已下载且是最新 */
	TYPE_ALL_NOT_NONE
}
