/*
 * A subclass overrides a hook and calls the chain method to pass control on; not calling it stops
 * the chain there.
 */
package com.ellaza.android.mapbarmap.core.page;

/**
 * viewer 拦截器：默认交给链上的下一个（preSubUse 除外：链在全部拦截器之后才使用子 viewer）
 */
public class CommonViewerInterceptor {
	public void preSubUse(ViewerInterceptorChain chain) {
	}

	public void appear(ViewerInterceptorChain chain) {
		chain.appear();
	}

	public void onDisappear(ViewerInterceptorChain chain) {
		chain.onDisappear();
	}

	/** 优先级，大的先执行 */
	public int getPriorityLevel() {
		return 0;
	}
}
