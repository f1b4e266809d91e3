/*
 * Plain holder for one contact entry with a label, type and number. Setters store values
 * unchecked, and getters return them as stored.
 */
package com.ellaza.android.mapbarmap.option.bean;

/**
 * 代驾详情中的一个联系方式：标签、类型、号码。
 */
public class DetailActionInfo {
	private String customLabel;
	private String type;
	private String number;

	public String getCustomLabel() {
		return customLabel;
	}

	public void setCustomLabel(String customLabel) {
		this.customLabel = customLabel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
