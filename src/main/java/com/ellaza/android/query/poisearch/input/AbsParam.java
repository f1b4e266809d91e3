/*
 * Base for search parameters: keyword, centre point and range in metres, fixed by the constructor
 * and readable by subclasses through protected fields. isParamValid checks only that the keyword
 * is non-empty; the centre may be null and the range zero.
 */
package com.ellaza.android.query.poisearch.input;

import android.graphics.Point;
import android.text.TextUtils;

/**
 * Descpription: 搜索参数
 */
public abstract class AbsParam {
	/**
	 * 关键字
	 */
	protected String keyword;
	/**
	 * 中心点
	 */
	protected Point center;
	/**
	 * 搜索范围（米）
	 */
	protected int range;

	public AbsParam(String keyword, Point center, int range) {
		this.keyword = keyword;
		this.center = center;
		this.range = range;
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

	/**
	 * 参数是否有效：关键字不能为空
	 */
	public boolean isParamValid() {
		return !TextUtils.isEmpty(keyword);
	}
}
