/*
 * Suggested city with a full name and a short name, stored as two independent strings. Nothing
 * here derives one from the other.
 */
package com.ellaza.android.query.bean;

import java.io.Serializable;
/**
 * 建议的城市
 */
public class SimpleCity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String simpleName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSimpleName() {
		return simpleName;
	}

	public void setSimpleName(String simpleName) {
		this.simpleName = simpleName;
	}
}
