/*
 * Holds the global offline search flag, which clean resets to false.
 */
package com.ellaza.android.search;

/**
 * 检索的全局设置
 */
public class SearchManager {

	/** 是否使用离线数据检索 */
	public static boolean OFFLINE = false;

	/**
	 * 退出或重新加载数据前清理检索状态
	 */
	public static void clean() {
		OFFLINE = false;
	}
}
