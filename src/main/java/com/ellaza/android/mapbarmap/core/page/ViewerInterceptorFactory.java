/*
 * Creates, for a given viewer, the interceptor a registered factory contributes to it.
 */
package com.ellaza.android.mapbarmap.core.page;

public interface ViewerInterceptorFactory {
	/** 返回 null 表示没有 */
	CommonViewerInterceptor getInterceptor(BaseViewer viewer);
}
