/*
 * Stores ad records and ad statistics in a two-table SQLite database and serves both through a
 * ContentProvider keyed by URI. The static UriMatcher maps four URI shapes to int codes, and every
 * query, insert, delete and update switches on that code to pick the table. For the /# shapes, the
 * method also builds a where clause on the adid column from the second path segment.
 * AdDatabaseHelper creates both tables on first open and caches one readable and one writable
 * handle, which all calls share. onCreate must run before any other method, since it builds that
 * helper.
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

public class AdDataProvider extends ContentProvider {
    /**
     * Built in onCreate and shared by every query and change method; it stays null until onCreate
     * has run.
     */
    private AdDatabaseHelper mOpenHelper;
    
    private static final String AD_TABLE_NAME = "table_navi_advertise";
    private static final String AD_STATISTIC_NAME = "table_navi_advertise_statistic";
    
    private static final String DATABASE_NAME = "navi_advertise.db";
    /**
     * onUpgrade is empty, so a higher version number would leave existing tables as they are.
     */
    private static final int DATABASE_VERSION = 1;
    
    /**
     * Match codes returned by sUriMatcher; they only need to differ from each other and from
     * UriMatcher.NO_MATCH, which is -1.
     */
    private static final int AD_ALL = 2;
    private static final int AD_ID = 1;
    private static final int AD_STATISTIC_ALL = 4;
    private static final int AD_STATISTIC_ID = 3;
    
    private static final UriMatcher sUriMatcher;
    
    static{
        // With NO_MATCH as the root code, a URI outside these four patterns gives -1 and reaches
        // each switch's default branch, which throws. '#' matches a digits-only segment, so
        // navi_advertise/12 maps to AD_ID while navi_advertise/abc matches nothing.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AdDataProviderConfigs.AUTHORITY, "navi_advertise", AD_ALL);
        sUriMatcher.addURI(AdDataProviderConfigs.AUTHORITY, "navi_advertise/#", AD_ID);
        sUriMatcher.addURI(AdDataProviderConfigs.AUTHORITY, "navi_advertise_statistic", AD_STATISTIC_ALL);
        sUriMatcher.addURI(AdDataProviderConfigs.AUTHORITY, "navi_advertise_statistic/#", AD_STATISTIC_ID);
    }
    
    /**
     * 
     * @Description : 数据库打开执行sql语句
     */
    private class AdDatabaseHelper extends SQLiteOpenHelper {
        
        /**
         * Cached handles: the first call to each getter opens the database through
         * SQLiteOpenHelper, and later calls return the stored object without reopening it.
         */
        private SQLiteDatabase writableDatabase;
        private SQLiteDatabase readableDatabase;
        
        
        AdDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
         }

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

        /*
         * 
         * @Description : 创建Advertise表和统计表
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // The ad table holds nine data columns plus _ID as a TEXT primary key; adid is INTEGER
            // with default 0, while the times and counts are TEXT.
            db.execSQL("CREATE TABLE "+
                    AD_TABLE_NAME +
                    " ("+AdDataProviderConfigs.AdData._ID+" TEXT PRIMARY KEY,"+
                    AdDataProviderConfigs.AdData.AD_URL+" TEXT ,"+
                    AdDataProviderConfigs.AdData.AD_MD5+" TEXT ,"+
                    AdDataProviderConfigs.AdData.AD_TYPE+" TEXT ,"+
                    AdDataProviderConfigs.AdData.AD_ID+" INTEGER DEFAULT 0 ,"+
                    AdDataProviderConfigs.AdData.AD_JUMP_LINK+" TEXT, "+
                    AdDataProviderConfigs.AdData.AD_SHOW_START_TIME+" TEXT ,"+
                    AdDataProviderConfigs.AdData.AD_SHOW_END_TIME+" TEXT ,"+
                    AdDataProviderConfigs.AdData.AD_SHOW_TIMES+" TEXT ,"+
                    AdDataProviderConfigs.AdData.AD_CLICK_TIMES+" TEXT );");
            
            // The statistic table keeps only url, type, adid and the two count columns, so ad-only
            // columns such as admd5 and the show times do not exist here.
            db.execSQL("CREATE TABLE "+
                    AD_STATISTIC_NAME +
                    " ("+AdDataProviderConfigs.AdData._ID+" TEXT PRIMARY KEY,"+
                    AdDataProviderConfigs.AdData.AD_URL+" TEXT ,"+
                    AdDataProviderConfigs.AdData.AD_TYPE+" TEXT ,"+
                    AdDataProviderConfigs.AdData.AD_ID+" INTEGER DEFAULT 0 ,"+
                    AdDataProviderConfigs.AdData.AD_SHOW_TIMES+" TEXT ,"+
                    AdDataProviderConfigs.AdData.AD_CLICK_TIMES+" TEXT );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
    
    /*
     * 
     * @Description : 创建数据库帮助类
     */
    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened lazily on the first
        // getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new AdDatabaseHelper(getContext());
        return false;
    }

    /*
     * 
     * @Description : projection为查询结果包含的列(数据概念上的列)
     * selection为查询条件
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Reads use the cached readable handle.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        
        Cursor c = null;
        // Three routes are served: the whole ad table, ads by adid, and the whole statistic table.
        // A statistic /# URI reaches default and throws.
        switch (sUriMatcher.match(uri)) {
            case AD_ALL:
                c = db.query(AD_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                // Registering the request URI on the cursor lets its observers hear of
                // notifyChange calls for that URI.
                c.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case AD_ID:
                // Segment 1 is the digits after "navi_advertise/". Here they are compared with
                // AD_ID, and the caller's selection is ignored.
                c = db.query(AD_TABLE_NAME, projection, AdDataProviderConfigs.AdData.AD_ID+"='"+uri.getPathSegments().get(1)+"'", 
                        selectionArgs, null, null, sortOrder);
                c.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case AD_STATISTIC_ALL:
                c = db.query(AD_STATISTIC_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                c.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return c;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        String type = null;
        // Only ad-table URIs get a MIME type: the directory type for the whole table and the item
        // type for one ad. Statistic URIs throw IllegalArgumentException.
        switch (sUriMatcher.match(uri)) {
            case AD_ALL:
                type = AdDataProviderConfigs.AdData.CONTENT_ITEMS_TYPE;
                break;
            case AD_ID:
                type = AdDataProviderConfigs.AdData.CONTENT_ITEM_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    /*
     * 
     * @return : 返回这条数据所在的id的uri
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // When values is null, rowId stays 0 and uri2 stays null, so null is returned without
        // opening the database or checking the URI.
        long rowId = 0;
        Uri uri2 = null;
        if(values != null) {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // The collection URI and the /# URI both insert into the same table, and the id in a
            // /# URI is not read.
            switch (sUriMatcher.match(uri)) {
                case AD_ALL:
                case AD_ID:
                    rowId = db.insert(AD_TABLE_NAME, null, values);
                    // SQLiteDatabase.insert returns -1 on failure, so a failed insert returns null
                    // and sends no notification. On success the SQLite row id is appended: row 5
                    // gives .../navi_advertise/5.
                    if (rowId > 0) {
                        uri2 = ContentUris.withAppendedId(AdDataProviderConfigs.CONTENT_URI, rowId);
                        getContext().getContentResolver().notifyChange(uri2, null);
                    }
                    break;
                case AD_STATISTIC_ALL:
                case AD_STATISTIC_ID:
                    rowId = db.insert(AD_STATISTIC_NAME, null, values);
                    if (rowId > 0) {
                        uri2 = ContentUris.withAppendedId(AdDataProviderConfigs.STATISTIC_CONTENT_URI, rowId);
                        getContext().getContentResolver().notifyChange(uri2, null);
                    }
                    break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        return uri2;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        
        // Whichever route runs, observers of CONTENT_URI are notified afterward, even when rows
        // came from the statistic table or none were deleted.
        int returnvalue = 0;
        switch (sUriMatcher.match(uri)) {
            case AD_ALL:
                // A null selection makes SQLiteDatabase.delete remove every ad row; the returned
                // count is the number of rows removed.
                returnvalue = db.delete(AD_TABLE_NAME, selection, selectionArgs);
                break;
            case AD_ID:
                // Deletes only ad rows whose AD_ID equals the path digits.
                returnvalue = db.delete(AD_TABLE_NAME, AdDataProviderConfigs.AdData.AD_ID+"=?",
                        new String[] { uri.getPathSegments().get(1) });
                break;
            // Removes statistic rows whose adid equals the path digits; the digits are written
            // into the where clause itself, so no arguments are passed.
            case AD_STATISTIC_ID:
                returnvalue = db.delete(AD_STATISTIC_NAME, 
                        AdDataProviderConfigs.AdData.AD_ID+"='"+uri.getPathSegments().get(1)+"'", null);
                break;
            // The caller's selection and arguments are ignored here, and every statistic row is
            // removed.
            case AD_STATISTIC_ALL:
                returnvalue = db.delete(AD_STATISTIC_NAME, 
                        null, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        /* 通知重新加载，调用了ContentObserver的onChange方法 */
        getContext().getContentResolver().notifyChange(AdDataProviderConfigs.CONTENT_URI, null);
        return returnvalue;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Unlike insert and delete, this method sends no change notification.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        
        int returnvalue = 0;
        switch (sUriMatcher.match(uri)) {
            case AD_ALL:
                // Returns the number of rows SQLite changed; a null selection updates every ad
                // row.
                returnvalue = db.update(AD_TABLE_NAME, values, selection, selectionArgs);
                break;
            case AD_ID:
                // Like query, update matches this segment against AD_ID, and selectionArgs are
                // dropped.
                returnvalue = db.update(AD_TABLE_NAME, values, 
                        AdDataProviderConfigs.AdData.AD_ID+"='"+uri.getPathSegments().get(1)+"'", null);
                break;
            case AD_STATISTIC_ALL:
                returnvalue = db.update(AD_STATISTIC_NAME, values, selection, selectionArgs);
                break;
            // Applies values to statistic rows whose adid equals the path digits, and the caller's
            // selection is dropped.
            case AD_STATISTIC_ID:
                returnvalue = db.update(AD_STATISTIC_NAME, values, 
                        AdDataProviderConfigs.AdData.AD_ID+"='"+uri.getPathSegments().get(1)+"'", null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        return returnvalue;
    }
}
