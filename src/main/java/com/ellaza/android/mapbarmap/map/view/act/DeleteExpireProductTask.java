/*
 * Background task that trims the act folder on the sdcard to its five most recently modified
 * entries. handerExpireProduct sorts the folder's entries newest first with ComparatorFiles and
 * deletes everything from index SIZE onward, removing folders recursively. With five or fewer
 * entries, or when the folder cannot be listed, nothing is deleted.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import android.os.AsyncTask;

import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 删除多余的广告商品
 */
public class DeleteExpireProductTask extends AsyncTask<Object, Object, Object> {
	private final int SIZE = 5;

	@Override
	protected Object doInBackground(Object... params) {
		handerExpireProduct();
		return null;
	}

	/**
	 * 删除最早的广告商品
	 */
	private void handerExpireProduct() {
		// 可用的sd卡
		File dir = new File(SdcardExtendUtil.getSdcardMapbarPath() + "/act/");
		File[] list = dir.listFiles();
		if (list != null) {
			int len = list.length;
			// 如果广告商品数量大于SIZE个
			if (len > SIZE) {
				// 按照修改的时间排序，最新的在前
				Arrays.sort(list, new ComparatorFiles());
				// 留下前SIZE个广告商品，其余的删除
				for (int i = SIZE; i < len; i++) {
					deleteFile(list[i]);
				}
			}
		}
	}

	private class ComparatorFiles implements Comparator<File> {
		public int compare(File file1, File file2) {
			long value1 = file1.lastModified();
			long value2 = file2.lastModified();
			if (value1 < value2) {
				return 1;
			} else if (value1 > value2) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	private void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					deleteFile(f);
				}
			}
			file.delete();
		} else {
			file.delete();
		}
	}
}
