/*
 * Keeps a static list of page interceptor factories and builds, for one page, the interceptors
 * they return, in registration order.
 */
package com.ellaza.android.mapbarmap.core.page;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面拦截器工厂的登记处
 */
public class PageInterceptorManager {
	/**
	 * Shared by all pages and only ever added to here, so registering the same factory twice
	 * yields two interceptors per page.
	 */
	private static final List<PageInterceptorFactory> factories = new ArrayList<PageInterceptorFactory>();

	public static void registerFactory(PageInterceptorFactory factory) {
		factories.add(factory);
	}

	static List<CommonPageInterceptor> create(BasePage page) {
		List<CommonPageInterceptor> list = new ArrayList<CommonPageInterceptor>();
		for (PageInterceptorFactory factory : factories) {
			CommonPageInterceptor interceptor = factory.getInterceptor(page);
			// Factories that return null add nothing, so the returned list may be empty.
			if (interceptor != null) {
				list.add(interceptor);
			}
		}
		return list;
	}
}
