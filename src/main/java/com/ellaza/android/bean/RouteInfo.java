/*
 * Holds the texts shown in the route boxes: the start, the list of middle points and the end.
 */
package com.ellaza.android.bean;

import java.util.ArrayList;

/**
 * 路线规划输入框显示的文字：起点、途经点、终点
 */
public class RouteInfo {

	private String start;
	/**
	 * May be null. The setter stores the caller's list itself, not a copy, so the two stay shared.
	 */
	private ArrayList<String> mid;
	private String end;

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public ArrayList<String> getMid() {
		return mid;
	}

	public void setMid(ArrayList<String> mid) {
		this.mid = mid;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}
}
