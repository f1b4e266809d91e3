/*
 * Names of the paging fields inside a search result, plus an enum of result list kinds. Enum
 * ordinals follow declaration order, so inserting a constant shifts every later ordinal.
 */
package com.ellaza.android.mapbarmap.search.module.constants;

/**
 * 查询结果 <result> 内部字段
 * 
 */
public class SearchDataConstants {

	public enum SCH_RESULT_LIST_TYPE {
		totalPoi,
		init_value,
		PIC_STAR_PRICE,
		BRAND,
		PARK,
		GAS;
	}
	
	/***
	 * 　　< result > 〈页容量〉〈总页数〉〈总记录数〉 <page_size>10</page_size>
	 * 　　<page_count>1000</page_count> <total_count>9998</total_count>
	 */
	public static final String RESULT = "result";
	public static final String DATA = "data";
	public static final String PAGE_SIZE = "page_size";
	public static final String PAGE_INDEX = "page_index";
	public static final String TOTAL_COUNT = "total_count";
}
