/*
 * Serves one SQLite table of saved search and location history through a ContentProvider,
 * addressed by a collection URI and a numeric item URI. The inner helper creates the table. When
 * the version changes it adds any missing columns, or it drops and recreates the table. The
 * provider's onCreate then adds the two sync columns if they are absent. insert fills in defaults
 * before writing, update stamps the update time, and each successful write notifies observers, so
 * cursors returned by query, which register their URI, can reload. mOpenHelper is set in onCreate
 * and must exist before any other method runs.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SuggestionProvider extends ContentProvider {

	private static final String DATABASE_NAME = "suggestion_map.db";

	/**
	 * Raising this above the version stored on the device makes the helper call onUpgrade;
	 * lowering it goes through onDowngrade, which rebuilds the table.
	 */
	private static final int DATABASE_VERSION = 3;

	private static final String SUGGESTION_TABLE_NAME = "table_suggestion_map";

	/**
	 * Identity column map, applied only to single-item queries; it holds each of the 30 columns
	 * declared in the helper's onCreate.
	 */
	private static HashMap<String, String> suggestionProjectionMap;

	/**
	 * Match codes returned by sUriMatcher: 1 for the whole table, 2 for one row selected by
	 * numeric id.
	 */
	private static final int SUGGESTION = 1;

	private static final int SUGGESTION_ID = 2;
	
	private SuggestionDatabaseHelper mOpenHelper;

	private static final UriMatcher sUriMatcher;

	/**
	 * This class helps open, create, and upgrade the database file.
	 */
	private class SuggestionDatabaseHelper extends SQLiteOpenHelper {

		SuggestionDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Defines the full current schema in one statement. A column added here also needs an
			// ADD step in upgradeDatabaseTable and an entry in the projection map, or upgraded
			// devices and item queries will not see it.
			db.execSQL("CREATE TABLE " + SUGGESTION_TABLE_NAME + " (" + SuggestionProviderConfigs.Suggestion._ID + " INTEGER PRIMARY KEY,"
					+ SuggestionProviderConfigs.Suggestion.CATEGORY_FLAG + " NUMBER,"
					+ SuggestionProviderConfigs.Suggestion.KEYWORD + " TEXT,"
					+ SuggestionProviderConfigs.Suggestion.USENUM + " NUMBER,"
					+ SuggestionProviderConfigs.Suggestion.LOCATION + " LOCATION,"
					+ SuggestionProviderConfigs.Suggestion.PARENT_FLAG + " NUMBER,"
					+ SuggestionProviderConfigs.Suggestion.UPDATE_TIME + " NUMBER,"
					+ SuggestionProviderConfigs.Suggestion.SYNCHRO_STATE + " TEXT NOT NULL DEFAULT 'add',"
					+ SuggestionProviderConfigs.Suggestion.SERVER_ID + " TEXT NOT NULL DEFAULT '',"
					+ "latitude TEXT DEFAULT '',"
					+ "longitude TEXT DEFAULT '',"
					+ "poiname TEXT DEFAULT '',"
					+ "poiaddress TEXT DEFAULT '',"
					+ "poiphone TEXT DEFAULT '',"
					+ "poidetail TEXT DEFAULT '',"
					+ "poicity TEXT DEFAULT '',"
					+ "poilink TEXT DEFAULT '',"
					+ "poitype TEXT DEFAULT '',"
					+ "poiflag NUMBER,"
					+ "poimark NUMBER,"
					+ "fromuser TEXT DEFAULT '',"
					+ "touser TEXT DEFAULT '',"
					+ "sendtime NUMBER,"
					+ "recievetime NUMBER,"
					+ "state NUMBER,"
					+ "oftenaddressname TEXT DEFAULT '',"
					+ "nid TEXT DEFAULT '',"
					+ "isstation NUMBER,"
					+ "navilatitude TEXT DEFAULT '',"
					+ "navilonitude TEXT DEFAULT ''"
					+ ");");
		}
		

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 更新数据库表
			upgradeDatabaseTable(db);
		}
		
		/**
		 * 更新数据库表
		 * @param db
		 */
		private void upgradeDatabaseTable(SQLiteDatabase db) {
			// Column names come from a one-row select; a null result (table unreadable) makes
			// every ADD below be attempted.
			List<String> columns = getColumns(db, SUGGESTION_TABLE_NAME);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> upgradeDatabaseTable : columns = " + columns);
			}
			
			try {
				// Each step adds a column only when it is absent, so running the upgrade again on
				// a table that already has it does nothing. The first ALTER that fails jumps to
				// the catch, and the table is rebuilt empty.
				if (columns == null || !columns.contains("latitude")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD latitude" + " TEXT DEFAULT ''");
				}
				if (columns == null || !columns.contains("longitude")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD longitude" + " TEXT DEFAULT ''");
				}
				if (columns == null || !columns.contains("poiname")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD poiname" + " TEXT DEFAULT ''");
				}
				if (columns == null || !columns.contains("poiaddress")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD poiaddress" + " TEXT DEFAULT ''");
				}
				if (columns == null || !columns.contains("poiphone")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD poiphone" + " TEXT DEFAULT ''");
				}
				if (columns == null || !columns.contains("poidetail")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD poidetail" + " TEXT DEFAULT ''");
				}
				if (columns == null || !columns.contains("poicity")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD poicity" + " TEXT DEFAULT ''");
				}
				if (columns == null || !columns.contains("poilink")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD poilink" + " TEXT DEFAULT ''");
				}
				if (columns == null || !columns.contains("poitype")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD poitype" + " TEXT DEFAULT ''");
				}
				if (columns == null || !columns.contains("poiflag")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD poiflag" + " NUMBER");
				}
				if (columns == null || !columns.contains("poimark")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD poimark" + " NUMBER");
				}
				if (columns == null || !columns.contains("fromuser")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD fromuser" + " TEXT DEFAULT ''");
				}
				if (columns == null || !columns.contains("touser")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD touser" + " TEXT DEFAULT ''");
				}
				if (columns == null || !columns.contains("sendtime")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD sendtime" + " NUMBER");
				}
				if (columns == null || !columns.contains("recievetime")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD recievetime" + " NUMBER");
				}
				if (columns == null || !columns.contains("state")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD state" + " NUMBER");
				}
				if (columns == null || !columns.contains("oftenaddressname")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD oftenaddressname" + " TEXT DEFAULT ''");
				}
				if (columns == null || !columns.contains("nid")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD nid" + " TEXT DEFAULT ''");
				}
				if (columns == null || !columns.contains("isstation")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD isstation" + " NUMBER");
				}
				if (columns == null || !columns.contains("navilatitude")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD navilatitude" + " TEXT DEFAULT ''");
				}
				if (columns == null || !columns.contains("navilonitude")) {
					db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
							+ " ADD navilonitude" + " TEXT DEFAULT ''");
				}
				
			} catch (Exception e) {
				if (Log.isLoggable(LogTag.QUERY_DATA, Log.DEBUG)) {
					Log.i(LogTag.QUERY_DATA, "database onUpgrade exception:" + e);
				}
				// 若升级数据库操作失败，表明数据库问题需重建表
				db.execSQL("DROP TABLE IF EXISTS "
						+ SUGGESTION_TABLE_NAME);
				// Runs the helper's own onCreate on the same db to recreate the empty table with
				// the current schema.
				mOpenHelper.onCreate(db);
			}
		}
		
		/**
		 * 该方法解决降级时出现平台崩溃在 {@link SQLiteOpenHelper#onDowngrade(SQLiteDatabase, int, int)}抛出的异常
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			try {
				// SQLiteOpenHelper's default downgrade throws SQLiteException, so catching it here
				// turns a lower DATABASE_VERSION into a drop-and-recreate instead of a failed
				// open.
				super.onDowngrade(db, oldVersion, newVersion);
			} catch (SQLiteException e) {
				if (Log.isLoggable(LogTag.QUERY_DATA, Log.DEBUG)) {
					Log.i(LogTag.QUERY_DATA, "database onDowngrade exception:" + e);
				}
				// 若降级数据库操作失败，表明数据库问题需重建表
				db.execSQL("DROP TABLE IF EXISTS "
						+ SUGGESTION_TABLE_NAME);
				mOpenHelper.onCreate(db);
			}
		}
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case SUGGESTION:
			count = db.delete(SUGGESTION_TABLE_NAME, where, whereArgs);
			break;
		case SUGGESTION_ID:
			// The # pattern ensures segment 1 is numeric. For .../suggestion_map/7 with where
			// "mark=5", the clause becomes "_id=7 AND (mark=5)", and whereArgs still bind the
			// caller's placeholders.
			String suggestionId = uri.getPathSegments().get(1);
			count = db.delete(SUGGESTION_TABLE_NAME, SuggestionProviderConfigs.Suggestion._ID
					+ "="
					+ suggestionId
					+ (!StringUtil.isNull(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Notifies on the URI the caller used, even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case SUGGESTION:
			return SuggestionProviderConfigs.Suggestion.CONTENT_TYPE;
		case SUGGESTION_ID:
			return SuggestionProviderConfigs.Suggestion.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Validate the requested uri
		if (sUriMatcher.match(uri) != SUGGESTION) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;
		if (initialValues != null) {
			// Works on a copy, so the defaults below leave the caller's object unchanged.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// Fills unset columns: mark 0, keyword and location empty, num 1, parentflag -1,
		// updatetime the current time.
		if (!values.containsKey(SuggestionProviderConfigs.Suggestion.CATEGORY_FLAG)) {
			values.put(SuggestionProviderConfigs.Suggestion.CATEGORY_FLAG, 0);
		}

		if (!values.containsKey(SuggestionProviderConfigs.Suggestion.KEYWORD)) {
			values.put(SuggestionProviderConfigs.Suggestion.KEYWORD, "");
		}

		if (!values.containsKey(SuggestionProviderConfigs.Suggestion.LOCATION)) {
			values.put(SuggestionProviderConfigs.Suggestion.LOCATION, "");
		}

		if (!values.containsKey(SuggestionProviderConfigs.Suggestion.USENUM)) {
			values.put(SuggestionProviderConfigs.Suggestion.USENUM, 1);
		}

		if (!values.containsKey(SuggestionProviderConfigs.Suggestion.PARENT_FLAG)) {
			values.put(SuggestionProviderConfigs.Suggestion.PARENT_FLAG, -1);
		}

		if (!values.containsKey(SuggestionProviderConfigs.Suggestion.UPDATE_TIME)) {
			values.put(SuggestionProviderConfigs.Suggestion.UPDATE_TIME, System.currentTimeMillis());
		}
		
		// synchrostate depends on mark. With mark 5 (SEARCH_FLAG), a missing or null state becomes
		// "add", otherwise "". For example, values holding only a keyword get mark 0 above and so
		// get state "".
		if (!values.containsKey(SuggestionProviderConfigs.Suggestion.SYNCHRO_STATE) || values.get(SuggestionProviderConfigs.Suggestion.SYNCHRO_STATE) == null) {
			if (values.getAsInteger(SuggestionProviderConfigs.Suggestion.CATEGORY_FLAG) == SuggestionProviderConfigs.SEARCH_FLAG) {
				values.put(SuggestionProviderConfigs.Suggestion.SYNCHRO_STATE, "add");
			} else {
				values.put(SuggestionProviderConfigs.Suggestion.SYNCHRO_STATE, "");
			}
		}
		
		// The column is NOT NULL, so a missing or null serverid is replaced with an empty string.
		if (!values.containsKey(SuggestionProviderConfigs.Suggestion.SERVER_ID) || values.get(SuggestionProviderConfigs.Suggestion.SERVER_ID) == null) {
			values.put(SuggestionProviderConfigs.Suggestion.SERVER_ID, "");
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Passing keyword as the null-column hack lets the insert write a row even from empty
		// values. insert returns -1 on failure, which leads to the SQLException below.
		long rowId = db.insert(SUGGESTION_TABLE_NAME, SuggestionProviderConfigs.Suggestion.KEYWORD, values);
		if (rowId > 0) {
			// The new row's URI is CONTENT_URI plus the row id, e.g. .../suggestion_map/12, and
			// observers are notified on that item URI.
			Uri suggestionUri = ContentUris.withAppendedId(SuggestionProviderConfigs.Suggestion.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(suggestionUri, null);
			return suggestionUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		// isColumnExist opens the database, which runs the helper's create or upgrade first; the
		// two checks after that add synchrostate and serverid to tables that lack them.
		mOpenHelper = new SuggestionDatabaseHelper(getContext());
		// 判断table_suggestion_map是否存在此字段
		boolean isColumnExist = isColumnExist(SUGGESTION_TABLE_NAME, SuggestionProviderConfigs.Suggestion.SYNCHRO_STATE);
		if (!isColumnExist) {
			try {
				mOpenHelper.getReadableDatabase().execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
						+ " ADD " + SuggestionProviderConfigs.Suggestion.SYNCHRO_STATE
						+ " TEXT NOT NULL DEFAULT 'add'");
			} catch (Exception e) {
				// 添加字段失败，直接重建
			    final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			    db.execSQL("DROP TABLE IF EXISTS " + SUGGESTION_TABLE_NAME);
		        mOpenHelper.onCreate(db);
				// Returning here skips the serverid check; the recreated table already has both
				// columns.
				return true;
			}
		}
		// 判断table_suggestion_map是否存在此字段
		boolean isColumnExist2 = isColumnExist(SUGGESTION_TABLE_NAME, SuggestionProviderConfigs.Suggestion.SERVER_ID);
		if (!isColumnExist2) {
			try {
				mOpenHelper.getReadableDatabase().execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME
						+ " ADD " + SuggestionProviderConfigs.Suggestion.SERVER_ID
						+ " TEXT NOT NULL DEFAULT ''");
			} catch (Exception e) {
				// 添加字段失败，直接重建
			    final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			    db.execSQL("DROP TABLE IF EXISTS " + SUGGESTION_TABLE_NAME);
		        mOpenHelper.onCreate(db);
				return true;
			}
		}

		return true;
	}

	/**
	 * 获取表列名
	 * @param db
	 * @param tableName 表名
	 * @return 列表
	 */
	private List<String> getColumns(SQLiteDatabase db, String tableName) {
		List<String> ar = null;
		Cursor c = null;
		try {
			// LIMIT 1 keeps the read small; the cursor still reports column names when the table
			// has no rows.
			c = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);
			if (c != null) {
				ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		// Null when the query failed, for example when the table is missing.
		return ar;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Only the item URI applies the projection map and an _id restriction; the collection URI
		// passes projection and selection through unchanged.
		switch (sUriMatcher.match(uri)) {
		case SUGGESTION:
			qb.setTables(SUGGESTION_TABLE_NAME);
			break;
		case SUGGESTION_ID:
			qb.setTables(SUGGESTION_TABLE_NAME);
			qb.setProjectionMap(suggestionProjectionMap);
			qb.appendWhere(SuggestionProviderConfigs.Suggestion._ID + "=" + uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// If no sort order is specified use the default
		String orderBy;
		// A null or empty sort falls back to updatetime, which is ascending by SQL default, so the
		// oldest entries come first.
		if (StringUtil.isNull(sortOrder)) {
			orderBy = SuggestionProviderConfigs.Suggestion.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = qb.query(
		        db,
		        projection,
		        selection,
		        selectionArgs,
		        null,	/* no group */ 
		        null, 	/* no filter */ 
		        orderBy
		);

		// Registering the request URI lets the cursor observe the notifyChange calls made by
		// insert, update and delete.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		// Stamps updatetime into the caller's own ContentValues when it is absent, so each update
		// moves the row in the default sort.
		if (!values.containsKey(SuggestionProviderConfigs.Suggestion.UPDATE_TIME)) {
			values.put(SuggestionProviderConfigs.Suggestion.UPDATE_TIME, System.currentTimeMillis());
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case SUGGESTION:
			count = db.update(SUGGESTION_TABLE_NAME, values, where, whereArgs);
			break;
		case SUGGESTION_ID:
			// Same id-plus-where combination as delete, e.g. "_id = 7 AND (mark=5)".
			String suggestionId = uri.getPathSegments().get(1);
			count = db.update(SUGGESTION_TABLE_NAME, values, SuggestionProviderConfigs.Suggestion._ID + " = "
					+ suggestionId
					+ (!StringUtil.isNull(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	static {
		// NO_MATCH makes unknown paths return -1, which reaches each switch's default branch or
		// insert's check.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(SuggestionProviderConfigs.AUTHORITY, "suggestion_map", SUGGESTION);
		// # matches only a numeric segment, so item URIs carry a numeric id at path index 1.
		sUriMatcher.addURI(SuggestionProviderConfigs.AUTHORITY, "suggestion_map/#", SUGGESTION_ID);
		suggestionProjectionMap = new HashMap<String, String>();
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion._ID, SuggestionProviderConfigs.Suggestion._ID);
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion.CATEGORY_FLAG, SuggestionProviderConfigs.Suggestion.CATEGORY_FLAG);
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion.KEYWORD, SuggestionProviderConfigs.Suggestion.KEYWORD);
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion.LOCATION, SuggestionProviderConfigs.Suggestion.LOCATION);
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion.USENUM, SuggestionProviderConfigs.Suggestion.USENUM);
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion.PARENT_FLAG, SuggestionProviderConfigs.Suggestion.PARENT_FLAG);
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion.UPDATE_TIME, SuggestionProviderConfigs.Suggestion.UPDATE_TIME);
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion.SYNCHRO_STATE, SuggestionProviderConfigs.Suggestion.SYNCHRO_STATE);
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion.SERVER_ID, SuggestionProviderConfigs.Suggestion.SERVER_ID);
		// These 21 extra columns mirror the ones added in the helper's onCreate and
		// upgradeDatabaseTable.
		for (String column : new String[] { "latitude", "longitude", "poiname", "poiaddress", "poiphone",
				"poidetail", "poicity", "poilink", "poitype", "poiflag", "poimark", "fromuser", "touser",
				"sendtime", "recievetime", "state", "oftenaddressname", "nid", "isstation",
				"navilatitude", "navilonitude" }) {
			suggestionProjectionMap.put(column, column);
		}
	}
	
	
	/**
	 * <br>功能简述:判断表中是否存在此字段
	 * @param tabName
	 * @param column
	 * @return
	 */
	public boolean isColumnExist(String tabName, String column) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// Counts sqlite_master rows for the table whose stored CREATE text contains the column
			// name, with both names trimmed. SQLite rewrites that text on ALTER TABLE ADD, so
			// added columns are found too. Any exception yields false.
			final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			cursor = db.rawQuery("select count(1) as c from sqlite_master where type ='table' and name = ? and sql like ?",
					new String[] { tabName.trim(), "%" + column.trim() + "%" });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
