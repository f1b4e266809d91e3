/*
 * Serializable tag for a child POI group. name is settable, but display has only a getter and
 * stays true unless a deserialized object carries another value.
 */
package com.ellaza.android.query.bean;

import java.io.Serializable;
/**
 * 子POI分组的标签
 */
public class ChildPoiTag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/** 该分组是否展示，默认展示 */
	private boolean display = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDisplay() {
		return display;
	}
}
