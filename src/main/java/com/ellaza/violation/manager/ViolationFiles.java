/*
 * Builds the path of the sync cache file inside the app's internal files directory; nothing here
 * creates, reads or deletes the file.
 */
package com.ellaza.violation.manager;

import android.content.Context;

import java.io.File;

/**
 * 违章模块的本地文件
 */
public class ViolationFiles {
	private static final String SYNC_CACHE_FILE = "violation_sync_cache";

	/**
	 * 车辆同步缓存文件（应用私有目录下）
	 */
	public static File getSyncCacheFile(Context context) {
		return new File(context.getFilesDir(), SYNC_CACHE_FILE);
	}
}
