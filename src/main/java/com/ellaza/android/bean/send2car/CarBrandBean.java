/*
 * Holds one car brand's id and name, as filled in from the brand list response.
 */
package com.ellaza.android.bean.send2car;

/**
 * 可接收目的地的车品牌
 */
public class CarBrandBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
