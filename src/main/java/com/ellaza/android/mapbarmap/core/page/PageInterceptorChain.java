/*
 * Walks the target page's interceptors in list order. Each chain method takes the next interceptor
 * and hands it this chain; once the list is exhausted, every method but onPause calls the page's
 * own handler. The index only grows, so one chain instance serves a single dispatch.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.view.View;

import java.util.List;

/**
 * 页面拦截器链：依次调用拦截器，最后调用页面自己的处理
 */
public class PageInterceptorChain {
	private final BasePage target;
	private final List<CommonPageInterceptor> interceptors;
	private int index;

	PageInterceptorChain(BasePage target) {
		this.target = target;
		this.interceptors = target.getInterceptors();
	}

	public BasePage getTarget() {
		return target;
	}

	private CommonPageInterceptor next() {
		// The post-increment moves past the returned interceptor; for example, with two
		// interceptors the calls return index 0, then 1, then null.
		return index < interceptors.size() ? interceptors.get(index++) : null;
	}

	public View onAppear() {
		CommonPageInterceptor i = next();
		return i != null ? i.onAppear(this) : target.doAppear();
	}

	public void onDisappear() {
		CommonPageInterceptor i = next();
		if (i != null) {
			i.onDisappear(this);
		} else {
			target.doDisappear();
		}
	}

	public boolean onBackPressed() {
		CommonPageInterceptor i = next();
		return i != null ? i.onBackPressed(this) : target.doBackPressed();
	}

	public void onPause() {
		CommonPageInterceptor i = next();
		if (i != null) {
			i.onPause(this);
		}
	}

	public void preCome() {
		CommonPageInterceptor i = next();
		if (i != null) {
			i.preCome(this);
		} else {
			target.preCome();
		}
	}

	public void onPageResult(int requestCode, int resultCode, PageData data) {
		CommonPageInterceptor i = next();
		if (i != null) {
			i.onPageResult(this, requestCode, resultCode, data);
		} else {
			target.onPageResult(requestCode, resultCode, data);
		}
	}
}
