/*
 * Pairs a common header with the current session's data.
 */
package com.ellaza.android.statistics;

public final class StatBundle {

	/** 公共头信息 */
	public StatHeader header;

	/** 当前会话信息 */
	public SessionData session;
	
}
