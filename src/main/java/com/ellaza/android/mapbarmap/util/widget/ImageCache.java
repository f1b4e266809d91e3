/*
 * Downloads images off the main thread and caches them in memory, keyed by URL, then shows them on
 * MyImageView instances. setDrawableCache either serves a cached bitmap at once, or records the
 * view in waiting and starts at most one download per URL, tracked in loading. The worker thread
 * runs download, then posts onLoaded to the main looper, which stores the bitmap and fills the
 * waiting views. All three collections are shared between the caller and that callback, so every
 * access to them happens under the instance lock.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 网络图片的内存缓存：按网址下载图片，缓存在内存中，并显示到 {@link MyImageView} 上。<br>
 * 列表中的 View 会被复用，所以只有 View 的 tag 仍以 "网址@" 开头时才显示下载好的图片。
 */
public class ImageCache {

	/**
	 * Used as both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;

	private final Context context;
	/**
	 * Bound to the main looper, so onLoaded and its setImageBitmap calls run on the UI thread
	 * whichever worker did the download.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Bitmaps stay here until recycle(); a recycled entry is treated as missing and is downloaded
	 * again.
	 */
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	/** 正在下载的网址 */
	private final Set<String> loading = new HashSet<String>();
	/** 下载完成后等待显示的 View */
	private final Map<String, Set<MyImageView>> waiting = new HashMap<String, Set<MyImageView>>();

	public ImageCache(Context context) {
		// Keeps the application context rather than the one passed in, so the cache does not hold
		// on to an Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * 把网址的图片显示到 view 上：已缓存时立即显示，否则在后台下载，下载好后在主线程显示
	 */
	public void setDrawableCache(final String url, MyImageView view) {
		// Null or empty URLs and a null view are ignored, and nothing is queued.
		if (url == null || url.length() == 0 || view == null) {
			return;
		}
		synchronized (this) {
			Bitmap bitmap = bitmaps.get(url);
			if (bitmap != null && !bitmap.isRecycled()) {
				view.setImageBitmap(bitmap);
				return;
			}
			Set<MyImageView> views = waiting.get(url);
			if (views == null) {
				views = new HashSet<MyImageView>();
				waiting.put(url, views);
			}
			// The views are kept in a set, so asking twice for the same view before the load ends
			// fills it once.
			views.add(view);
			// add returns false when a download for this URL is already running; the view just
			// waits for that download instead of starting a second one.
			if (!loading.add(url)) {
				return;
			}
		}
		GlobalThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onLoaded(url, bitmap);
					}
				});
			}
		});
	}

	/**
	 * Clears the URL from loading and waiting even when the download failed, so the next request
	 * for it tries again.
	 */
	private synchronized void onLoaded(String url, Bitmap bitmap) {
		loading.remove(url);
		Set<MyImageView> views = waiting.remove(url);
		// On failure the waiting views are dropped and keep whatever image they showed before.
		if (bitmap == null) {
			return;
		}
		// This also runs for a download that was started before recycle(), so such a bitmap
		// re-enters the cache after it was cleared.
		bitmaps.put(url, bitmap);
		if (views != null) {
			for (MyImageView view : views) {
				Object tag = view.getTag();
				// A reused list row may now stand for another URL. A tag like "u@3" matches URL
				// "u", and a null tag always gets the image.
				if (tag == null || String.valueOf(tag).startsWith(url + "@")) {
					view.setImageBitmap(bitmap);
				}
			}
		}
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200 counts as a failure and yields null, with no log entry.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapUtil.decodeStreamWithHP(in);
			} finally {
				// Closes the stream after decoding, even if decoding throws.
				in.close();
			}
		} catch (Exception e) {
			// The message is written at warning level, but only when INFO is loggable for the
			// global tag.
			if (Log.isLoggable(LogTag.GLOBAL, Log.INFO)) {
				Log.w(LogTag.GLOBAL, " -->> image load failed: " + url + ", " + e);
			}
			return null;
		} finally {
			if (conn != null) {
				// Disconnects in every case, including the early non-200 return and the exception
				// path.
				conn.disconnect();
			}
		}
	}

	/** 释放缓存的图片 */
	public synchronized void recycle() {
		for (Bitmap bitmap : bitmaps.values()) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		bitmaps.clear();
		// loading is not cleared here, so a URL still downloading is not started again until its
		// onLoaded runs.
		waiting.clear();
	}
}
