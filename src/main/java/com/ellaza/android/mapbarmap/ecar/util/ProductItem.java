/*
 * Holds one product's fields as strings, exactly as parsed. Gson matches JSON keys to these field
 * names, so renaming a field stops that key from being read.
 */
package com.ellaza.android.mapbarmap.ecar.util;

/**
 * 电子车管家的一个可购买产品（由 Gson 按字段名解析）：名称、价格、计费周期数、计费类型（1 按月 2 按次）。
 */
public class ProductItem {
	private String productName;
	private String price;
	private String billingPeriods;
	private String billingType;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBillingPeriods() {
		return billingPeriods;
	}

	public void setBillingPeriods(String billingPeriods) {
		this.billingPeriods = billingPeriods;
	}

	public String getBillingType() {
		return billingType;
	}

	public void setBillingType(String billingType) {
		this.billingType = billingType;
	}
}
