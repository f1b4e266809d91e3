package com.ellaza.android.maps.listener;

import android.graphics.Point;

import com.ellaza.map.Annotation;
import com.ellaza.map.Overlay;

/**
 * 地图view抛出的事件监听
 */
public interface OnLoadListener {

	/**
	 * 通知是否可以从地图中间开始缩放
	 * 
	 * @param enable
	 *            <code>true</code>：可以从地图中间开始缩放；<code>false</code>：不能从地图中间开始缩放。
	 */
	public void onCanCoverCenter(boolean enable);

	/**
	 * 地图刷新时触发
	 */
	public void onMapRefreshed();

	/**
	 * 触发事件为地图初始化完成。
	 * 
	 * @param enable
	 *            <code>true</code>：地图初始化成功；<code>false</code>地图初始化失败。
	 */
	public void onInitialized(boolean enable);

	/**
	 * 覆盖物被点击时触发事件
	 * 
	 * @param overlay
	 *            触发事件的覆盖物
	 * @param type
	 *            点击位置类型
	 */
	public void onOverlayClicked(Overlay overlay, int type);
	
	/**
	 * 选中一个覆盖物
	 * @param overlay 覆盖物
	 * @param point 点位置
	 * */
	public void onOverlaySelected(Overlay overlay, Point point);

	/**
	 * 取消选中一个覆盖物
	 * @param overlay 覆盖物
	 * */
	public void onOverlayDeselected(Overlay overlay);

	/**
	 * 标注被点击时触发事件
	 * 
	 * @param annotation
	 *            被点击标注
	 * @param type
	 *            点击位置类型
	 */
	public void onAnnotationClicked(Annotation annotation, int type);

	/**
	 * 长按地图按下时触发事件
	 * 
	 * @param point
	 *            地图位置
	 */
	public void onLongPressDown(Point point);

	/**
	 * 长按地图抬起时触发事件
	 * 
	 * @param point
	 *            地图位置
	 */
	public void onLongPressUp(Point point);

	/**
	 * 选中地图上的POI时触发的事件
	 * 
	 * @param title
	 *            POI名称
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 */
	public void onPoiSelected(String title, int x, int y);
}
