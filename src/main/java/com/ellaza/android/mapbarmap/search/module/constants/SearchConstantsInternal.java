/*
 * Keys for reading online search result data, matching the element and attribute names in the
 * sample data block below. PAGE_SIZE, PAGE_INDEX, TOTAL_COUNT and DATA hold the same strings as in
 * SearchDataConstants.
 */
package com.ellaza.android.mapbarmap.search.module.constants;

public class SearchConstantsInternal {

	public static final String PAGE_COUNT = "page_count";
	public static final String PAGE_INDEX = "page_index";

	/**联网查询返回key：page_size */
	public static final String PAGE_SIZE = "page_size";
	
	public static final String TOTAL_COUNT = "total_count";

	/**
	 * This holds the same value "key" as SearchConstants.KEY.
	 */
	public static final String KEY = "key";// (DATA)
	public static final String DATA = "data";

	public static final String SERIAL = "serial";
	public static final String CITY = "city";// 判断 city != null
											// 是否是路线规划的搜索请求
	
	/*** 是否需要返回结果  */
	public static final String IS_NEED_RETURN = "isNeedReturn";
	
	/*** 在线搜索的数据即::
	 *     <data key=\"1413414\" city=\"北京\" total_count=\"10257\" serial=\"230\">
                                        <page_count>1456</page_count>
                                        <page_index>2</page_index>
                                        <page_size>7</page_size> 
                      </data>*/
	public static final String ONLINE_DATA = "online_data";

}
