/*
 * Each hook forwards to the chain, so a subclass overrides only the hooks it needs and calls the
 * chain to continue.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.view.View;

/**
 * 页面拦截器：默认交给链上的下一个
 */
public class CommonPageInterceptor {
	/**
	 * A subclass that returns without calling chain.onAppear stops the chain there, so the page's
	 * own appear never runs.
	 */
	public View onAppear(PageInterceptorChain chain) {
		return chain.onAppear();
	}

	public void onDisappear(PageInterceptorChain chain) {
		chain.onDisappear();
	}

	public boolean onBackPressed(PageInterceptorChain chain) {
		return chain.onBackPressed();
	}

	public void onPause(PageInterceptorChain chain) {
		chain.onPause();
	}

	public void preCome(PageInterceptorChain chain) {
		chain.preCome();
	}

	public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode, PageData data) {
		chain.onPageResult(requestCode, resultCode, data);
	}

	/** 优先级，大的先执行 */
	public int getPriorityLevel() {
		return 0;
	}
}
