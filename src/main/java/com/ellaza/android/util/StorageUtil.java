/*
 * Exposes the app's directory on the current storage through Paths, delegating to AppPathUtil.
 */
package com.ellaza.android.util;

import com.ellaza.android.util.path.AppPathUtil;

/**
 * 存储目录
 */
public class StorageUtil {

	/** 应用的目录 */
	public static class Paths {

		/** 应用在当前存储位置上的目录（以 "/" 结尾） */
		public static String getAppDir() {
			return AppPathUtil.getAppDir();
		}
	}
}
