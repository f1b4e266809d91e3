/*
 * Finds the largest zoom level at which a latitude/longitude box fits a pixel area, using Mercator
 * math with a 256-pixel world at level 0, and averages the bounds to get a center.
 */
package com.ellaza.android.mapbarmap.util;

/**
 * 地图范围的计算：让一组点在一屏内显示的比例尺级别与中心点
 */
public class MapToolsUtil {

	/** 最大级别 */
	private static final int MAX_LEVEL = 18;

	/**
	 * 能在 width × height 像素内显示下经纬度范围（度）的最大级别（0 级时 256 像素为全球，每级放大一倍）
	 */
	public static int getLevel(int width, int height, double minLat, double minLon, double maxLat, double maxLon) {
		double lonSpan = Math.abs(maxLon - minLon) / 360.0;
		double latSpan = Math.abs(mercatorY(maxLat) - mercatorY(minLat));
		int level = 0;
		while (level < MAX_LEVEL) {
			// Each pass tests the next level before incrementing, so the result is the last level
			// that fit. For 1 degree of longitude in 1000 px, level 10 gives 262144 / 360 ≈ 728 px
			// and level 11 would give about 1456 px, so 10 is returned.
			double worldPixels = 256.0 * Math.pow(2, level + 1);
			if (lonSpan * worldPixels > width || latSpan * worldPixels > height) {
				break;
			}
			level++;
		}
		return level;
	}

	/**
	 * 范围的中心点 {经度, 纬度}，单位与参数相同
	 */
	public static int[] getCenter(int minLat, int minLon, int maxLat, int maxLon) {
		// Integer division truncates toward zero.
		return new int[] { (minLon + maxLon) / 2, (minLat + maxLat) / 2 };
	}

	/** 墨卡托投影下纬度的纵坐标（全球高度为 1） */
	private static double mercatorY(double lat) {
		// Latitude is clamped to ±85.05 because tan grows without bound toward the poles.
		double rad = Math.toRadians(Math.max(-85.05, Math.min(85.05, lat)));
		return Math.log(Math.tan(Math.PI / 4 + rad / 2)) / (2 * Math.PI);
	}
}
