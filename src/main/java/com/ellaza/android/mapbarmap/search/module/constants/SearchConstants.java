/*
 * String keys for search parameters such as location, POI type, city, paging, sort order and
 * history flags, plus network-flow unit suffixes and one int limit. A sender and a receiver only
 * match when both use the same constant, because the stored value, not the constant name, is what
 * is looked up. Several values repeat ones in SearchConstantsInternal ("key", "city",
 * "isNeedReturn"), so constants from either class address the same entry.
 */
package com.ellaza.android.mapbarmap.search.module.constants;

public class SearchConstants {

	/** Bundle Key */
	public static final String KEY = "key";
	/*** 搜索点的经度 */
	public static final String LONTITUDE = "lontitude";
	/*** 搜索点的纬度 */
	public static final String LATITUDE = "latitude";
	/*** poi类型 */
	public static final String POI_TYPE_CODE = "poi_type_code";
	/**
	 * This pairs with POI_TYPE_CODE: one key carries the type's code and this one carries its
	 * name.
	 */
	public static final String POI_TYPE_NAME = "poi_type_name";
	/*** 搜索城市 */
	public static final String CITY = "city";

	public static final String TYPE = "type";

	/** 纠错相关 */
	public static final String CORRECTIONS_LIST = "corrections_list";// 纠错list列表
	/* 是否是第一个状态栏 */
	public static final String IS_FIRST = "isfirst";

	public static final String SEARCH_DISTRICT_CITY = "search_diatrict_city";// 是否显示历史行政区域
	public static final String SEARCH_DATA_TYPE = "search_data_type";// 搜索的类型：在线，离线，全部

	/*** 在线分页相关 **/
	public static final String SEARCH_PAGE_PARA = "search_page_para";// 包括，初始化的尺寸大小，改变方式（确切pageIndex）
	/*** 搜索页面类型相关 **/
	public static final String SEARCH_TYPE = "search_type";// 搜索点类型
	public static final String SEARCH_TYPE_PARAMS = "search_type_params";// 类型参数，距离、行政区域关联的参数
	public static final String SEARCH_CITY_JUMP_TYPE = "search_city_jump_type";// 城市切换时存取切换前的type数据
	public static final String SEARCH_RANGE = "search_range";// 现在搜索的范围
	public static final String TITLE_NAME = "title_name";// 搜索页，标题名称
	public static final String SEARCH_IN_HISTORY = "search_in_history";// 是否从主页历史查询进入
	/**
	 * This is the same string as SearchConstantsInternal.IS_NEED_RETURN, so either constant reads
	 * the same entry.
	 */
	public static final String SEARCH_NEED_RETURN = "isNeedReturn";

	public static final String SEARCH_OFFLINE = "search_offline"; 
	/*** 搜索排序相关 **/
	public static final String SEARCH_SORT_TYPE = "search_sort_type";// 以什么类型排序
	public static final String SEARCH_SORT_RULE = "search_sort_rule";// 排序规则：升序或降序

	/**
	 * Each unit suffix starts with a space so it can be appended straight to a number. The initial
	 * value is zero with the byte suffix already attached.
	 */
	public static final String USER_NETFLOW_INIT = "0 b";
	public static final String USER_NETFLOW_UNIT_B = " b";
	public static final String USER_NETFLOW_UNIT_K = " K";
	public static final String USER_NETFLOW_UNIT_M = " MB";
	public static final String USER_NETFLOW_UNIT_G = " G";

	// 主页历史标签名
	public static final String POI_LABEL = "poi_label";
	
	// 汽车品牌搜索关键字
	public static final String SEARCH_CAR_BRAND = "search_car_brand";
	
	/**
	 * The constant name and its value "sort" differ, and only the value is matched when the entry
	 * is read.
	 */
	public static final String SEARCH_GASPOI_PRICE = "sort";
	
	/**
	 * Unlike its neighbours, this is an int count, not a key.
	 */
	public static final int MOST_HISTORY_DATANUMBER = 30;
	
	public static final String SEARCH_CITIES_LIST = "search_citys_list";
	
	public static final String SEARCH_DISTRIBUTIONS_LIST = "search_distributions_list";
	/*主题SCH&Topic*/
	public static final String SEARCH_TOPIC_CATEGORY = "search_topic_category";//主题页面标识：SCHTopic, Category
	public static final String SEARCH_SUGGEST_CITY = "search_suggest_city";//联想词查询城市
	
	//搜索页切换类型
	public static final String NEED_CHANGE_SEARCH_TYPE = "search_need_changetype";
}
