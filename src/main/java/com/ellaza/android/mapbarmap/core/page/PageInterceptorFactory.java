/*
 * Supplies at most one interceptor for a given page; PageInterceptorManager.create asks every
 * registered factory.
 */
package com.ellaza.android.mapbarmap.core.page;

public interface PageInterceptorFactory {
	/** 返回 null 表示没有 */
	CommonPageInterceptor getInterceptor(BasePage page);
}
