/*
 * Wraps the product list found under data. Nothing here stops the list from being null when the
 * reply lacks it.
 */
package com.ellaza.android.mapbarmap.ecar.util;

import java.util.List;

/**
 * 产品列表应答中的 data 部分。
 */
public class ProductInfo {
	private List<ProductItem> productItem;

	public List<ProductItem> getProductItem() {
		return productItem;
	}

	public void setProductItem(List<ProductItem> productItem) {
		this.productItem = productItem;
	}
}
