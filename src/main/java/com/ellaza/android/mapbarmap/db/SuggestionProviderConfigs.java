/*
 * Holds the authority, URIs, MIME types, column names and mark values that callers and
 * SuggestionProvider share for the history table.
 */
package com.ellaza.android.mapbarmap.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 历史搜索记录,包括搜索记录和定位记录
 */
public final class SuggestionProviderConfigs {
	/**
	 * The provider's UriMatcher registers its paths under this authority, so CONTENT_URI must use
	 * the same value.
	 */
	public static final String AUTHORITY = "com.ellaza.android.mapbarmap.mapbarmap.db.SuggestionProvider";

	/** 历史记录标志：我的足迹 */
	public static final int CITY_HISTORY_FLAG = 1;
	
	/** 历史记录标志：目的地、起点、终点 */
	public static final int CITY_HISTORY_SUGGESTION_FLAG = 2;

	/** 路线输入历史记录标志 */
	public static final int ROUTE_INPUT_HISTORY_FLAG = 3;

	/** 我的周边搜索历史记录标志 */
	public static final int SEARCH_NEARBY_FLAG = 4;
	
	/** 搜索标志 */
	public static final int SEARCH_FLAG = 5;
	
	/** 巡航搜索标志 */
	public static final int SEARCH_NAVI_FLAG = 6;

	/** 天气城市 */
	public static final int SUGGESTION_TYPE_WEATHER_CITY = 6;

	/**
	 * Suggestions表的数据结构.
	 */
	public static final class Suggestion implements BaseColumns {
		/**
		 * Collection URI whose path suggestion_map matches the provider's SUGGESTION code;
		 * appending /id gives an item URI.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/suggestion_map");

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.mapbarmap.suggestion";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.mapbarmap.suggestion";

		/**
		 * A bare column name, so queries without a sort order run ascending by update time.
		 */
		public static final String DEFAULT_SORT_ORDER = "updatetime";

		// Column names...
		// keyword
		public static final String KEYWORD = "keyword";
		// location
		public static final String LOCATION = "location";
		// 对应主页历史记录页面 分类（city & route） 的区分标志
		public static final String CATEGORY_FLAG = "mark"; // 历史记录标志
		// 使用次数
		public static final String USENUM = "num";
		// 区分数据用谁标识
		public static final String PARENT_FLAG = "parentflag";
		// 更新时间
		public static final String UPDATE_TIME = "updatetime";
		// 同步标志
		public static final String SYNCHRO_STATE = "synchrostate";
		// 服务器id
		public static final String SERVER_ID = "serverid";

		// 投影字段
		public static final String[] project = new String[] {
		        _ID,
		        CATEGORY_FLAG,
		        KEYWORD,
		        USENUM,
		        LOCATION,
		        PARENT_FLAG,
		        UPDATE_TIME,
		        SYNCHRO_STATE,
		        SERVER_ID
		};

		/**
		 * Private, so the class serves only as a holder of constants.
		 */
		private Suggestion() {
		}
	}
}
