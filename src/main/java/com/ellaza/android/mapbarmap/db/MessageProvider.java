/*
 * Exposes two SQLite tables of message rows, car_version and phone_version, through a content
 * provider. The URI matcher maps the car_message path to one table and the phone_message path to
 * the other, and each operation picks its table from that match. The helper created in onCreate
 * supplies the database for every call, so onCreate must run before any query or write. Deletes,
 * inserts and updates send change notifications, and query cursors register on the same URI so
 * that observers refresh.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.mapbarmap.db.MessageProviderConfigs.Message;
import com.ellaza.android.mapbarmap.util.StringUtil;

import java.util.HashMap;

public class MessageProvider extends ContentProvider {

	
	public static final int CAR_VERSION_MESSAGE = 1;
	public static final int PHONE_VERSION_MESSAGE = 2;

	private static final UriMatcher sUriMatcher;

	/**
	 * Maps public column names to table columns: the message _ID constant ("id") maps to
	 * BaseColumns._ID ("_id"), and the other columns map to themselves.
	 */
	private static HashMap<String, String> messageMessageMap;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(MessageProviderConfigs.AUTHORITY, "car_message",
				CAR_VERSION_MESSAGE);
		sUriMatcher.addURI(MessageProviderConfigs.AUTHORITY, "phone_message",
				PHONE_VERSION_MESSAGE);
		messageMessageMap = new HashMap<String, String>();
		messageMessageMap.put(Message._ID, BaseColumns._ID);
		messageMessageMap.put(Message.LATITUDE, Message.LATITUDE);
		messageMessageMap.put(Message.LONGITUDE, Message.LONGITUDE);
		messageMessageMap.put(Message.POI_ADDRESS, Message.POI_ADDRESS);
		messageMessageMap.put(Message.RECEIVE_TIME, Message.RECEIVE_TIME);
		messageMessageMap.put(Message.UPDATE_TIME, Message.UPDATE_TIME);

	}

	private MessageDataBaseHelper mOpenHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Stays -1 when the URI matches neither table, yet the change notification below still
		// fires.
		int count = -1;
		switch (sUriMatcher.match(uri)) {
		case CAR_VERSION_MESSAGE:
			count = db.delete("car_version", selection,
					selectionArgs);
			break;
		case PHONE_VERSION_MESSAGE:
			count = db.delete("phone_version", selection,
					selectionArgs);
			break;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Nullable
	@Override
	public String getType(@NonNull Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values;
		if (initialValues != null) {
			// Works on a copy of the caller's values; a null argument becomes an empty set.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		switch (sUriMatcher.match(uri)) {
		case CAR_VERSION_MESSAGE:
			long rowId = db.insert("car_version", null, values);
			// SQLiteDatabase.insert returns -1 on failure, so only a positive row id yields a URI.
			// That URI is built from getContentUri(), which picks the car or phone path from
			// ViewUtils2.isCarVersion() rather than from the matched URI.
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(
						MessageProviderConfigs.Message.getContentUri(), rowId);
				getContext().getContentResolver().notifyChange(messageUri,null);
				return messageUri;
			}
			break;
		case PHONE_VERSION_MESSAGE:
			long phoneRowId = db.insert("phone_version", null, values);
			if (phoneRowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(
						MessageProviderConfigs.Message.getContentUri(), phoneRowId);
				getContext().getContentResolver().notifyChange(messageUri,null);
				return messageUri;
			}
			break;
		}

		// Reached when the insert failed or the URI matched neither table.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new MessageDataBaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		// If no sort order is specified use the default
		String orderBy = null;
		// When StringUtil.isNull reports no sort order, rows are ordered by DEFAULT_SORT_ORDER,
		// the id column.
		if (StringUtil.isNull(sortOrder)) {
			orderBy = MessageProviderConfigs.Message.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		switch (sUriMatcher.match(uri)) {
		case CAR_VERSION_MESSAGE:
			c = db.query("car_version",
					projection, selection, selectionArgs, null, null, orderBy);
			c.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case PHONE_VERSION_MESSAGE:
			c = db.query("phone_version",
					projection, selection, selectionArgs, null, null, orderBy);
			c.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		}

		// Null when the URI matched neither table.
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Stamps update_time with the current epoch milliseconds unless the caller supplied a
		// value, so plain edits still refresh that column.
		if (values.containsKey(MessageProviderConfigs.Message.UPDATE_TIME) == false) {
			Long now = Long.valueOf(System.currentTimeMillis());
			values.put(MessageProviderConfigs.Message.UPDATE_TIME, now);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = -1;
		switch (sUriMatcher.match(uri)) {
		case CAR_VERSION_MESSAGE:
			count = db.update("car_version",
					values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case PHONE_VERSION_MESSAGE:
			count = db.update("phone_version",
					values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		}

		return count;
	}

	public boolean isColumnExist(String tableName, String columnName) {
		boolean isExist = false;
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			// Reads the table's CREATE statement from sqlite_master and tests whether the column
			// name occurs anywhere in its text; for column update_time the LIKE pattern is
			// %update_time%.
			String sql = "select count(1) as c from sqlite_master where type ='table' and name =? and sql like ?";
			Cursor cursor = db.rawQuery(sql, new String[] { tableName.trim(),
					"%" + columnName.trim() + "%" });
			if(cursor.moveToNext()){
				int count = cursor.getInt(0);
				if(count>0){
					isExist = true;
				} else {
					isExist = false;
				}
				
			}
			cursor.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}
}
