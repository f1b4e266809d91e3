/*
 * Constants for the search service: one base URL and string paths for its search operations, each
 * path beginning with "search".
 */
package com.ellaza.android.query;

public interface GlobalConfig {
	/**
	 * Plain HTTP address; the paths below have no leading slash.
	 */
	public final static String BASE_QUERY_URL = "http://wireless.ellaza.com/search2015";
	/**
	 * 词条搜索
	 */
	public static final String NORMAL_QUERY = "search";
	public static final String AROUND_QUERY = "search/around";
	public static final String CARTOPIC_QUERY = "search/cartopic";
	public static final String CARTOPIC_BRAND = "search/cartopicbrand";
	public static final String CATERTOPIC_QUERY = "search/catertopic";
	public static final String TOPIC_CATEGORY = "search/topiccategory";
	public static final String SUGGEST_QUERY = "search/suggest";
	public static final String TOPICCONFIG_QUERY="search/topicconfig";
}
