/*
 * Int codes for search page types and paging directions, plus string values for sort type and sort
 * rule. The search type codes are distinct but not contiguous (1–4, 7–10 and 13–21). The paging
 * codes 11 and 12 fall in the gap, so no paging code equals a search type code.
 */
package com.ellaza.android.mapbarmap.search.module.constants;

public class SearchConstantsValue { 
	
	/** 搜索类型 */
	public static final int SEARCH_TYPE_KEYWORD = 1;// 关键字搜索
	public static final int SEARCH_TYPE_NEARY_KEYWORD = 2;// 周边关键字搜索
	public static final int SEARCH_TYPE_NEARY_TYPE = 3;// 附近类别搜索
	public static final int SEARCH_TYPE_RESULT_TYPE = 4;// 结果类别搜索
	public static final int SEARCH_TYPE_STATION = 7;// 高速服务区搜索
	public static final int SEARCH_TYPE_BUSLINE = 8;// 公交线路
	public static final int SEARCH_ONLINE_GASPOI = 9;//在线加油站
	public static final int SEARCH_OFFLINE_GASPOI = 10;//离线加油站页面
	public static final int SEARCH_TOPIC_CAR = 19;//爱车页面上跳转
	public static final int SEARCH_TOPIC_CATEGORY = 20;//主题界面搜索
	public static final int CATERTOPIC_TYPE = 21;//美食达人,天下美食等地址搜索
	
	// 纠错 跳转类型
	public static final int SEARCH_TYPE_IMPORTANT_JUMP_RESEARCH = 13;
	public static final int SEARCH_TYPE_CORRECTION_RESEARCH = 14;// 纠错 搜索跳转标示
	// 纠错重查，跳转ID
	public static final int SEARCH_TYPE_DISTRIBUTION_JUMP_RESEARCH = 15;
	// 行政区划重查，跳转ID
	public static final int SEARCH_TYPE_DISTRIBUTION_RESEARCH = 16;
	public static final int SEARCH_TYPE_SUGGEST_RESEARCH = 17; // 建议词选择
	public static final int SEARCH_TYPE_NORMAL = 18; // 普通搜索

	/** 搜索请求参数相关 */
	public static final String SORT_TYPE_DEFAULT = "default";// 默认
	public static final String SORT_TYPE_RANK = "rank";// 排序
	public static final String SORT_TYPE_PRICE = "price";// 价格
	public static final String SORT_TYPE_HIT = "hit";// 热度 
	public static final String SORT_TYPE_DISTANCE = "distance";// 距离
	public static final String SORT_TYPE_SERVICE = "service";// 服务水平
	public static final String SORT_TYPE_ENVIRONMENT = "environment";// 环境水平
	public static final String SORT_TYPE_TASTE = "taste";// 口味水平

	public static final String SORT_RULE_DESC = "DESC";// 降序
	public static final String SORT_RULE_ASC = "ASC";// 升序

	/** 搜索分页页面相关 */
	public static final int PAGE_NEXT_PAGE = 11;// 下一页
	public static final int PAGE_PREVIOUS_PAGE = 12;// 上一页

	/*** 是否是在线搜索的第一个参数 **/
	public static final boolean IS_FIRST = true;

	/**
	 * Paging counts from 1, not 0.
	 */
	public static final int PAGE_STARTINDEX_DEFAULT = 1;// 默认分页起始索引
	public static final int PAGE_OFFLINE_SIZE_DEFAULT = 10;//离线搜索返回的最大条数
}
