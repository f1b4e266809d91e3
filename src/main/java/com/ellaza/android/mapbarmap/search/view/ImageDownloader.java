/*
 * Loads a bitmap for a URL on a new background thread for each call. A readable cache file is used
 * first; otherwise the image is fetched over HTTP, decoded and written to the cache path. A failed
 * load produces no callback at all.
 */
package com.ellaza.android.mapbarmap.search.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ellaza.android.mapbarmap.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载：先读本地缓存文件，没有时在后台下载并存入该文件，成功后在主线程回调。
 */
public class ImageDownloader {

	/**
	 * 下载成功的回调
	 */
	public interface OnImageDownload {
		void onDownloadSucc(Bitmap bitmap, String url, ImageView imageView);
	}

	/**
	 * Shared by all instances and bound to the main looper, so callbacks run on the UI thread
	 * whichever thread called imageDownload.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param url 图片地址
	 * @param imageView 显示图片的控件，回调时原样交回
	 * @param localPath 缓存文件路径，为 null 时不缓存
	 */
	public void imageDownload(final String url, final ImageView imageView, final String localPath,
			Context context, final OnImageDownload callback) {
		// A null or empty URL returns at once, with no thread and no callback.
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				File cache = localPath == null ? null : new File(localPath);
				if (cache != null && cache.isFile()) {
					bitmap = BitmapFactory.decodeFile(cache.getAbsolutePath());
				}
				// A cache file that fails to decode is treated as missing, so a download
				// overwrites it.
				if (bitmap == null) {
					bitmap = download(url, cache);
				}
				final Bitmap result = bitmap;
				// A null callback still downloads and caches; only the post to the main thread is
				// skipped.
				if (result != null && callback != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onDownloadSucc(result, url, imageView);
						}
					});
				}
			}
		}).start();
	}

	private static Bitmap download(String url, File cache) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each limit is 15 seconds, so a stalled connect or read fails instead of blocking the
			// thread.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200 returns null, and the finally block still disconnects.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			// The whole body is kept in memory so the same bytes can be decoded and then written
			// to the cache unchanged.
			byte[] data = buf.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Bytes that do not decode are never cached, so a non-image response cannot spoil
			// later loads from the cache.
			if (bitmap != null && cache != null) {
				File dir = cache.getParentFile();
				if (dir != null) {
					dir.mkdirs();
				}
				OutputStream out = null;
				try {
					out = new FileOutputStream(cache);
					out.write(data);
				} catch (Exception e) {
					// 缓存写入失败时仍返回图片，不留残缺的缓存文件
					cache.delete();
				} finally {
					IOUtils.closeStream(out);
				}
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
