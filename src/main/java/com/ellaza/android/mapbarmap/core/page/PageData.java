/*
 * Holds page parameters in a Bundle, which is never null, and a ChangeMetrics snapshot that
 * advances part 0 whenever the bundle is replaced or change is called.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.os.Bundle;

/**
 * 页面参数，存于 Bundle
 */
public class PageData {
	private Bundle bundle = new Bundle();
	private ChangeMetrics metrics = new ChangeMetrics();

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle != null ? bundle : new Bundle();
		change();
	}

	/**
	 * 数据已变化：所属 viewer 下一轮 isDataChange() 为 true
	 */
	protected void change() {
		metrics = metrics.partChange(0);
	}

	ChangeMetrics getMetrics() {
		return metrics;
	}
}
