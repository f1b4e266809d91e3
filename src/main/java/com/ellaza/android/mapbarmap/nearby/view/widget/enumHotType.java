package com.ellaza.android.mapbarmap.nearby.view.widget;

/**
 * 周边搜索热门搜索类型
 * 
 */
public enum enumHotType {
	
	/**
	 * 一键陪驾
	 */
	accompany,
	
	/**
	 * 公交
	 */
	bus,
	
	/**
	 * 停车场
	 */
	parking,
	
	/**
	 * 加油站
	 */
	oilstation,
	
	/**
	 * 餐饮
	 */
	restaurant,
	
	/**
	 * 酒店
	 */
	hotel,
	
	/**
	 * 银行
	 */
	bank,
	
	/**
	 * 超市
	 */
	supermarket,
}
