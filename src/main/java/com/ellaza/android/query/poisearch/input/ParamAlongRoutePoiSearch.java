/*
 * Holds the inputs of a search along a route: keyword, car position, route, search width, maximum
 * distance along the route and maximum result count. All fields are set once in the constructor
 * and are only read afterwards.
 */
package com.ellaza.android.query.poisearch.input;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.navi.RouteBase;

/**
 * Descpription: 沿途搜索参数
 */
public class ParamAlongRoutePoiSearch {
	/**
	 * 关键字
	 */
	private String keyword;
	/**
	 * 车的位置
	 */
	private Point center;
	/**
	 * 搜索宽度（米），在线时为扩散距离
	 */
	private int range;
	/**
	 * 沿路径搜索的最大距离（米），在线时为到路径的最大距离
	 */
	private int maxDistance;
	/**
	 * 最多返回的兴趣点数量
	 */
	private int maxResultNum;
	/**
	 * 沿途的路线
	 */
	private RouteBase routeBase;

	public ParamAlongRoutePoiSearch(String keyword, Point center, RouteBase routeBase, int range, int maxDistance,
			int maxResultNum) {
		this.keyword = keyword;
		this.center = center;
		this.routeBase = routeBase;
		this.range = range;
		this.maxDistance = maxDistance;
		this.maxResultNum = maxResultNum;
	}

	public String getKeyword() {
		return keyword;
	}

	public Point getCenter() {
		return center;
	}

	public int getRange() {
		return range;
	}

	public int getMaxDistance() {
		return maxDistance;
	}

	public int getMaxResultNum() {
		return maxResultNum;
	}

	public RouteBase getRouteBase() {
		return routeBase;
	}

	/**
	 * 参数是否有效：需要关键字和路线
	 */
	public boolean isParamValid() {
		// An empty or null keyword, or a null route, makes the parameters invalid. The center and
		// the numeric limits are not checked here.
		return !TextUtils.isEmpty(keyword) && routeBase != null;
	}
}
