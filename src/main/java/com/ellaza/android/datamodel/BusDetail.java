/*
 * Plain data holder for one route: its distance in kilometers and an ordered list of segments,
 * each pairing an action index with its text.
 */
package com.ellaza.android.datamodel;

import java.util.Vector;

/**
 * 一条路线（驾车、步行或公交换乘）的详情：距离与分段说明
 */
public class BusDetail {

	/**
	 * 路线的一段：转向动作（RouteInfo.imgActions 的下标）与说明
	 */
	public static class SegInfo {
		private int action;
		private String info;

		public int getAction() {
			return action;
		}

		public void setAction(int action) {
			this.action = action;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}
	}

	/** 距离，公里 */
	private double dis;
	private Vector<SegInfo> segInfos = new Vector<SegInfo>();

	public double getDis() {
		return dis;
	}

	public void setDis(double dis) {
		this.dis = dis;
	}

	/**
	 * Returns the live Vector with no setter, so segments are added through this reference.
	 */
	public Vector<SegInfo> getSegInfos() {
		return segInfos;
	}
}
