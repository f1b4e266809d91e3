/*
 * Forwards memory and disk cache operations for a URL to the ImageCache singleton; disk writes and
 * removals run asynchronously on ImageCache's executor.
 */
package com.ellaza.android.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class ImageCacheManager {
	public static class InstanceHolder {
		private static final ImageCacheManager instance = new ImageCacheManager();
	}
	
	private ImageCacheManager() {
	}
	
	public static ImageCacheManager getInstance() {
		return InstanceHolder.instance;
	}
	
	/**
	 * Returns false for an empty url, otherwise true even if nothing was cached.
	 */
	public boolean removeFromMemory(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		ImageCache.getInstance().removeFromMemory(url);
		return true;
	}
	
	public void removeFromDisk(String url) {
		ImageCache.getInstance().removeFromDisk(url);
	}
	
	public Bitmap getFromMemory(String url) {
		return ImageCache.getInstance().getFromMemory(url);
	}

	public void putMemory(String url, Bitmap bitmap) {
		ImageCache.getInstance().putMemory(url, bitmap);
	}
	
	public void saveToDisk(String url, Bitmap bitmap) {
		ImageCache.getInstance().saveAsync(url, bitmap);
	}
	
	public void removeFromAll(String url) {
		removeFromMemory(url);
		removeFromDisk(url);
	}
	
}
