/*
 * Shared integer constants for map loading and POI search callbacks; SEARCH_POI_TYPE and
 * MAP_NOTIFY_LOADDATA_TYPE both equal 2.
 */
package com.ellaza.android.mapbarmap;

public class StaticVariable {
	/*全局静态变量*/
	/*地图加载完成*/
	public final static int MAP_LOAD_COMPLETED_ACTION = 4004;
	/*地图notifyDataSetChanged()回调*/
	public final static int MAP_NOTIFY_LOADDATA_TYPE = 2;
	/*地图更新多多线程加载(搜索周边设置)*/	
	public final static int SEARCH_POI_TYPE = 2;
	public final static int SEARCH_POI_DETAIL_TYPE = 1;
	public final static int INVERSEGEOCODE_POI_TYPE = 3;	
	
}
