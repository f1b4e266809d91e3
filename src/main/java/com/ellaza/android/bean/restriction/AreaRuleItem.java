/*
 * Describes one traffic restriction rule for a city: text, a vehicle type code and an array of
 * shapes, each a type plus a point array. The getters hand back the stored arrays themselves, so
 * changes made through them alter the item.
 */
package com.ellaza.android.bean.restriction;

import android.graphics.Point;

/**
 * 一条限行规则：说明、类型和限行区域的形状
 */
public class AreaRuleItem {

	private String cityName;
	private String description;
	private int type;
	private RuleShape[] ruleShape;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 1 本地小客车，2 本地货车，3 外地小客车，4 外地货车，5 小客车，6 货车
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public RuleShape[] getRuleShape() {
		return ruleShape;
	}

	public void setRuleShape(RuleShape[] ruleShape) {
		this.ruleShape = ruleShape;
	}

	/**
	 * 限行区域的一个形状（线或面）
	 */
	public static class RuleShape {
		/**
		 * Shape type with a setter only; nothing in the class reads it back.
		 */
		private int type;
		private Point[] points;

		public void setType(int type) {
			this.type = type;
		}

		public Point[] getPoints() {
			return points;
		}

		public void setPoints(Point[] points) {
			this.points = points;
		}
	}
}
