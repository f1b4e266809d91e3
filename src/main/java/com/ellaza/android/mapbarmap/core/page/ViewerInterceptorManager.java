/*
 * Holds one lazily built interceptor list per viewer, made from factories registered statically
 * for all viewers and sorted by priority. The chain and getInterceptor both read that same list.
 */
package com.ellaza.android.mapbarmap.core.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * viewer 拦截器：静态登记工厂；每个 viewer 一个实例，首次使用时向工厂取得拦截器
 */
public class ViewerInterceptorManager {
	private static final List<ViewerInterceptorFactory> factories = new ArrayList<ViewerInterceptorFactory>();

	public static void registerFactory(ViewerInterceptorFactory factory) {
		factories.add(factory);
	}

	private final BaseViewer viewer;
	private List<CommonViewerInterceptor> interceptors;

	ViewerInterceptorManager(BaseViewer viewer) {
		this.viewer = viewer;
	}

	List<CommonViewerInterceptor> getInterceptors() {
		// Built once on first use, so factories registered later are never applied to this viewer;
		// null results are dropped.
		if (interceptors == null) {
			interceptors = new ArrayList<CommonViewerInterceptor>();
			for (ViewerInterceptorFactory factory : factories) {
				CommonViewerInterceptor interceptor = factory.getInterceptor(viewer);
				if (interceptor != null) {
					interceptors.add(interceptor);
				}
			}
			Collections.sort(interceptors, new Comparator<CommonViewerInterceptor>() {
				@Override
				public int compare(CommonViewerInterceptor a, CommonViewerInterceptor b) {
					// Higher getPriorityLevel first: levels 1, 5, 3 sort to 5, 3, 1.
					// Collections.sort is stable, so equal levels keep factory registration order.
					return b.getPriorityLevel() - a.getPriorityLevel();
				}
			});
		}
		return interceptors;
	}

	@SuppressWarnings("unchecked")
	public <T extends CommonViewerInterceptor> T getInterceptor(Class<T> cls) {
		// Returns the first interceptor in priority order that is an instance of cls or one of its
		// subclasses, or null.
		for (CommonViewerInterceptor interceptor : getInterceptors()) {
			if (cls.isInstance(interceptor)) {
				return (T) interceptor;
			}
		}
		return null;
	}
}
