package com.ellaza.android.mapbarmap.datastore2.ui.adapter;

/**
 * 设置数据时顶层行的展开方式
 */
public enum TreeRecyclerType {
	/** 顶层行收起（开启展开缓存时按缓存展开） */
	SHOW_DEFAULT,
	/** 顶层行都展开 */
	SHOW_EXPAND
}
