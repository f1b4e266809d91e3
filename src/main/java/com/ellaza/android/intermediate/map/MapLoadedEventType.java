package com.ellaza.android.intermediate.map;

/**
 * 地图加载事件类型
 */
public enum MapLoadedEventType {
	/** 地图第一次初始化完成 */
	FIRST_MAP_INIT,
	/** 第一次瓦片加载完成 */
	FIRST_TILE_LOAD
}
