package com.ellaza.android.viewer.search;

/**
 * 搜索类页面的菜单模式。
 */
public enum MenuMode {
	/** 普通模式：结果在地图上展示 */
	NORMAL,
	/** 返回模式：选中的结果返回给上一个页面 */
	RETURN,
	/** 导航模式 */
	NAVI
}
