/*
 * Top-level reply that Gson fills by field name. A reply without success reads as false, the
 * primitive default.
 */
package com.ellaza.android.mapbarmap.ecar.util;

/**
 * 产品列表应答（Gson 解析）：是否成功及数据。
 */
public class ProductJson {
	private boolean success;
	private ProductInfo data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ProductInfo getData() {
		return data;
	}

	public void setData(ProductInfo data) {
		this.data = data;
	}
}
