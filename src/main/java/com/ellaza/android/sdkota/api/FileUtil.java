package com.ellaza.android.sdkota.api;

import java.io.File;

/**
 * 下载完成后的文件移动
 */
class FileUtil {

	/**
	 * 将oldName文件移动到目录dictionary下，命名为file
	 * 
	 * @return 是否成功
	 */
	static boolean moveFile(String oldName, String dictionary, String file) {
		// File.renameTo reports failure by returning false rather than throwing, and the target
		// directory is not created here.
		return new File(oldName).renameTo(new File(dictionary, file));
	}
}
