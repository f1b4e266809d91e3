/*
 * Lists the kinds of point the client itself produces, such as the located position, route ends,
 * way points, saved places and along-route search hits.
 */
package com.ellaza.android.query.bean;

public enum POIType implements PoiTypeProvider{
	/**
	 * 定位点
	 */
	LOCATION("定位点"),
	/**
	 * 地图POI点
	 */
	CLICK_POI("地图POI点"),
	/**
	 * 游标点
	 */
    CURSOR_POI("游标点"),
    LONG_PRESS("长按"),
    WAY_POINT("途经点"),
    WAY_POINT_1("途经点1"),
    WAY_POINT_2("途经点2"),
    WAY_POINT_3("途经点3"),
    ORIG_POINT("起点"),
    DEST_POINT("终点"),
    FAVORITE("收藏点"),
    HISTORY("历史目的地"),
    HOME("家"),
    COMPANY("公司"),
    ALONG_SEARCH_POINT("沿路搜");

	
    
    private POIType(String displayName) {
		
		
	}
    
    
    
	@Override
	public String getPoiTypeName() {
		// Returns the constant's name, such as HOME, not its Chinese label.
		return name();
	}

	@Override
	public POIGroup getGroup() {
		// Every constant reports the CLIENT group.
		return POIGroup.CLIENT;
	}
}
