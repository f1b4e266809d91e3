/*
 * Exposes one SQLite table of user vehicles through the ContentProvider interface. A static
 * UriMatcher sorts incoming URIs into a whole-table form, "usercar", and a single-row form,
 * "usercar/<value>". The query, getType, insert, delete and update methods switch on that result
 * and throw IllegalArgumentException for any other URI. The nested helper creates the table on
 * first open and keeps one readable and one writable database handle for the provider's lifetime.
 * Successful inserts, and every delete or update call, notify the content resolver, so cursors
 * registered by query can see the change.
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 用戶車輛列表的 ——操作UserCar表的 ContentProvider实现
 *
 */
public class UserCarProvider extends ContentProvider {

    /** 表名 */
    private static final String CAR_TABLE_NAME = "table_user_car";

    /** 數據庫名 */
    private static final String DATABASE_NAME = "usercar.db";

    /** 數據庫版本 */
    private static final int DATABASE_VERSION = 1;

    /** 操作類型  全部*/
    private static final int USER_CAR = 1;

    /** 操作類型 單個 */
    private static final int USER_CAR_ = 2;

    /** UriMatcher */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The "*" matches any text within exactly one path segment, so "usercar/abc" gets the
        // single-row code while "usercar/a/b" matches neither entry and falls to NO_MATCH.
        sUriMatcher.addURI(UserCarProviderConfigs.AUTHORITY, "usercar",     USER_CAR);                          //代表操作類型——全部數據
        sUriMatcher.addURI(UserCarProviderConfigs.AUTHORITY, "usercar/*",   USER_CAR_);                       //代表操作類型——單個數據
    }

    /** OpenHelper */
    private UserCarDatabaseHelper mOpenHelper;

    /**
     * Only builds the helper. The database file is opened on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    @Override
    public boolean onCreate() {

        mOpenHelper = new UserCarDatabaseHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        Cursor c;
        // The helper caches this handle, so repeated queries reuse one open database.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        switch(sUriMatcher.match(uri)) {

            case USER_CAR:    //操作數據类型为  "全部"

                // The whole-table form passes the caller's selection, arguments and sort order
                // straight to SQLite, with no group-by or having clause.
                c = db.query(CAR_TABLE_NAME, projection, selection, selectionArgs,
                             null, null, sortOrder);

                // Ties the cursor to the requested URI so it is told about later notifyChange
                // calls made by writes.
                c.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            case USER_CAR_:   //操作數據类型为  "單個"

                // The single form ignores the caller's selection and matches the plate number
                // column against path segment 1 (segment 0 is "usercar"), bound as a parameter.
                // For example, ".../usercar/<value>" returns rows whose plate equals <value>.
                c = db.query(CAR_TABLE_NAME, projection, UserCarProviderConfigs.UserCar.CAR_PLATE_NUM + "=?",
                             new String[] {uri.getPathSegments().get(1)}, null, null, sortOrder);

                c.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return c;
    }

    /**
     * Returns the directory MIME type for the whole-table form and the item type for the
     * single-row form.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {

        switch(sUriMatcher.match(uri)) {
            case USER_CAR:
                return UserCarProviderConfigs.UserCar.CONTENT_ITEMS_TYPE;
            case USER_CAR_:
                return UserCarProviderConfigs.UserCar.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {

        switch(sUriMatcher.match(uri)) {

            case USER_CAR:
            case USER_CAR_:
                // Both forms insert the same way. The path value of the single form is not used,
                // and the row comes entirely from values.
                return insertOne(values);

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {

        int count;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        switch(sUriMatcher.match(uri)) {

            case USER_CAR:
                // With a null selection, SQLite removes every row in the table.
                count = db.delete(CAR_TABLE_NAME, selection, selectionArgs);
                // Notifies even when no row was deleted.
                getContext().getContentResolver().notifyChange(uri, null);
                break;

            case USER_CAR_:
                // The single form filters by the plate number in the second path segment. The caller's
                // selection and arguments are not used.
                count = db.delete(CAR_TABLE_NAME,
                        UserCarProviderConfigs.UserCar.CAR_PLATE_NUM + "=?",
                        new String[] {uri.getPathSegments().get(1)});
                getContext().getContentResolver().notifyChange(uri, null);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return count;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {

        int count;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        switch(sUriMatcher.match(uri)) {

            case USER_CAR:
                count = db.update(CAR_TABLE_NAME, values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;

            case USER_CAR_:
                // Unlike query and delete, the single form here matches the path value against
                // CAR_ORIGINAL rather than CAR_PLATE_NUM, and it ignores the caller's selection.
                count = db.update(CAR_TABLE_NAME, values,
                        UserCarProviderConfigs.UserCar.CAR_ORIGINAL + "=?", new String[] {uri.getPathSegments().get(1)});
                getContext().getContentResolver().notifyChange(uri, null);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return count;
    }

    //------------------------------------------------------private method------------------------------------------------------

    /**
     * 增加數據的工作
     *
     * @param values ContentValues
     * @return Uri
     */
    private Uri insertOne(ContentValues values) {

        // Stays null when values is null or the insert fails, and insert then returns null to the
        // caller.
        Uri u = null;

        if(values != null) {

            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Returns the SQLite row id, or -1 on failure. For this table that row id is separate
            // from the TEXT _id column.
            long insert = db.insert(CAR_TABLE_NAME, null, values);

            if(insert > 0) {
                // Builds the result from CONTENT_URI and the row id, so row 5 gives
                // ".../usercar/5". Only this URI is notified, not the one passed to insert.
                u = ContentUris.withAppendedId(UserCarProviderConfigs.CONTENT_URI, insert);
                getContext().getContentResolver().notifyChange(u, null);
            }
        }
        return u;
    }

    //-----------------------------------------------------Inner class------------------------------------------

    /**
     * OpenHelper
     *
     */
    private class UserCarDatabaseHelper extends SQLiteOpenHelper {

        /** SQLiteDatabase */
        private SQLiteDatabase readableDatabase;

        /** SQLiteDatabase */
        private SQLiteDatabase writableDatabase;

        /**
         * Uses a fixed file name and version 1 with the default cursor factory, so onCreate runs
         * once for each new database file.
         */
        UserCarDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Keeps the first handle returned by the superclass and hands back that same object on
         * every later call. getWritableDatabase below works the same way.
         */
        @Override
        public SQLiteDatabase getReadableDatabase() {

            if(readableDatabase == null) {
                readableDatabase = super.getReadableDatabase();
            }
            return readableDatabase;
        }

        @Override
        public SQLiteDatabase getWritableDatabase() {

            if(writableDatabase == null) {
                writableDatabase = super.getWritableDatabase();
            }
            return writableDatabase;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // _id is a TEXT primary key. COMMON_CAR defaults to 0, and the two type columns are
            // NOT NULL with fixed text defaults, so inserts may leave them out. The picture, plate
            // and original columns accept null.
            db.execSQL("CREATE TABLE " + CAR_TABLE_NAME + " ("
                       + UserCarProviderConfigs.UserCar._ID + " TEXT PRIMARY KEY,"
                       + UserCarProviderConfigs.UserCar.CAR_PIC + " TEXT ,"
                       + UserCarProviderConfigs.UserCar.CAR_PLATE_NUM + " TEXT,"
                       + UserCarProviderConfigs.UserCar.CAR_ORIGINAL + " TEXT,"
                       + UserCarProviderConfigs.UserCar.COMMON_CAR + " INTEGER DEFAULT 0,"
                       + UserCarProviderConfigs.UserCar.CAR_TYPE + " TEXT NOT NULL DEFAULT '小客车',"
                       + UserCarProviderConfigs.UserCar.CAR_DYNAMIC_TYPE + " TEXT NOT NULL DEFAULT '燃油'"
                       + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
