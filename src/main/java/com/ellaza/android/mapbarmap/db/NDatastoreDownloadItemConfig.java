/*
 * Defines the constants shared by the download provider and its clients: the authority that the
 * provider's matcher registers, the base downloads URI, the column names of the download table and
 * the MIME types returned by getType.
 */
package com.ellaza.android.mapbarmap.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class NDatastoreDownloadItemConfig {
	public static final String AUTHORITY = "com.ellaza.android.mapbarmap.mapbarmap.db.DatastoreProvider";
	public static final String TYPE_DOWNLOADS = "downloads";
	public static final Uri DOWNLOADS_URI = Uri.parse("content://" + AUTHORITY + "/downloads");

	public static final class DownloadItem implements BaseColumns {
		/**
		 * Upper-case ID is separate from BaseColumns._ID; it is the table's text primary key and
		 * the last segment of an item URI.
		 */
		public static final String ID = "ID";
		public static final String STATUS = "STATUS";
		public static final String STATUSPROVIDER="STATUS_PROVIDER";
		public static final String DESC = "DESC";

		public static final String RECORDTIME = "RECORD_TIME";// 记录时间
		public static final String LASTMODIFYSTATUSTIME = "LAST_MODIFY_STATUS_TIME";
		public static final String LASTOPERATESTATUSTIME = "LAST_OPERATE_STATUS_TIME";

		public static final String CONTENT_ITEMS_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.datastore.downloaditems";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.datastore.downloaditem";
	}
}
