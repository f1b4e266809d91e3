/*
 * Holds the constants that connect callers to the ad ContentProvider: the authority, the two table
 * URIs built from it, the column names and the MIME types. The paths of CONTENT_URI and
 * STATISTIC_CONTENT_URI must match the paths registered in the provider's UriMatcher. The same
 * column names are used to create the tables and to read and write rows.
 */
package com.ellaza.android.mapbarmap.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class AdDataProviderConfigs {
    
    /**
     * The provider's UriMatcher is keyed by this value, so both URIs below resolve only if it
     * matches the provider's registered authority.
     */
    public static final String AUTHORITY = "com.ellaza.android.mapbarmap.mapbarmap.db.AdDataProvider";
    
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY+"/navi_advertise");
    
    public static final Uri STATISTIC_CONTENT_URI = Uri.parse("content://" + AUTHORITY+"/navi_advertise_statistic");
    
    /**
     * Column names shared by both tables; BaseColumns supplies _ID, whose value is "_id".
     */
    public static class AdData implements BaseColumns {

            public static final String DEFAULT_SORT_ORDER = "_id";

            public static final String AD_URL = "adurl";
            
            public static final String AD_MD5 = "admd5";
            
            public static final String AD_TYPE = "adtype";
            
            public static final String AD_ID = "adid";
            
            public static final String AD_JUMP_LINK = "adjumplink";
            
            public static final String AD_SHOW_START_TIME = "adstarttime";
            
            public static final String AD_SHOW_END_TIME = "adendtime";
            
            public static final String AD_SHOW_TIMES = "adshowtimes";
            
            public static final String AD_CLICK_TIMES = "adclicktimes";

            /**
             * The MIME type of {@link AdDataProviderConfigs#CONTENT_URI} providing a directory of
             * ads.
             */
            public static final String CONTENT_ITEMS_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.naviaditem";

            /**
             * The MIME type of a {@link AdDataProviderConfigs#CONTENT_URI} sub-directory of a single
             * ad.
             */
            public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.naviaditem";
    }
}
