package com.ellaza.android.viewer.search.pullhelper;

/**
 * 下拉（或上推）的状态.
 */
public enum PullState {
	/** 没有拉动 */
	NORMAL,
	/** 已拉动，还没拉到触发的距离 */
	PULL_START,
	/** 拉到了触发的距离，松手即请求数据 */
	PULL_LIMIT,
	/** 松手后正在请求数据 */
	PULL_CALL,
	/** 请求结束，收回拉出的部分 */
	PULL_STOP
}
