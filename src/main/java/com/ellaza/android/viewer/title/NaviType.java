package com.ellaza.android.viewer.title;

/**
 * 导航标题栏显示的下一条路的类型
 */
public enum NaviType {
	/** 没有下一条路 */
	NO_NEXT_ROAD,
	/** 下一条路为方向提示 */
	NEXT_HAS_DIRECTION,
	/** 下一条路和当前路段相同 */
	NEXT_EQUALS_CURRENT,
	/** 下一条路为终点 */
	NEXT_EQUALS_END,
	/** 下一条路为出口 */
	NEXT_HAS_EXIT,
	/** 普通的下一条路 */
	FORMAL_NEXT
}
