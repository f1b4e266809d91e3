/*
 * Constants shared by the saved-points provider and its callers: the authority and content URI,
 * the MIME types returned by getType, the literal SQLite column names, and integer codes stored in
 * the category and address-slot columns.
 */
package com.ellaza.android.mapbarmap.util.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FavoriteProviderConfigs {	
	
	/**
	 * Codes stored in the poiflag column; insert gives rows with these three codes the synchro
	 * state "add" and all other codes an empty state.
	 */
	public static final int CATEGORY_FAVORITE = 1;
	public static final int CATEGORY_OFTEN_ADDRESS = 3;
	public static final int CATEGORY_HISTORY = 4;
	
	public static final int NAVI_SEARCH_HISTORY_FLAG = 10;
	
	public static final int REPEAT_FLAG = 1;
	public static final int SMS_FLAG = 2;
	public static final int FAILED_FLAG = 2;
	public static final int SHORTCUT_FLAG = 5;
	
	public static final int SUCCESS_FLAG = 0;
	
	public static final int DEFAULT_MARK = -1;
	
	/**
	 * Slot codes stored in the "state" column, paired by number with the default labels below.
	 */
	public static final int OFTEN_ADDRESS_TRENCH_HOME = 1;
	public static final int OFTEN_ADDRESS_TRENCH_COMPANY = 2;
	public static final int OFTEN_ADDRESS_TRENCH_1 = 3;
	public static final int OFTEN_ADDRESS_TRENCH_2 = 4;
	public static final int OFTEN_ADDRESS_TRENCH_3 = 5;
	
	/**
	 * Default labels for the five slots: home, company, and addresses 1 to 3.
	 */
	public static final String OFTEN_ADDRESS_TRENCH_HOME_NAME = "家";
	public static final String OFTEN_ADDRESS_TRENCH_COMPANY_NAME = "公司";
	public static final String OFTEN_ADDRESS_TRENCH_1_NAME = "地址1";
	public static final String OFTEN_ADDRESS_TRENCH_2_NAME = "地址2";
	public static final String OFTEN_ADDRESS_TRENCH_3_NAME = "地址3";
	
	
	/**
	 * Registered with the provider's UriMatcher; resolver calls only reach the provider when their
	 * URIs use this authority.
	 */
	public static final String AUTHORITY = "com.ellaza.android.mapbarmap.util.db.FavoriteProvider";
	
    public static final class Favorite implements BaseColumns {
		private Favorite() {}

		/**
		 * Table URI matched as FAVORITE; appending a row id gives the FAVORITE_ID form that insert
		 * returns.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY  + "/favorite");
		
        /**
         * Dir and item MIME types that getType returns for the table URI and a row URI.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.favorite";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.favorite"; 
        public static final String DEFAULT_SORT_ORDER = BaseColumns._ID;
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String POINAME = "poiname";
        public static final String POIADDRESS = "poiaddress";
        public static final String POIPHONE = "poiphone";
        public static final String POIDETAIL = "poidetail";
        public static final String POICITY = "poicity";
        public static final String POILINK = "poilink";
        public static final String POITYPE = "poitype";
        public static final String CATEGORY_FLAG = "poiflag";
        public static final String POIMARK = "poimark";
        public static final String FROMUSER = "fromuser";
        public static final String TOUSER = "touser";
        public static final String SENDTIME = "sendtime";
        public static final String RECIECETIME = "recievetime";
        /**
         * The address-slot code is kept under the column name "state".
         */
        public static final String OFTEN_ADDRESS_TRENCH = "state";
        public static final String UPDATE_TIME = "updatetime";
        public static final String CUSTOM_NAME = "oftenaddressname";
        public static final String ISSTATION = "isstation";
        public static final String NID = "nid";
        /**
         * updateTable checks navilatitude, navilonitude and synchrostate by literal string, so
         * renaming these three constants also requires changing those checks.
         */
        public static final String NAVILATITUDE = "navilatitude";
        public static final String NAVILONITUDE = "navilonitude";
        public static final String SYNCHRO_STATE = "synchrostate";
        public static final String SERVER_ID = "serverid";
        
        /**
         * Lists the same 25 columns as the provider's projection map, so passing it as a query
         * projection asks for every column.
         */
        public static final String[] project = new String[]{
        	_ID,
            LATITUDE,
            LONGITUDE,
            POINAME,
            POIADDRESS,
            POIPHONE,
            POIDETAIL,
            POICITY,
            POILINK,
            POITYPE,
            CATEGORY_FLAG,
            POIMARK,
            FROMUSER,
            TOUSER,
            SENDTIME,
            RECIECETIME,
            OFTEN_ADDRESS_TRENCH,
            UPDATE_TIME,
            CUSTOM_NAME,
            NID,
            ISSTATION,
            NAVILATITUDE,
            NAVILONITUDE,
            SYNCHRO_STATE,
            SERVER_ID
        };
        
    }
}
