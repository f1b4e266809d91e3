/*
 * Integer z-levels for map marks, where a larger number puts a mark nearer the camera and so on
 * top. The plain and _ALT constants come in pairs with equal values. The comments on the _ALT and
 * later constants name the kind of mark each level is used for.
 */
package com.ellaza.android.manager.overlay;

/**
 * 覆盖物的z层级汇总表<br/>
 * 此数字越大，z值越大，越靠近相机位置，可见性越高。<br/>
 * 此z层级与点后面的阴影无关。<br/>
 */
public class OverlayZLevel {
	/**
	 * Used by the long-press anchor in MapOverlayManager, so that anchor is drawn above every
	 * other level listed here.
	 */
	public static final int ZLEVEL_28000 = 28000;
	public static final int ZLEVEL_27900 = 27900;
	public static final int ZLEVEL_27800 = 27800;
	public static final int ZLEVEL_27700 = 27700;
	public static final int ZLEVEL_27600 = 27600;
	public static final int ZLEVEL_27500 = 27500;
	public static final int ZLEVEL_27400 = 27400;
	public static final int ZLEVEL_27300 = 27300;
	public static final int ZLEVEL_27200 = 27200;
	public static final int ZLEVEL_27100 = 27100;
	
	
	/**
	 * Each _ALT constant has the same value as its plain twin, so marks on either one share a
	 * level and neither is guaranteed to be drawn over the other.
	 */
	public static final int ZLEVEL_28000_ALT = 28000;                    // 实景图全景模式
	public static final int ZLEVEL_27900_ALT = 27900;                    // 路径规划终点
	public static final int ZLEVEL_27800_ALT = 27800;                    // 大头针
	public static final int ZLEVEL_27700_ALT = 27700;                    // 收藏点
	public static final int ZLEVEL_27600_ALT = 27600;                    // 路线行程
	public static final int ZLEVEL_27500_ALT = 27500;                    // 路径规划起点
	public static final int ZLEVEL_27400_ALT = 27400;                    // 路径规划途经点
	/**
	 * 27310 sits between 27400 and 27300, placing these points above my-location marks and below
	 * waypoints.
	 */
	public static final int ZLEVEL_27310     = 27310;                    // 综合路径规划的起点途经点终点
	/**
	 * Same value as ZLEVEL_27300_ALT.
	 */
	public static final int ZLEVEL_273002    = 27300;                    // 我的位置
	public static final int ZLEVEL_27300_ALT = 27300;                    // 我的位置
	public static final int ZLEVEL_27200_ALT = 27200;                    // 实景图
	public static final int ZLEVEL_27100_ALT = 27100;                    // 路径规划路线
	
	public static final int ZLEVEL_27000     = 27000;                    // 步行路线
	
	public static final int ZLEVEL_26900     = 26900;                    // 搜索结果图层
	
	public static final int ZLEVEL_21005     = 21005;                   // 组合放大图
	/**
	 * The lowest level listed.
	 */
	public static final int ZLEVEL_16385     = 16385;                   // 路径规划起点途经点终点所在的道路路线

}
