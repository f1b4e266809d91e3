/*
 * Exposes one SQLite table of saved points through a ContentProvider; a UriMatcher sends each call
 * either to the whole table or to one row picked by the numeric id at the end of the path. An
 * inner SQLiteOpenHelper creates the table on first open and caches the handles it hands out. On a
 * version change in either direction it runs updateTable, which adds any of four later columns
 * found missing and drops and rebuilds the table if adding one fails. insert fills a default for
 * each column other than _ID that the caller left out, and update stamps the update time. Each
 * successful write notifies the content resolver, so cursors from query, ordered by update time by
 * default, can refresh.
 */
package com.ellaza.android.mapbarmap.util.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.HashMap;

public class FavoriteProvider extends ContentProvider {

    private static final String DATABASE_NAME = "favorite.db";
    /**
     * Raising this makes the helper call onUpgrade the next time it opens an older file; a file
     * stored with a higher version goes to onDowngrade instead.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String FAVORITE_TABLE_NAME = "table_favorite";

    /**
     * Maps each exposed column name to itself and is handed to every query's SQLiteQueryBuilder;
     * filled once in the static block.
     */
    private static HashMap<String, String> favoriteProjectionMap;

    /**
     * Match codes from sUriMatcher: FAVORITE for the bare table path, FAVORITE_ID for the path
     * ending in a numeric row id.
     */
    private static final int FAVORITE = 1;
    private static final int FAVORITE_ID = 2;

    /**
     * Built in the static block; any URI it does not recognise matches NO_MATCH and falls to the
     * throwing default branch of each method.
     */
    private static final UriMatcher sUriMatcher;
    
