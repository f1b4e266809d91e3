/*
 * Keeps downloaded bitmaps in two levels of cache: an in-memory LRU keyed by URL and sized in
 * pixel bytes, and an LRU disk cache keyed by an MD5 hex digest of the URL. The load methods check
 * memory first on the caller's thread, then disk, then the network. Decoding and downloading run
 * on a shared fixed thread pool. Results are written back into the caches and reported through a
 * callback. getBitmap does the same lookup synchronously for callers already off the UI thread.
 * One lazily created instance and one lazily created executor serve all callers.
 */
package com.ellaza.android.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.LruDiskCache;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.util.path.AppPathUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCache {
	/**
	 * readFromDisk is true only when load hits the memory cache; every other delivery passes
	 * false.
	 */
	public static interface LoadCallback {
		void onLoaded(Bitmap bitmap, String url, boolean readFromDisk);
	}
	
	/**
	 * onError is called only from loadAsync, when no bitmap results; the load methods never call
	 * it.
	 */
	public static interface ErrorCallback extends LoadCallback {
		void onError(String url, Throwable error);
	}
	
	/**
	 * Capacity is counted in bytes through sizeOf, so the cap is one eighth of the heap limit.
	 */
	private LruCache<String, Bitmap> memoryCache;
	/**
	 * Stays null if opening fails, so the disk reads and removals below check it first.
	 */
	private LruDiskCache diskCache;
	
	private ImageCache() {
		// 获取当前进程的可用内存（单位字节）  
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // 缓存大小为当前进程可用内存的1/8  
        int cacheSize = maxMemory / 8;  
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return sizeInBytes(key, value);
			}

			protected int sizeInBytes(String key, Bitmap value) {
				// Row bytes times height: a 100x100 ARGB_8888 bitmap has 400-byte rows, so it
				// counts as 40000 bytes.
				return value.getRowBytes() * value.getHeight();
			}
			
		};
		File f = new File(AppPathUtil.getCacheDir(), "img");
		try {
            // Caps the folder at 50 * 1024 * 1024 bytes; reads and writes here only use value
            // index 0 of each entry.
            diskCache = LruDiskCache.open(f,
                    DeviceUtil.getDeviceId(), 1, 50 * 1024 * 1024);
		} catch (IOException e) {
			// On failure the instance still works, with memory caching only.
			e.printStackTrace();
			if(Log.isLoggable(LogTag.ADVERTISE , Log.WARN)) {
				Log.e(LogTag.ADVERTISE, "");
			}
		}
	}
	
	public static ImageCache getInstance() {
		return InstanceHolder.instance;
	}
	
	/**
	 * Construction is deferred to the first getInstance call, and JVM class initialisation makes
	 * it run once.
	 */
	private static final class InstanceHolder {
		private static final ImageCache instance = new ImageCache();
	}
	
	public void load(String url, LoadCallback callback) {
		load(url, callback, false);
	}
	
	/**
	 * forceFetch ignores any disk entry and downloads again.
	 */
	public void load(String url, LoadCallback callback, boolean forceFetch) {
		load(url, callback, forceFetch, false, 0, 0);
	}
	
	public void load(String url, LoadCallback callback, int maxX, int maxY) {
		load(url, callback, false, true, maxX, maxY);
	}
	
	/**
	 * A blank url returns with no callback. A memory hit calls back synchronously on the caller's
	 * thread. The disk lookup also runs on the caller's thread, while decoding or downloading goes
	 * to the executor.
	 */
	private void load(String url, LoadCallback callback, boolean forceFetch, boolean sampleImg, int maxX, int maxY) {
		if(StringUtil.isNull(url)) {
			return;
		}
		Bitmap bitmap = getFromMemory(url);
		if(bitmap != null) {
			// 调用者在自己的线程放回即可
			callback.onLoaded(bitmap, url, true);
		} else {
			LruDiskCache.Snapshot snapshot = null;
			try {
				if(diskCache != null) {
					snapshot = diskCache.get(diskKey(url));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A snapshot found under forceFetch is closed unused before downloading.
			if(forceFetch || snapshot == null) {
				ViewUtils2.closeQuietly((Closeable) snapshot);
				fetchAndNotify(url, callback, forceFetch, sampleImg, maxX, maxY);
			} else {
				decodeSnapshot(url, snapshot, callback,sampleImg, maxX, maxY);
			}
		}
	}
	
	/**
	 * 异步通过URL获取一个Bitmap，这个方法不用在子线程中执行，会自动新建一个异步
	 */
	public void loadAsync(@NonNull String url, @NonNull final LoadCallback callback, final Handler handler) {
		loadAsync(url, callback, true, false, 0, 0, true, handler);
	}
	
	/**
	 * 异步通过URL获取一个Bitmap，这个方法不用在子线程中执行，会自动新建一个异步
	 */
	public void loadAsync(@NonNull final String url, @NonNull final LoadCallback callback, final boolean useCache, final boolean sampledBitmap, final int maxX, final int maxY, final boolean store, final Handler handler) {
		// Any exception from getBitmap leaves bitmap null, which notifyCallback turns into onError
		// for ErrorCallback and silence otherwise. Without a handler the callback runs on the
		// executor thread.
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = getBitmap(url, useCache, sampledBitmap, maxX, maxY, store);
				} catch (Exception e) {
				}
				if(handler != null) {
					final Bitmap finalBitmap = bitmap;
					handler.post(new Runnable() {
						@Override
						public void run() {
							notifyCallback(url, finalBitmap, callback);
						}
					});
				} else {
					notifyCallback(url, bitmap, callback);
				}
			}
		});
	}
	
	/**
	 * 通过URL同步获取图片，必须在子线程调用
	 */
	public Bitmap getBitmap(@NonNull String url) {
		Bitmap bitmap = null;
		try {
			// An IOException yields null.
			bitmap = getBitmap(url, true, false, 0, 0, true);
		} catch (IOException e) {
		}
		return bitmap;
	}
	
	/**
	 * 通过URL同步获取图片，必须在子线程调用
	 */
	public Bitmap getBitmap(@NonNull String url, boolean useCache, boolean sampledBitmap, int maxX, int maxY, boolean store) throws IOException {
		Bitmap bitmap = null;
		if(useCache) {
			bitmap = getFromMemory(url);
		}
		if(bitmap == null) {
			if(useCache && diskCache != null) {
				LruDiskCache.Snapshot sn = diskCache.get(diskKey(url));
				if(sn != null) {
					bitmap = BitmapUtil.decodeStreamWithHP(sn.getInputStream(0));
					sn.close();
				}
			}
			
			if(store && bitmap != null) {
				putMemory(url, bitmap);
			}
		}
		if(bitmap == null) {
			bitmap = downloadBitmap(url, sampledBitmap, maxX, maxY);
			if(store && bitmap != null) {
				putMemory(url, bitmap);
				saveToDisk(url, bitmap);
			}
		}
		return bitmap;
	}
	
	
	private void notifyCallback(String url, Bitmap bitmap, LoadCallback callback) {
		if(bitmap == null) {
			if(callback instanceof ErrorCallback) {
				((ErrorCallback) callback).onError(url, new RuntimeException("load fail"));
			}
		} else {
			callback.onLoaded(bitmap, url, false);
		}
	}

	/**
	 * MD5 gives a 32-character lowercase hex key that is safe as a file name; without MD5 the
	 * decimal hashCode is used.
	 */
	private String diskKey(String url) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(url.getBytes());
			return toHex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
		}
		return String.valueOf(url.hashCode());
	}

	private String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps negative bytes to 0..255, and single digits are zero-padded:
			// byte -1 gives ff, byte 10 gives 0a.
			String h = Integer.toHexString(0xFF & (bytes[i]));
			if (h.length() == 1) {
				sb.append('0');
			}
			sb.append(h);
		}
		return sb.toString();
	}

	/**
	 * Takes over the open snapshot and closes it on the executor after decoding. If the stored
	 * entry does not decode, it downloads again, rewrites memory and disk, and calls back. A
	 * failed download ends with no callback.
	 */
	private void decodeSnapshot(final String url, final LruDiskCache.Snapshot snapshot,
			final LoadCallback callback, final boolean sampleImg, final int maxX, final int maxY) {
		getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bmp = BitmapUtil.decodeStreamWithHP(snapshot.getInputStream(0));
				snapshot.close();
				if(bmp != null) {
					putMemory(url, bmp);
					postCallback(url, callback, bmp);
				} else {
					if(sampleImg) {
						bmp = downloadSampled(url, maxX, maxY);
					} else {
						bmp = downloadBitmap(url, false, maxX, maxY);
					}
					if(bmp == null) {
						return ;
					}
					putMemory(url, bmp);
					saveToDisk(url, bmp);
					postCallback(url, callback, bmp);
				}
			}
		});
	}

	private void fetchAndNotify(final String url,
			final LoadCallback callback, final boolean forceFetch, final boolean sampleImg, final int maxX, final int maxY) {
		getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bmp;
				if(sampleImg) {
					bmp = downloadSampled(url, maxX, maxY);
				} else {
					bmp = downloadBitmap(url, false, maxX, maxY);
				}
				if(bmp == null) {
					return ;
				}
				putMemory(url, bmp);
				// A forced fetch updates memory only and leaves the disk entry as it was.
				if(!forceFetch) {
					saveToDisk(url, bmp);
				} 
				postCallback(url, callback, bmp);
			}
		});
	}

	/**
	 * Returns null on a malformed URL, an I/O error or undecodable data; an opened stream is
	 * closed in finally.
	 */
	private Bitmap downloadBitmap(String url, boolean sampleImg, int maxX, int maxY) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = new URL(url).openStream();
			if(is != null) {
				if(sampleImg) {
					bitmap = BitmapUtil.decodeSampledStream(is, maxX, maxY);
				} else {
					bitmap = BitmapUtil.decodeStreamWithHP(is);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
		    ViewUtils2.closeQuietly(is);
		}
		return bitmap;
	}
	
	@WorkerThread
    public void saveToDisk(String url, Bitmap bmp) {
        // Rejects calls on the UI thread, so callers use saveAsync or their own worker.
        if (!GlobalUtil.isNotUIThread()) {
            throw new RuntimeException("can not do I/O operation in UI thread");
        }
        LruDiskCache.Editor edit = null;
        OutputStream os = null;
        try {
            edit = diskCache.edit(diskKey(url));
            if (edit != null) {
                os = edit.newOutputStream(0);
                // Always stored as JPEG at quality 100, whatever the source format was.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
                edit.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the pending edit is aborted instead of committed.
            if (edit != null) {
                try {
                    edit.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            ViewUtils2.closeQuietly((Closeable) os);
        }
    }
	
	/**
	 * An empty url or null bitmap is ignored; otherwise the write is moved onto the executor.
	 */
	public void saveAsync(final String url, final Bitmap bitmap) {
		if(!TextUtils.isEmpty(url) && bitmap != null) {
			getExecutor().execute(new Runnable() {
				
				@Override
				public void run() {
					saveToDisk(url, bitmap);
				}
			});
		}
	}
	
	public void removeFromDisk(final String url) {
		if(!TextUtils.isEmpty(url)) {
			getExecutor().execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						if(diskCache != null) {
							diskCache.remove(diskKey(url));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void postCallback(final String url, final LoadCallback callback,
			final Bitmap bmp) {
	    // Load results are delivered through GlobalUtil's shared handler, not on the executor
	    // thread.
	    GlobalUtil.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				callback.onLoaded(bmp, url, false);
			}
		});
		
	}
	
	/**
	 * True on a memory hit or an openable disk entry; a disk error counts as not cached. The probe
	 * snapshot is closed at once.
	 */
	public boolean isCached(String url) {
		boolean inDisk = true;
		if(getFromMemory(url) == null) {
			try {
				LruDiskCache.Snapshot snapshot = diskCache == null ? null : diskCache.get(diskKey(url));
				if(snapshot == null) {
					inDisk = false;
				};
				ViewUtils2.closeQuietly((Closeable) snapshot);
			} catch (IOException e) {
				inDisk = false;
				e.printStackTrace();
			}
		}
		return inDisk;
	}
	
	public void putMemory(String url, Bitmap bitmap) {
		if(!TextUtils.isEmpty(url) && bitmap != null) {
			memoryCache.put(url, bitmap);
		}
	}
	
	public Bitmap getFromMemory(String url) {
		return memoryCache.get(url);
	}
	
	public void removeFromMemory(String url) {
		if(!TextUtils.isEmpty(url)) {
			memoryCache.remove(url);
		}
	}
	
	/**
	 * An empty url returns false without touching the cache.
	 */
	public boolean isInMemory(String url) {
		if(!TextUtils.isEmpty(url)) {
			return getFromMemory(url) != null;
		}
		return false;
	}
	
	

	private Bitmap downloadSampled(String url, int maxX, int maxY) {
		return downloadBitmap(url, true, maxX, maxY);
	}

	/**
	 * Created lazily with double-checked locking; volatile makes the new pool visible to other
	 * threads. The pool has twice the CPU count plus one threads, for example 9 on 4 cores.
	 */
	private volatile ExecutorService executor = null;
	public ExecutorService getExecutor() {
		if(executor == null) {
			synchronized (ExecutorService.class) {
				if(executor == null) {
					executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1);
				}
			}
		}
		return executor;
	}
	
}
