/*
 * Holds one transfer plan from a bus-route list response. DataAnalysis.getREQ_BUSCHANGE_LIST fills
 * it and sets dis to 0 when the distance is missing or not a number.
 */
package com.ellaza.android.datamodel;

/**
 * 公交换乘方案列表中的一条
 */
public class BusLine {
	/** 方案名称（乘坐的线路） */
	private String name;
	/** 距离，公里 */
	private double dis;
	/** 方案详情的链接 */
	private String link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getDis() {
		return dis;
	}

	public void setDis(double dis) {
		this.dis = dis;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
