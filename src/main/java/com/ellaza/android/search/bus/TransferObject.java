/*
 * Plain holder for one bus transfer plan's name, distance and detail link, filled through setters
 * with no validation.
 */
package com.ellaza.android.search.bus;

/**
 * 一个公交换乘方案：名称（各段以 "->" 相连）、距离（公里）、详情链接。
 */
public class TransferObject {
	private String name;
	private float distance;
	private String link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
