/*
 * Predicates used to decide what an item shows and allows. The idle checks combine the local type
 * with having no running task, while the task checks look only at download state. Each public
 * check returns false for a null item, and the can* methods are thin aliases over them.
 */
package com.ellaza.android.mapbarmap.datastore2.utils;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;

/**
 * 由条目的本地情况（EnumDownloadType）和下载状态（EnumDownloadState）判断条目处于什么状态、能做什么操作.<br>
 * 下载状态为 FLAG_NONE（或已应用）时条目没有进行中的任务. 条目为 null 时都返回 false.
 */
public class LogicDatastoreItemStatusUtil {

	private static boolean isIdle(LogicDatastoreItem item) {
		EnumDownloadState state = item.getState();
		// Null counts as idle, the same as FLAG_NONE and FLAG_APPLYED; callers check the item for
		// null first.
		return state == null || state == EnumDownloadState.FLAG_NONE || state == EnumDownloadState.FLAG_APPLYED;
	}

	/** 本地没有，也没有任务 */
	public static boolean isNotDownloaded(LogicDatastoreItem item) {
		return item != null && item.getDownloadType() == EnumDownloadType.TYPE_NONE && isIdle(item);
	}

	/** 本地有（最新或需要更新），没有任务 */
	public static boolean isDownloaded(LogicDatastoreItem item) {
		// Any type except TYPE_NONE qualifies, so an outdated item counts too. With
		// TYPE_NEED_UPDATE and a null state, both this and isNeedUpdate are true, while
		// isDownloadedAndUpToDate is false.
		return item != null && item.getDownloadType() != EnumDownloadType.TYPE_NONE && isIdle(item);
	}

	/** 本地有且是最新，没有任务 */
	public static boolean isDownloadedAndUpToDate(LogicDatastoreItem item) {
		return item != null && (item.getDownloadType() == EnumDownloadType.TYPE_DOWNLOADED
				|| item.getDownloadType() == EnumDownloadType.TYPE_ALL_NOT_NONE) && isIdle(item);
	}

	/** 本地有但需要更新，没有任务 */
	public static boolean isNeedUpdate(LogicDatastoreItem item) {
		return item != null && item.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE && isIdle(item);
	}

	public static boolean isFailed(LogicDatastoreItem item) {
		// Looks at the state only, whatever the local type.
		return item != null && item.getState() == EnumDownloadState.FLAG_FAILED;
	}

	public static boolean isPaused(LogicDatastoreItem item) {
		return item != null && item.getState() == EnumDownloadState.FLAG_PAUSE;
	}

	/** 等待下载、下载中或下载完等待重命名 */
	public static boolean isDownloading(LogicDatastoreItem item) {
		if (item == null) {
			return false;
		}
		EnumDownloadState state = item.getState();
		return state == EnumDownloadState.FLAG_WAITING_LOAD || state == EnumDownloadState.FLAG_LOADING
				|| state == EnumDownloadState.FLAG_LOADED || state == EnumDownloadState.FLAG_WAITING_RENAME;
	}

	/** 等待安装或安装中 */
	public static boolean isInstalling(LogicDatastoreItem item) {
		if (item == null) {
			return false;
		}
		EnumDownloadState state = item.getState();
		return state == EnumDownloadState.FLAG_WAITING_APPLY || state == EnumDownloadState.FLAG_APPLYING;
	}

	public static boolean canDownload(LogicDatastoreItem item) {
		// An item without local data that is paused or failed is not downloadable here; canResume
		// or canRetry covers it.
		return isNotDownloaded(item);
	}

	public static boolean canUpdate(LogicDatastoreItem item) {
		return isNeedUpdate(item);
	}

	/** 等待下载或下载中的任务可以暂停 */
	public static boolean canPause(LogicDatastoreItem item) {
		if (item == null) {
			return false;
		}
		EnumDownloadState state = item.getState();
		// Narrower than isDownloading: FLAG_LOADED and FLAG_WAITING_RENAME count as downloading
		// but cannot be paused.
		return state == EnumDownloadState.FLAG_WAITING_LOAD || state == EnumDownloadState.FLAG_LOADING;
	}

	public static boolean canResume(LogicDatastoreItem item) {
		return isPaused(item);
	}

	public static boolean canRetry(LogicDatastoreItem item) {
		return isFailed(item);
	}
}
