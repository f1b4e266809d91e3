package com.ellaza.android.mapbarmap;

import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.OverlayItem;

/**
 * 自定义的OverLayItem在OverLayItem基础上增加了 当前POI上是否配置电话，是否显示泡泡，对应的照片等信息
 */
public class MMarker extends OverlayItem {

	/**POI*/
	public POIObject mPoi;
	
	/**显示泡泡时的Y轴偏移量*/
	public int offsetY = -24;
	
	/**显示泡泡时的X轴偏移量*/
	public int offsetX;

	/**marker对应的图片表示*/
	public int mFlag = -1;
	
	/**marker对应的点击操作是否是进行显示详细信息*/
	public boolean mIsDetailTip = true;

	/**标注在列表的下标*/
	public int mIndex;
	
    //判断照片显示的经纬度信息是否为设置标注点的位置，添加此字段是为了
    //区分是标注在定位的当前地址点，还是百科的位置点
    public boolean mIsAvailPhone = false;
	
	/**
	 * ResultObject构造函数 
	 * @param poi
	 *            {@link POIObject}
	 */
	public MMarker(POIObject poi) {
		super(new GeoPoint(poi.getLat()* 10, poi.getLon() * 10), poi.getName(), poi.getAddress());
		this.mPoi = poi;
	}
	/**
	 * ResultObject构造函数 
	 * @param poi
	 *            {@link POIObject}
	 * @param name
	 *            {@link String} 对应{@link OverlayItem}构造函数中的title
	 * @param info
	 *            {@link String} 对应{@link OverlayItem}构造函数中的snippet
	 */
	public MMarker(POIObject poi, String name, String info) {
		super(new GeoPoint(poi.getLat() * 10, poi.getLon() * 10), name, info);
		this.mPoi = poi;
	}
}
