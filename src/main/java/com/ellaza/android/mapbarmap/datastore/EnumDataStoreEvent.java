package com.ellaza.android.mapbarmap.datastore;

/**
 * 离线数据的事件：数据列表刷新、数据应用（安装）和授权激活的结果
 */
public enum EnumDataStoreEvent {
	/** 数据列表已刷新 */
	datastoreRefreshed,
	/** 数据条目有变化 */
	dataEntitiesChanged,
	/** 数据列表刷新失败 */
	datastoreRefreshFailed,
	/** 数据列表刷新被取消 */
	datastoreRefreshCancel,
	/** 开始应用数据 */
	applyStarted,
	/** 应用数据的进度变化 */
	applyProgressChanged,
	/** 数据应用成功 */
	applySucceed,
	/** 数据应用失败 */
	applyFailed,
	/** 授权激活请求的应答 */
	authActiveResponse
}
