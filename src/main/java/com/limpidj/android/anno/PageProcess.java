package com.limpidj.android.anno;

/**
 * 页面所处的状态
 */
public enum PageProcess {
	/** 不限 */
	NONE,
	CREATE,
	/** 当前页面且已显示 */
	START,
	PAUSE,
	STOP,
	DESTROY
}
