/*
 * Formats values for the data lists. Byte sizes use binary units, and status text is chosen first
 * from the running download state and then, when idle, from the item's local state.
 */
package com.ellaza.android.mapbarmap.datastore2.ui;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.Locale;

/**
 * 数据列表显示用的文字：大小、下载状态
 */
public class DatastoreUIUtil {

	private static final long KB = 1024;
	private static final long MB = KB * 1024;
	private static final long GB = MB * 1024;

	/**
	 * 要显示的大小：需要更新的条目为增量更新的大小，其他为完整大小
	 */
	public static long getVisibleFriendlySize(LogicDatastoreItem item) {
		if (item.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE) {
			return item.getIncrementUpdateDataSize();
		}
		return item.getTotalSize();
	}

	/**
	 * 例如 1536 为 "1.5K"，3145728 为 "3.0M"
	 */
	public static String getFriendlySize(long size) {
		// Units are powers of 1024, and Locale.CHINA keeps '.' as the decimal point. Sizes under
		// 1K still use K: 512 gives "0.5K", and 1048575 stays below MB and gives "1024.0K".
		if (size >= GB) {
			// For example, 1610612736 is 1.5 GB and prints "1.50G", with two decimals unlike M and
			// K.
			return String.format(Locale.CHINA, "%.2fG", (double) size / GB);
		} else if (size >= MB) {
			return String.format(Locale.CHINA, "%.1fM", (double) size / MB);
		} else {
			return String.format(Locale.CHINA, "%.1fK", (double) size / KB);
		}
	}

	/**
	 * 下载管理列表中的状态文字（进度另外显示在前面）
	 */
	public static String getFriendlyDownlodStatusInDownloadedList(EnumDownloadType type, EnumDownloadState state) {
		return getStatusText(type, state);
	}

	/**
	 * 城市列表中的状态文字；没有下载、需要更新的条目显示图标，文字为空
	 */
	public static String getFriendlyDownlodStatusInCityList(EnumDownloadType type, EnumDownloadState state) {
		return getStatusText(type, state);
	}

	private static String getStatusText(EnumDownloadType type, EnumDownloadState state) {
		// A null state is read as FLAG_NONE, so only the local type decides the text.
		if (state == null) {
			state = EnumDownloadState.FLAG_NONE;
		}
		switch (state) {
		case FLAG_WAITING_LOAD:
			return GlobalUtil.getResources().getString(R.string.app_down_waiting);
		case FLAG_LOADING:
		case FLAG_LOADED:
		case FLAG_WAITING_RENAME:
			return GlobalUtil.getResources().getString(R.string.app_downing);
		case FLAG_PAUSE:
			return GlobalUtil.getResources().getString(R.string.app_down_paused);
		case FLAG_FAILED:
			return GlobalUtil.getResources().getString(R.string.app_down_failed);
		case FLAG_WAITING_APPLY:
			return "等待安装";
		case FLAG_APPLYING:
			return "安装中";
		default:
			break;
		}
		// Reached for FLAG_NONE and any other unlisted state. Up-to-date items say done, while
		// items with nothing local or needing an update get an empty string.
		if (type == EnumDownloadType.TYPE_DOWNLOADED || type == EnumDownloadType.TYPE_ALL_NOT_NONE) {
			return GlobalUtil.getResources().getString(R.string.app_down_done);
		}
		return "";
	}
}
