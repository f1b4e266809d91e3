/*
 * Classifies the next road shown in the navigation title bar; each constant carries the action
 * word that guidance text puts before that road.
 */
package com.ellaza.android.viewer.title;

/**
 * 导航标题栏显示的下一条路的类型
 */
public enum NaviType {
	/** 没有下一条路 */
	NO_NEXT_ROAD("沿当前道路行驶"),
	/** 下一条路为方向提示 */
	NEXT_HAS_DIRECTION("前往"),
	/** 下一条路和当前路段相同 */
	NEXT_EQUALS_CURRENT("继续行驶"),
	/** 下一条路为终点 */
	NEXT_EQUALS_END("到达"),
	/** 下一条路为出口 */
	NEXT_HAS_EXIT("驶出"),
	/** 普通的下一条路 */
	FORMAL_NEXT("进入");

	/** 引导文字中该类型的动作 */
	private final String key;

	NaviType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
