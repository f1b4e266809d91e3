/*
 * Holds one route result as plain data: a total distance, the full list of points, and a list of
 * segments that each carry an action code, an action point, text and their own points. Every list
 * field starts as an empty list, so a getter returns null only after a setter has been given null.
 * Getters return the live lists, so callers can add points or segments in place, and setters
 * replace the stored reference.
 */
package com.ellaza.android.search.route;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条线路（公交、步行）的结果：总距离（米）、整条线路的坐标点，以及逐段信息。
 * 坐标为十万分之一度，x 为经度、y 为纬度。
 */
public class RouteObject {

	/**
	 * 线路中的一段：动作（-1 公交站，1 步行……）、动作点、说明及本段坐标点。
	 */
	public static class SegInfo {
		private int action;
		private Point actPoint;
		private String info;
		/**
		 * Starts empty, so points can be appended through getPath() without calling setPath first.
		 */
		private ArrayList<Point> path = new ArrayList<Point>();

		public int getAction() {
			return action;
		}

		public void setAction(int action) {
			this.action = action;
		}

		public Point getActPoint() {
			return actPoint;
		}

		public void setActPoint(Point actPoint) {
			this.actPoint = actPoint;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public ArrayList<Point> getPath() {
			return path;
		}

		public void setPath(ArrayList<Point> path) {
			this.path = path;
		}
	}

	private int dis;

	/**
	 * Points for the whole route, kept apart from the per-segment paths in segInfos.
	 */
	private ArrayList<Point> linePath = new ArrayList<Point>();

	/**
	 * Filled in travel order by whoever builds the result; this class does not check it against
	 * linePath.
	 */
	private List<SegInfo> segInfos = new ArrayList<SegInfo>();

	public int getDis() {
		return dis;
	}

	public void setDis(int dis) {
		this.dis = dis;
	}

	public ArrayList<Point> getLinePath() {
		return linePath;
	}

	public void setLinePath(ArrayList<Point> linePath) {
		this.linePath = linePath;
	}

	public List<SegInfo> getSegInfos() {
		return segInfos;
	}

	public void setSegInfos(List<SegInfo> segInfos) {
		this.segInfos = segInfos;
	}
}
