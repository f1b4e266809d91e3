package com.ellaza.android.mapbarmap.util.sdcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.path.AppPathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储卡工具：存储卡是否可用、剩余空间，并监听存储卡的插拔。<br>
 * 目录名由 NaviApplication 从资源中设置。
 */
public class SdcardUtil {

	// sd卡路径（由资源设置，这里是相同的默认值）
	public static String productPath = "/navi/";
	public static String productToyotaPath = "/navi/toyota/";
	public static String offlineDataPath = "/navi/data/";
	public static String productpathNoSlash = "navi";
	public static String offlineDataNoSlash = "navi/data";
	public static String poiImagePath = "/navi/poiimage/";
	public static String mVirtualHeader = "/mnt/sdcard";
	public static String oldProductPath = "/navi_old/";

	/** 存储卡插拔的监听器 */
	public interface OnSdcardChangedListener {
		void onSdcardChanged(SdcardUtil sender);
	}

	private static final SdcardUtil instance = new SdcardUtil();

	private final List<OnSdcardChangedListener> listeners = new ArrayList<OnSdcardChangedListener>();
	private Context context;
	private BroadcastReceiver receiver;

	private SdcardUtil() {
	}

	public static SdcardUtil getInstance() {
		return instance;
	}

	/** 开始监听存储卡的插拔 */
	public static void initInstance(Context context) {
		synchronized (instance) {
			if (instance.receiver != null) {
				return;
			}
			instance.context = context.getApplicationContext();
			instance.receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					if (Log.isLoggable(LogTag.STORAGE_DEVICE, Log.VERBOSE)) {
						Log.d(LogTag.STORAGE_DEVICE, " -->> sdcard " + intent.getAction());
					}
					instance.fireChanged();
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_REMOVED);
			filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			filter.addAction(Intent.ACTION_MEDIA_EJECT);
			filter.addDataScheme("file");
			instance.context.registerReceiver(instance.receiver, filter);
		}
	}

	/** 停止监听，清除监听器 */
	public static void unInitInstance() {
		synchronized (instance) {
			if (instance.receiver != null) {
				try {
					instance.context.unregisterReceiver(instance.receiver);
				} catch (IllegalArgumentException e) {
					// 已经注销
				}
				instance.receiver = null;
			}
			instance.listeners.clear();
		}
	}

	public synchronized void addListener(OnSdcardChangedListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	private void fireChanged() {
		List<OnSdcardChangedListener> copy;
		synchronized (this) {
			copy = new ArrayList<OnSdcardChangedListener>(listeners);
		}
		for (OnSdcardChangedListener l : copy) {
			l.onSdcardChanged(this);
		}
	}

	/** 内置存储卡（主存储）是否可用 */
	public static boolean isExsitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外置存储卡（第二存储）是否可用 */
	public static boolean isExsitsSdcard2() {
		String path = AppPathUtil.getSecondaryStoragePath();
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		return dir.isDirectory() && dir.canRead();
	}

	/** 内置存储卡的剩余空间（字节），不可用时为 0 */
	public static long getSdcardAvailSize() {
		if (!isExsitsSdcard()) {
			return 0;
		}
		return getAvailableSize(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/** 外置存储卡的剩余空间（字节），不可用时为 0 */
	public static long getSdcard2AvailSize() {
		if (!isExsitsSdcard2()) {
			return 0;
		}
		return getAvailableSize(AppPathUtil.getSecondaryStoragePath());
	}

	/** 路径所在分区的剩余空间（字节），读不到时为 0 */
	public static long getAvailableSize(String path) {
		try {
			StatFs stat = new StatFs(path);
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}
}
