/*
 * Pairs a district name with its result count. Only the name has a setter here; num is read-only
 * in this class.
 */
package com.ellaza.android.query.bean;

import java.io.Serializable;
/**
 * 结果在某个区县中的分布
 */
public class DistrictDistribution implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/** 该区县中的结果数 */
	private int num;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}
}
