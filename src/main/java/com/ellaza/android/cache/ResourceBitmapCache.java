/*
 * Keeps bitmaps decoded from resource ids in a static SparseArray, decoding each on first request.
 */
package com.ellaza.android.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class ResourceBitmapCache {
	public static SparseArray<Bitmap> cache = new SparseArray<Bitmap>();
	
	public static Bitmap getBitmap(int id) {
		Bitmap bitmap = cache.get(id, null);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(GlobalUtil.getResources(), id);
			// A failed decode stores null, so the next call decodes again.
			cache.put(id, bitmap);
		}
		return bitmap;
	}

    public static void removeBitmap(int id) {
        cache.remove(id);
    }
}
