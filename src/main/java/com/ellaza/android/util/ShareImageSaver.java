/*
 * Writes a bitmap as a lossless PNG to a caller-given path, normally one of the two fixed share
 * image paths under the app base path.
 */
package com.ellaza.android.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.ellaza.android.util.path.AppPathUtil;

/**
 * 用来保存分享时的base图片。
 * 
 */
public class ShareImageSaver {
	/** 分享使用的图片。*/
	public static final String SHARE_IMAGE_PATH = AppPathUtil.getBasePath() + "share/mapBarMapShare.png";
	
	/** 分享使用的临时图片。*/
	public static final String SHARE_TEMP_IMAGE_PATH = AppPathUtil.getBasePath() + "share/mapBarMapShareTemp.png";
	
	/**
	 * 保存图片。
	 * @param bitmap 
	 * @throws IOException 
	 */
	public static void saveBitmap(Bitmap bitmap, String filePath) throws IOException {
		/**如果目录不存在就生成目录*/
		File parentFile = new File(SHARE_IMAGE_PATH.substring(0, SHARE_IMAGE_PATH.lastIndexOf("/")));
		// Only the directory of SHARE_IMAGE_PATH is created, whatever filePath is.
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		File savePicture  = new File(filePath);
		// An existing file is kept here and truncated when the stream opens.
		savePicture.createNewFile();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(savePicture);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Rethrown so the caller sees the open failure.
			throw e;
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		try {
			// Errors from flush and close are only logged.
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
}
