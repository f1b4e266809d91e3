/*
 * A static entry point: getProductKey returns null until init runs, and init forces the first load
 * of the stored cars early.
 */
package com.ellaza.violation.sdk;

import com.ellaza.violation.manager.ViolationManager;

/**
 * 违章模块入口
 */
public class ViolationSdk {
	private static String productKey;

	/**
	 * 记下产品 key 并读入本地保存的车辆
	 */
	public static void init(String key) {
		productKey = key;
		ViolationManager.getInstance().getCarCount();
	}

	public static String getProductKey() {
		return productKey;
	}
}
