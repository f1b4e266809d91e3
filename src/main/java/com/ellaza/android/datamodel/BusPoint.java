/*
 * Holds one stop of a bus line, filled from a station record's name and link by
 * DataAnalysis.getREQ_BUS_lINE_POINTS.
 */
package com.ellaza.android.datamodel;

/**
 * 公交线路上的一个站点
 */
public class BusPoint {
	/** 站名 */
	private String nameLine;
	/** 站点的详情链接 */
	private String link;

	public String getNameLine() {
		return nameLine;
	}

	public void setNameLine(String nameLine) {
		this.nameLine = nameLine;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