    @Override
	public boolean onCreate() {
    	if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
    	   Log.is(LogTag.USER_CENTER, " -->> ");
       }
        System.out.println("FavoriteProvider onCreate");
        // The helper must exist before updateTable runs, because updateTable opens the database
        // through it. On a new file that first open runs DatabaseHelper.onCreate, so on a fresh
        // install every column check in updateTable already finds its column.
        mOpenHelper = new DatabaseHelper(getContext());
		updateTable();
        return true;
    }

    /**
     * Non-static inner class, so its callbacks can reach the provider's getContext and
     * updateTable.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
        	   Log.is(LogTag.USER_CENTER, " -->> ");
            }
            System.out.println("DatabaseHelper onCreate");
            // The synchrostate and serverid definitions here must stay identical to the ones
            // updateTable adds with ALTER TABLE, or old and new installs end up with different
            // schemas.
            db.execSQL("CREATE TABLE " + FAVORITE_TABLE_NAME + " ("
                    + FavoriteProviderConfigs.Favorite._ID + " INTEGER PRIMARY KEY," 
                    + FavoriteProviderConfigs.Favorite.LATITUDE + " TEXT,"
                    + FavoriteProviderConfigs.Favorite.LONGITUDE + " TEXT,"
                    + FavoriteProviderConfigs.Favorite.POINAME + " TEXT,"
                    + FavoriteProviderConfigs.Favorite.POIADDRESS + " TEXT,"
                    + FavoriteProviderConfigs.Favorite.POIPHONE + " TEXT,"
                    + FavoriteProviderConfigs.Favorite.POIDETAIL + " TEXT,"
                    + FavoriteProviderConfigs.Favorite.POICITY + " TEXT,"
                    + FavoriteProviderConfigs.Favorite.POILINK + " TEXT,"
                    + FavoriteProviderConfigs.Favorite.POITYPE + " TEXT,"
                    + FavoriteProviderConfigs.Favorite.CATEGORY_FLAG + " NUMBER,"
                    + FavoriteProviderConfigs.Favorite.POIMARK + " NUMBER,"
                    + FavoriteProviderConfigs.Favorite.FROMUSER + " TEXT,"
                    + FavoriteProviderConfigs.Favorite.TOUSER + " TEXT,"
                    + FavoriteProviderConfigs.Favorite.SENDTIME + " NUMBER,"
                    + FavoriteProviderConfigs.Favorite.RECIECETIME + " NUMBER,"
                    + FavoriteProviderConfigs.Favorite.OFTEN_ADDRESS_TRENCH + " NUMBER,"
                    + FavoriteProviderConfigs.Favorite.CUSTOM_NAME + " TEXT,"
                    + FavoriteProviderConfigs.Favorite.NID + " TEXT,"
                    + FavoriteProviderConfigs.Favorite.ISSTATION + " NUMBER,"
                    + FavoriteProviderConfigs.Favorite.UPDATE_TIME + " NUMBER,"
                    + FavoriteProviderConfigs.Favorite.NAVILATITUDE + " TEXT,"
                    + FavoriteProviderConfigs.Favorite.NAVILONITUDE + " TEXT,"
                    + FavoriteProviderConfigs.Favorite.SYNCHRO_STATE + " TEXT NOT NULL DEFAULT 'add',"
                    + FavoriteProviderConfigs.Favorite.SERVER_ID + " TEXT NOT NULL DEFAULT ''"
                    + ");");
        }
  
		
		/**
		 * Handles cached after the first open, so later calls through the overridden getters reuse
		 * one object instead of asking SQLiteOpenHelper again.
		 */
		private SQLiteDatabase defaultReadableDatabase;
		private SQLiteDatabase defaultWritableDatabase;

		@Override
		public SQLiteDatabase getReadableDatabase() {
			// The first call opens through SQLiteOpenHelper; every later call returns the cached
			// handle.
			if (defaultReadableDatabase == null) {
				defaultReadableDatabase = super.getReadableDatabase();
			}
			return defaultReadableDatabase;
		}

		@Override
		public SQLiteDatabase getWritableDatabase() {
			if (defaultWritableDatabase == null) {
				defaultWritableDatabase = super.getWritableDatabase();
			}
			return defaultWritableDatabase;
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// onUpgrade runs while SQLiteOpenHelper is still opening db. Seeding the caches with
			// db lets updateTable, which asks for a handle through the getters above, receive this
			// db instead of re-entering the framework's open, which the framework refuses as a
			// recursive call.
			defaultReadableDatabase = db;
			// Cached as writable only when the handle can write, so a later getWritableDatabase
			// still goes to the framework for a read-only open.
			if (!db.isReadOnly()) {
				defaultWritableDatabase = db;
			}
            
            System.out.println("onUpgrade -->> "+", oldVersion = "+oldVersion+", newVersion = "+newVersion);

			updateTable();
        }
        
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Only when the stored version equals this exact value are the three sync-time
			// preferences reset to "0". This happens before the handles are cached and the schema
			// is checked.
			if (oldVersion == 268435472) {
				SharedPreferences sp = getContext().getSharedPreferences("userSharedPreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("userSharedPreferencesSynchroFavoriteTime", String.valueOf("0"));
				edit.putString("userSharedPreferencesSynchroOftenAddressTime", String.valueOf("0"));
				edit.putString("userSharedPreferencesSynchroHistoryTime", String.valueOf("0"));
				// commit writes the preferences synchronously and returns before the schema work
				// below starts.
				edit.commit();
			}
			
			// Same caching as in onUpgrade, so updateTable works on the database that is being
			// opened.
			defaultReadableDatabase = db;
			if (!db.isReadOnly()) {
				defaultWritableDatabase = db;
			}

            System.out.println("onDowngrade -->> "+", oldVersion = "+oldVersion+", newVersion = "+newVersion);

			updateTable();
		}

    }

    private DatabaseHelper mOpenHelper;

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // Every branch that deletes uses the writable handle; an unknown URI still opens it before
        // the exception is thrown.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case FAVORITE:
                // A null where clause deletes every row in the table; count is the number of rows
                // removed.
                count = db.delete(FAVORITE_TABLE_NAME, where, whereArgs);
                break;
    
            case FAVORITE_ID:
                String favoriteId = uri.getPathSegments().get(1);
                // With id 7 and where "poiflag=?" the clause becomes "_id=7 AND (poiflag=?)". The
                // caller's clause is wrapped in parentheses so an OR inside it cannot escape the
                // id test.
                count = db.delete(
                    FAVORITE_TABLE_NAME,
                    FavoriteProviderConfigs.Favorite._ID
                    + "=" + favoriteId  + (!StringUtil.isNull(where) ? " AND (" + where + ')' : ""),  whereArgs);
                break;
    
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
       
		// Observers of the URI passed in are notified even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Tells the resolver whether a URI names the whole table (dir type) or a single row (item
        // type).
        switch (sUriMatcher.match(uri)) {
            case FAVORITE:
                return FavoriteProviderConfigs.Favorite.CONTENT_TYPE;
    
            case FAVORITE_ID:
                return FavoriteProviderConfigs.Favorite.CONTENT_ITEM_TYPE;
    
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Rows can only be inserted through the table URI; a row URI is rejected because the id
        // comes from SQLite.
        if (!(sUriMatcher.match(uri) == FAVORITE)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values;
        
        // Defaults are written into a copy, so the caller's ContentValues stays as passed.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        // Each missing column gets an empty string or 0, so a stored row never holds NULL for
        // these even when the caller sends only a few fields.
        if (values.containsKey(FavoriteProviderConfigs.Favorite.LATITUDE) == false) {
            values.put(FavoriteProviderConfigs.Favorite.LATITUDE, "");
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.LONGITUDE) == false) {
            values.put(FavoriteProviderConfigs.Favorite.LONGITUDE, "");
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.POINAME) == false) {
            values.put(FavoriteProviderConfigs.Favorite.POINAME, "");
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.POIADDRESS) == false) {
            values.put(FavoriteProviderConfigs.Favorite.POIADDRESS, "");
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.POIPHONE) == false) {
            values.put(FavoriteProviderConfigs.Favorite.POIPHONE, "");
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.POIDETAIL) == false) {
            values.put(FavoriteProviderConfigs.Favorite.POIDETAIL, "");
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.POICITY) == false) {
            values.put(FavoriteProviderConfigs.Favorite.POICITY, "");
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.POILINK) == false) {
            values.put(FavoriteProviderConfigs.Favorite.POILINK, "");
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.POITYPE) == false) {
            values.put(FavoriteProviderConfigs.Favorite.POITYPE, "");
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.CATEGORY_FLAG) == false) {
            values.put(FavoriteProviderConfigs.Favorite.CATEGORY_FLAG, 0);
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.POIMARK) == false) {
            values.put(FavoriteProviderConfigs.Favorite.POIMARK, 0);
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.FROMUSER) == false) {
            values.put(FavoriteProviderConfigs.Favorite.FROMUSER, "");
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.TOUSER) == false) {
            values.put(FavoriteProviderConfigs.Favorite.TOUSER, "");
        }
        // One timestamp is shared, so SENDTIME, RECIECETIME and UPDATE_TIME are equal when all
        // three are defaulted.
        Long now = System.currentTimeMillis();
        if (values.containsKey(FavoriteProviderConfigs.Favorite.SENDTIME) == false) {
            values.put(FavoriteProviderConfigs.Favorite.SENDTIME, now);
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.RECIECETIME) == false) {
            values.put(FavoriteProviderConfigs.Favorite.RECIECETIME, now);
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.OFTEN_ADDRESS_TRENCH) == false) {
            values.put(FavoriteProviderConfigs.Favorite.OFTEN_ADDRESS_TRENCH, 0);
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.UPDATE_TIME) == false) {
            values.put(FavoriteProviderConfigs.Favorite.UPDATE_TIME, now);
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.CUSTOM_NAME) == false) {
            values.put(FavoriteProviderConfigs.Favorite.CUSTOM_NAME, "");
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.ISSTATION) == false) {
            values.put(FavoriteProviderConfigs.Favorite.ISSTATION, 0);
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.NID) == false) {
            values.put(FavoriteProviderConfigs.Favorite.NID, "");
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.NAVILATITUDE) == false) {
            values.put(FavoriteProviderConfigs.Favorite.NAVILATITUDE, "");
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.NAVILONITUDE) == false) {
            values.put(FavoriteProviderConfigs.Favorite.NAVILONITUDE, "");
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.SYNCHRO_STATE) == false) {
			// CATEGORY_FLAG has been filled above when absent (0 by default). A flag of 1, 3 or 4
			// gives "add"; 0 or 10 gives an empty state.
			Integer poiFlag = values.getAsInteger(FavoriteProviderConfigs.Favorite.CATEGORY_FLAG);
			
			if (poiFlag == FavoriteProviderConfigs.CATEGORY_HISTORY || poiFlag == FavoriteProviderConfigs.CATEGORY_FAVORITE || poiFlag == FavoriteProviderConfigs.CATEGORY_OFTEN_ADDRESS) {
				values.put(FavoriteProviderConfigs.Favorite.SYNCHRO_STATE, "add");
			} else {
				values.put(FavoriteProviderConfigs.Favorite.SYNCHRO_STATE, "");
			}
        }
        if (values.containsKey(FavoriteProviderConfigs.Favorite.SERVER_ID) == false) {
            values.put(FavoriteProviderConfigs.Favorite.SERVER_ID, "");
        }
       
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // POINAME is the null-column hack that lets an otherwise empty row be inserted. db.insert
        // returns -1 on failure, which the check below turns into an exception.
        long rowId = db.insert(FAVORITE_TABLE_NAME, FavoriteProviderConfigs.Favorite.POINAME, values);
        if (rowId > 0) {
            // The returned URI is CONTENT_URI with the new row id appended, e.g. .../favorite/12,
            // and only that row URI is notified.
            Uri resultUri = ContentUris.withAppendedId(FavoriteProviderConfigs.Favorite.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(resultUri, null);
            return resultUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Both branches read the same table through the same projection map; the row branch only
        // adds an id restriction.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
            case FAVORITE:
                qb.setTables(FAVORITE_TABLE_NAME);
                qb.setProjectionMap(favoriteProjectionMap);
                break;
    
            case FAVORITE_ID:
                qb.setTables(FAVORITE_TABLE_NAME);
                qb.setProjectionMap(favoriteProjectionMap);
                // appendWhere is combined with the caller's selection using AND, so the selection
                // can only narrow the single row further.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String orderBy;
       // With no sort order given, rows come back by update time ascending, so recently inserted
       // or updated rows come last.
       if (StringUtil.isNull(sortOrder)) {
             orderBy = FavoriteProviderConfigs.Favorite.UPDATE_TIME;
        } else {
            orderBy = sortOrder;
        }
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        
        Cursor c = qb.query(
            db,            // The database to query
            projection,    // The columns to return from the query
            selection,     // The columns for the where clause
            selectionArgs, // The values for the where clause
            null,          // don't group the rows
            null,          // don't filter by row groups
            orderBy        // The sort order
        );
		// Ties the cursor to the queried URI so the notifyChange calls in insert, update and
		// delete can reach it.
		c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }
    
    @Override
    public int update(Uri uri, ContentValues values,
            String where, String[] whereArgs) {
        Long now;

        // Make sure that the fields are set for the updated time
        if (values.containsKey(FavoriteProviderConfigs.Favorite.UPDATE_TIME) == false) {
            // Unlike insert, this writes into the caller's own ContentValues, so the caller sees
            // the added time afterwards.
            now = System.currentTimeMillis();
            values.put(FavoriteProviderConfigs.Favorite.UPDATE_TIME, now);
        }        
        
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case FAVORITE:
                count = db.update(FAVORITE_TABLE_NAME, values, where, whereArgs);
                break;
    
            case FAVORITE_ID:
            {
                // Same id extraction and clause wrapping as in delete, e.g. "_id=7 AND (where)".
                String noteId = uri.getPathSegments().get(1);
                
                count = db.update(FAVORITE_TABLE_NAME, values,
                    FavoriteProviderConfigs.Favorite._ID + "=" + noteId + (!StringUtil.isNull(where) ? " AND (" + where + ')' : ""),  whereArgs);
            }
            break;
    
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
		// Notifies the URI passed in even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
    
    /**
	 * 判断表中是否存在某列
	 */
	public boolean isColumnExist(String tableName, String columnName) {
		// Returns false when the table is absent, when nothing matches, or when any exception is
		// caught.
		boolean result = false;

		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			// sqlite_master keeps each table's CREATE statement. The LIKE test looks for the name
			// anywhere in that text: ("table_favorite", "serverid") becomes pattern "%serverid%",
			// so a name that is part of another column name also counts as present.
			String sql = "select count(1) as c from sqlite_master where type ='table' and name =? and sql like ?";
			Cursor cursor = db.rawQuery(sql, new String[] { tableName.trim(), "%" + columnName.trim() + "%" });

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
    
	//更新表
    public void updateTable(){
		// Four later columns are checked in turn and added with ALTER TABLE; the literal names
		// used here must match the column constants in FavoriteProviderConfigs. If an ALTER fails,
		// for example because the table does not exist, the table is dropped, losing its rows, and
		// rebuilt by the helper's onCreate. The remaining checks are then skipped because the
		// rebuilt table already has every column.
		if (!isColumnExist(FAVORITE_TABLE_NAME, "navilatitude")) {
			try {
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				db.execSQL("ALTER TABLE " + FAVORITE_TABLE_NAME 
						+ " ADD navilatitude TEXT");
			} catch (Exception e) {
				// Recovery path: the fresh table from onCreate already contains all four columns.
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				db.execSQL("DROP TABLE IF EXISTS "+FAVORITE_TABLE_NAME);
				mOpenHelper.onCreate(db);
				return;
			}
		}
		if (!isColumnExist(FAVORITE_TABLE_NAME, "navilonitude")) {
			try {
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				db.execSQL("ALTER TABLE " + FAVORITE_TABLE_NAME 
						+ " ADD navilonitude TEXT");
			} catch (Exception e) {
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				db.execSQL("DROP TABLE IF EXISTS "+FAVORITE_TABLE_NAME);
				mOpenHelper.onCreate(db);
				return;
			}
		}
		if (!isColumnExist(FAVORITE_TABLE_NAME, "synchrostate")) {
			try {
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				db.execSQL("ALTER TABLE " + FAVORITE_TABLE_NAME 
						+ " ADD synchrostate TEXT NOT NULL DEFAULT 'add'");
			} catch (Exception e) {
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				db.execSQL("DROP TABLE IF EXISTS "+FAVORITE_TABLE_NAME);
				mOpenHelper.onCreate(db);
				return;
			}
		}
		// The last check uses the constant rather than a literal, and nothing follows, so its
		// recovery needs no return.
		if (!isColumnExist(FAVORITE_TABLE_NAME, FavoriteProviderConfigs.Favorite.SERVER_ID)) {
			try {
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				db.execSQL("ALTER TABLE " + FAVORITE_TABLE_NAME 
						+ " ADD "+FavoriteProviderConfigs.Favorite.SERVER_ID+" TEXT NOT NULL DEFAULT ''");
			} catch (Exception e) {
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				db.execSQL("DROP TABLE IF EXISTS "+FAVORITE_TABLE_NAME);
				mOpenHelper.onCreate(db);
			}
		}
    }
    
    static {
        // Runs once when the class loads, before any provider method can call match.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(FavoriteProviderConfigs.AUTHORITY, "favorite", FAVORITE);
        sUriMatcher.addURI(FavoriteProviderConfigs.AUTHORITY, "favorite/#", FAVORITE_ID);

        // Identity entries for the 25 columns created in DatabaseHelper.onCreate; the same 25
        // names appear in FavoriteProviderConfigs.Favorite.project.
        favoriteProjectionMap = new HashMap<String, String>();
		favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite._ID, FavoriteProviderConfigs.Favorite._ID);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.LATITUDE, FavoriteProviderConfigs.Favorite.LATITUDE);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.LONGITUDE, FavoriteProviderConfigs.Favorite.LONGITUDE);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.POINAME, FavoriteProviderConfigs.Favorite.POINAME);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.POIADDRESS, FavoriteProviderConfigs.Favorite.POIADDRESS);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.POIPHONE, FavoriteProviderConfigs.Favorite.POIPHONE);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.POIDETAIL, FavoriteProviderConfigs.Favorite.POIDETAIL);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.POICITY, FavoriteProviderConfigs.Favorite.POICITY);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.POILINK, FavoriteProviderConfigs.Favorite.POILINK);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.POITYPE, FavoriteProviderConfigs.Favorite.POITYPE);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.CATEGORY_FLAG, FavoriteProviderConfigs.Favorite.CATEGORY_FLAG);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.POIMARK, FavoriteProviderConfigs.Favorite.POIMARK);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.FROMUSER, FavoriteProviderConfigs.Favorite.FROMUSER);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.TOUSER, FavoriteProviderConfigs.Favorite.TOUSER);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.SENDTIME, FavoriteProviderConfigs.Favorite.SENDTIME);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.RECIECETIME, FavoriteProviderConfigs.Favorite.RECIECETIME);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.OFTEN_ADDRESS_TRENCH, FavoriteProviderConfigs.Favorite.OFTEN_ADDRESS_TRENCH);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.UPDATE_TIME, FavoriteProviderConfigs.Favorite.UPDATE_TIME);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.CUSTOM_NAME, FavoriteProviderConfigs.Favorite.CUSTOM_NAME);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.ISSTATION, FavoriteProviderConfigs.Favorite.ISSTATION);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.NID, FavoriteProviderConfigs.Favorite.NID);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.NAVILATITUDE, FavoriteProviderConfigs.Favorite.NAVILATITUDE);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.NAVILONITUDE, FavoriteProviderConfigs.Favorite.NAVILONITUDE);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.SYNCHRO_STATE, FavoriteProviderConfigs.Favorite.SYNCHRO_STATE);
        favoriteProjectionMap.put(FavoriteProviderConfigs.Favorite.SERVER_ID, FavoriteProviderConfigs.Favorite.SERVER_ID);
    }
}
