/*
 * Singleton that screens an advertisement file. It checks the file name's extension against a
 * fixed list, decodes the file at AdManager.buildFilePath into one cached Bitmap, and judges
 * brightness from that bitmap. hasBitmap, isBright and loadBitmap all share the cached bitmap,
 * which is returned for any bean once set, so recycle() must be called before checking a different
 * advertisement.
 */
package com.ellaza.android.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.ellaza.android.bean.user.AdvertiseBean;
import com.ellaza.android.manager.ads.AdManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 广告图片检测器。
 * 
 */
public class AdvertiseImageChecker {

	/**
	 * 允许的文件后缀类型。
	 */
	private final static String[] SUPPORTED_EXTENSIONS = new String[]{"png", "jpg", "jpeg", "mp4", "mov", "avi"};
	
	public static final String IMAGE_TYPE = "1";
	
	public static final String VIDEO_TYPE = "2";
	
	private final ArrayList<String> allowedExtensions = new ArrayList<String>();
	
	private Bitmap bitmap;
	
	private float[] hsv = new float[3];
	
	private AdvertiseImageChecker() {
		allowedExtensions.addAll(Arrays.asList(SUPPORTED_EXTENSIONS));
	}
	
	public boolean hasSupportedExtension(AdvertiseBean bean) {
		final String path = bean.getAdverFileName();
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		
		// Takes the text after the last dot, so ad.JPG gives JPG. A name with no dot yields the
		// whole name, and a trailing dot yields an empty string, which is rejected below.
		int index = path.lastIndexOf(".");
		String extension = path.substring(index + 1);
		if (TextUtils.isEmpty(extension)) {
			return false;
		}

		return allowedExtensions.contains(extension.toLowerCase());
	}
	
	public boolean hasBitmap(AdvertiseBean bean) {
		return loadBitmap(bean) != null;
	}
	
	public boolean isBright(AdvertiseBean bean) {
		bitmap = loadBitmap(bean);
		if (bitmap == null) {
			return false;
		}
		
		// Only the top-left pixel is sampled, and hsv[2] is its value component, from 0 to 1.
		Color.colorToHSV(bitmap.getPixel(0, 0), hsv);
		if (hsv[2] > 0.5) { // 大于0.5视为高亮。
			return true;
		}
		
		return false;
	}
	
	public Bitmap loadBitmap(AdvertiseBean bean) {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(AdManager.buildFilePath(bean));
		}
		return bitmap;
	}
	
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	public static final class SingletonHolder {
		public static final AdvertiseImageChecker INSTANCE = new AdvertiseImageChecker();
	}
	
	public static AdvertiseImageChecker getInstance() {
		return SingletonHolder.INSTANCE;
	}
}
