/*
 * Reads and writes per-item download records, keyed by item id, through the resolver from
 * GlobalUtil's context at DOWNLOADS_URI. Writers store a status together with its source, and
 * readers use that to tell whether the user paused an item. Deletes can drop either only user-made
 * rows or every row for an id.
 */
package com.ellaza.android.mapbarmap.datastore2.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.ellaza.android.mapbarmap.datastore2.DatastoreItemStatusProvider;
import com.ellaza.android.mapbarmap.datastore2.dbbean.DatastoreDownloadItem;
import com.ellaza.android.mapbarmap.db.NDatastoreDownloadItemConfig;
import com.ellaza.android.mapbarmap.db.NDatastoreDownloadItemConfig.DownloadItem;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 离线数据下载记录的读写（经 NDatastoreContentProvider）：记录用户暂停、恢复等操作，自动恢复时跳过用户暂停的条目
 */
public class NDatastoreDbUtils {

	/** 用户恢复下载时记录的状态 */
	private static final int STATE_RESUMED = -1;

	private static ContentResolver getResolver() {
		return GlobalUtil.getContext().getContentResolver();
	}

	/**
	 * 记录条目的状态及其来源，已有记录时更新
	 */
	public static void updateDbDataState(String key, int state, int provider) {
		ContentValues values = new ContentValues();
		values.put(DownloadItem.STATUS, state);
		values.put(DownloadItem.STATUSPROVIDER, provider);
		// Updates first and inserts, with the id added, only when no row matched, so repeated
		// calls rewrite the existing row rather than adding more.
		int rows = getResolver().update(NDatastoreDownloadItemConfig.DOWNLOADS_URI, values, DownloadItem.ID + "=?",
				new String[] { key });
		if (rows <= 0) {
			values.put(DownloadItem.ID, key);
			getResolver().insert(NDatastoreDownloadItemConfig.DOWNLOADS_URI, values);
		}
	}

	/**
	 * @return 条目的记录，没有时为 null
	 */
	private static DatastoreDownloadItem queryByKey(String key) {
		Cursor cursor = getResolver().query(NDatastoreDownloadItemConfig.DOWNLOADS_URI,
				new String[] { DownloadItem.ID, DownloadItem.STATUS, DownloadItem.STATUSPROVIDER },
				DownloadItem.ID + "=?", new String[] { key }, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			DatastoreDownloadItem item = new DatastoreDownloadItem();
			// Columns are read by position and must match the projection order: id, status,
			// provider. Only the first matching row is used.
			item.setId(cursor.getString(0));
			item.setStatus(cursor.getInt(1));
			item.setStatusProvider(cursor.getInt(2));
			return item;
		} finally {
			// Closed on every exit path, including the return for an empty cursor.
			cursor.close();
		}
	}

	/**
	 * 条目是否由用户暂停
	 */
	public static boolean isByUserBehavior(String key) {
		DatastoreDownloadItem item = queryByKey(key);
		// A USER record whose status is STATE_RESUMED means the user resumed, so it does not
		// count; any other status from USER does.
		return item != null && item.getStatusProvider() == DatastoreItemStatusProvider.USER.getValue()
				&& item.getStatus() != STATE_RESUMED;
	}

	/**
	 * 删除用户操作的记录
	 */
	public static void deleteDbDataByKeyForUser(String key) {
		getResolver().delete(NDatastoreDownloadItemConfig.DOWNLOADS_URI,
				DownloadItem.ID + "=? AND " + DownloadItem.STATUSPROVIDER + "=?",
				new String[] { key, String.valueOf(DatastoreItemStatusProvider.USER.getValue()) });
	}

	/**
	 * 删除条目的全部记录
	 */
	public static void deleteDbDataByKey(String key) {
		getResolver().delete(NDatastoreDownloadItemConfig.DOWNLOADS_URI, DownloadItem.ID + "=?",
				new String[] { key });
	}
}
