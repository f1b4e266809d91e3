/*
 * Serves a single SQLite table of download records, keyed by a text ID, through a content
 * provider. The matcher tells the downloads collection apart from downloads/<ID>. For the item
 * form, the second path segment is the ID and replaces the caller's selection in delete, query and
 * update, while insert accepts either form and ignores that segment. Every operation uses the
 * cached connections of the inner open helper, and insert, delete and update notify observers of
 * the affected URI. Any other URI raises IllegalArgumentException.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.mapbarmap.db.NDatastoreDownloadItemConfig.DownloadItem;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class NDatastoreContentProvider extends ContentProvider {

	private static final String DATASTORE_DOWNLOAD_TABLE_NAME = "table_datastore_download";
	private static final int DATASTORE_DOWNLOAD = 1;
	private static final int DATASTORE_DOWNLOAD_ID = 2;
	private static final UriMatcher sUriMatcher;
	private DatastoreOpenHelper mOpenHelper;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(NDatastoreDownloadItemConfig.AUTHORITY, "downloads", DATASTORE_DOWNLOAD);
		// The * wildcard matches one path segment, so downloads/abc matches and downloads/abc/def
		// does not.
		sUriMatcher.addURI(NDatastoreDownloadItemConfig.AUTHORITY, "downloads/*", DATASTORE_DOWNLOAD_ID);
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatastoreOpenHelper(getContext());
		return false;
	}

	@Nullable
	@Override
	public String getType(@NonNull Uri uri) {
		String type;
        switch (sUriMatcher.match(uri)) {
            case DATASTORE_DOWNLOAD:
                // The collection URI reports the dir MIME type and the item URI the single-item
                // type.
                type = NDatastoreDownloadItemConfig.DownloadItem.CONTENT_ITEMS_TYPE;
                break;
            case DATASTORE_DOWNLOAD_ID:
                type = NDatastoreDownloadItemConfig.DownloadItem.CONTENT_ITEM_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
	}

	private Uri insertOne(ContentValues values){
		Uri returnVal = null;
		// Null values insert nothing and return null, which insert passes back to the caller.
		if (values != null) {
			SQLiteDatabase writableDatabase = mOpenHelper.getWritableDatabase();
			long rowId;
			rowId = writableDatabase.insert(DATASTORE_DOWNLOAD_TABLE_NAME,null, values);
			// insert returns -1 on failure, for example when the text ID primary key already
			// exists, so only a positive row id produces a URI and a notification.
			if (rowId > 0) {
				// The appended segment is the row's text ID column; the rowid is used only when no ID was given.
				String id = values.getAsString(DownloadItem.ID);
				returnVal = id != null
						? NDatastoreDownloadItemConfig.DOWNLOADS_URI.buildUpon().appendPath(id).build()
						: ContentUris.withAppendedId(NDatastoreDownloadItemConfig.DOWNLOADS_URI,rowId);
				getContext().getContentResolver().notifyChange(returnVal,null);
			}
		}
		return returnVal;
	}

	@Nullable
	@Override
	public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        switch (sUriMatcher.match(uri)) {
            case DATASTORE_DOWNLOAD:
            // The ID segment of an item URI is ignored; the row's ID comes from the values.
            case DATASTORE_DOWNLOAD_ID:
                return insertOne(values);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
	}

	@Override
	public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = -1;
        switch (sUriMatcher.match(uri)) {
            case DATASTORE_DOWNLOAD:
                count = db.delete(DATASTORE_DOWNLOAD_TABLE_NAME, selection, selectionArgs);
                break;
            case DATASTORE_DOWNLOAD_ID:
                // For downloads/<ID> the selection is replaced by a match on the path segment; for
                // example, downloads/abc deletes the row with ID 'abc'.
                count = db.delete(DATASTORE_DOWNLOAD_TABLE_NAME,
                        NDatastoreDownloadItemConfig.DownloadItem.ID + "=?",
                        new String[] { uri.getPathSegments().get(1) });
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
		// Only matched URIs reach the notification, since unknown ones throw first; count is the
		// number of rows deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c ;
        switch (sUriMatcher.match(uri)) {
            case DATASTORE_DOWNLOAD:
                c = db.query(DATASTORE_DOWNLOAD_TABLE_NAME,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // The cursor listens on the requested URI, so the notifications sent by insert,
                // delete and update can mark it for refresh.
                c.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case DATASTORE_DOWNLOAD_ID:
                c = db.query(DATASTORE_DOWNLOAD_TABLE_NAME, projection,
                        NDatastoreDownloadItemConfig.DownloadItem.ID + "=?",
                        new String[] { uri.getPathSegments().get(1) },
                        null,
                        null,
                        sortOrder);
                c.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
		return c;
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, @Nullable CancellationSignal cancellationSignal) {
		// The cancellation signal is not consulted; the call runs as the five-argument query.
		return query(uri,projection,selection,selectionArgs,sortOrder);
	}

	@Override
	public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
		// Like insert and delete, update sends a change notification, so open cursors are told
		// to refresh.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int rows = -1;
        switch (sUriMatcher.match(uri)) {
            case DATASTORE_DOWNLOAD:
                rows = db.update(DATASTORE_DOWNLOAD_TABLE_NAME, values, selection, selectionArgs);
                break;
            case DATASTORE_DOWNLOAD_ID:
                // As in delete, the item URI's ID segment replaces selection and selectionArgs.
                rows = db.update(DATASTORE_DOWNLOAD_TABLE_NAME, values,
                        NDatastoreDownloadItemConfig.DownloadItem.ID + "=?",
                        new String[] { uri.getPathSegments().get(1) });
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
		getContext().getContentResolver().notifyChange(uri, null);
		return rows;
	}

	/**
	 * The Class DatastoreOpenHelper.
	 */
	private class DatastoreOpenHelper extends SQLiteOpenHelper {

		/**
		 * 数据库名.
		 */
		private static final String databaseName = "datastore_download.db";

		/**
		 * 表版本.
		 */
		private static final int databaseVersion = 2;

		/**
		 * 缓存的写数据库引用.
		 */
		private SQLiteDatabase writableDatabase;

		private SQLiteDatabase readableDatabase;

		/**
		 * 构造方法.
		 *
		 * @param context the context
		 */
		DatastoreOpenHelper(Context context) {
			// Opens datastore_download.db at version 2; onCreate or onUpgrade runs on first access
			// through the overridden getters.
			super(context, databaseName, null, databaseVersion);
		}

		/**
		 * 表创建回调.
		 *
		 * {@link SQLiteOpenHelper#onCreate(SQLiteDatabase)}
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.DEBUG)) {
				Log.is(LogTag.DATA_STORE, " -->> ");
			}
			// ID is a TEXT primary key, so each download record has a distinct ID. The record and
			// status-change times default to the insertion timestamp, and the operate time may be
			// null.
			db.execSQL("CREATE TABLE " + DATASTORE_DOWNLOAD_TABLE_NAME + " ("
					+ DownloadItem.ID + " TEXT PRIMARY KEY,"
					+ DownloadItem.STATUS + " INTEGER NOT NULL,"
					+ DownloadItem.STATUSPROVIDER + " INTEGER,"
					+ DownloadItem.RECORDTIME + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,"// 插入时间
					+ DownloadItem.LASTMODIFYSTATUSTIME + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,"// 状态变化时间
					+ DownloadItem.LASTOPERATESTATUSTIME + " TIMESTAMP NULL" //操作时间
					+ ", " + DownloadItem.DESC + " TEXT"
					+ " );"
			);
		}

		/**
		 * 缓存读数据库引用.
		 *
		 * @return the readable database
		 */
		@Override
		public SQLiteDatabase getReadableDatabase() {
			// The first call opens and caches the connection; later calls return the same object
			// without calling the superclass again.
			if (readableDatabase == null) {
				readableDatabase = super.getReadableDatabase();
			}
			return readableDatabase;
		}

		/**
		 * 直接缓存写数据库引用.
		 *
		 * @return the writable database
		 */
		@Override
		public SQLiteDatabase getWritableDatabase() {
			if (writableDatabase == null) {
				writableDatabase = super.getWritableDatabase();
			}
			return writableDatabase;
		}

		/**
		 * 升级表结构，当前无需改动.
		 */
		private void upgradeTables() {
		}

		/**
		 * 数据库升级回调.
		 *
		 * {@link SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)}
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db2, int oldVersion, int newVersion) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.DEBUG)) {
				Log.is(LogTag.DATA_STORE, " Datastore need onUpgrade. ");
			}
			// Upgrading from version 1 changes no schema, so existing rows and columns stay as
			// they are.
			upgradeTables();
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Overriding onDowngrade with only logging avoids the exception that
			// SQLiteOpenHelper's default raises when the stored version is newer than 2.
			if (Log.isLoggable(LogTag.DATA_STORE, Log.DEBUG)) {
				Log.is(LogTag.DATA_STORE, " Datastore need onDowngrade. ");
			}
		}

	}
}
