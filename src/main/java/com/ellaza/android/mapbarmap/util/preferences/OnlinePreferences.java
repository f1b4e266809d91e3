package com.ellaza.android.mapbarmap.util.preferences;

/**
 * 可由在线配置写入的项。
 */
public interface OnlinePreferences {

	/**
	 * 存储类型：1 boolean，2 int，3 long，4 float，5 String
	 */
	int getDataType();
}
