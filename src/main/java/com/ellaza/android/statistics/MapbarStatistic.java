/*
 * Lazily created process-wide singleton with a public, mutable testMode flag. getInstance is
 * synchronized, so concurrent first calls still create only one instance.
 */
package com.ellaza.android.statistics;

/**
 * 统计模块的入口：应用启动时创建；testMode 时输出发送日志。
 */
public class MapbarStatistic {

	/** 测试模式：输出统计发送过程的日志 */
	public static boolean testMode = false;

	private static MapbarStatistic instance;

	private MapbarStatistic() {
	}

	public static synchronized MapbarStatistic getInstance() {
		if (instance == null) {
			instance = new MapbarStatistic();
		}
		return instance;
	}
}
