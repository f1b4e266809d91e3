/*
 * Maps a category parameter name to an integer code.
 */
package com.ellaza.android.query.category;

public class PoiCategoryCode {

	/**
	 * 将字符串包装为int类型的值；
	 */
	public static final int toCategoryCode(String param) {
		// Exact matches only; null or any unknown name gives 5.
		if ("gasstation".equals(param)) {
			return 2;
		} else if ("park".equals(param)) {
			return 4;
		} else if ("pic_star_price".equals(param)) {
			return 1;
		} else if ("brand".equals(param)) {
			return 3;
		}
		return 5;
	}
}
