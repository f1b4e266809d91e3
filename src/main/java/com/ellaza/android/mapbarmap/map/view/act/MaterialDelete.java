/*
 * Callable that sorts a folder's files newest first by modification time, deletes every one past
 * the first maxSize and returns the count as a string. A missing folder, or one with no more than
 * maxSize entries, deletes nothing and returns "0".
 */
package com.ellaza.android.mapbarmap.map.view.act;

import com.ellaza.android.mapbarmap.core.util.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Callable;

/**
 * 清理素材目录：只留下最近修改的 maxSize 个素材，其余删除。返回删除的个数。
 */
public class MaterialDelete implements Callable<String> {
	private String savePath;
	private int maxSize;

	public MaterialDelete(String savePath, int maxSize) {
		this.savePath = savePath;
		this.maxSize = maxSize;
	}

	@Override
	public String call() throws Exception {
		File[] list = new File(savePath).listFiles();
		int deleted = 0;
		if (list != null && list.length > maxSize) {
			// 最新的在前
			Arrays.sort(list, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					long v1 = f1.lastModified();
					long v2 = f2.lastModified();
					// A larger lastModified sorts first, so with 5 files and maxSize 3, indexes 3
					// and 4 hold the two oldest files.
					return v1 < v2 ? 1 : (v1 > v2 ? -1 : 0);
				}
			});
			for (int i = maxSize; i < list.length; i++) {
				FileUtils.delete(list[i]);
				deleted++;
			}
		}
		return String.valueOf(deleted);
	}
}
