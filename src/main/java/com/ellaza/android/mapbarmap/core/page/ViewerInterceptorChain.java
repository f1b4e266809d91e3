/*
 * Runs one viewer event through the viewer's interceptors, in the order its manager gives, and
 * then through the viewer itself. preSubUse calls every interceptor in turn and then always
 * reaches the viewer. appear and onDisappear hand over only to the next interceptor, which must
 * call the chain again for later interceptors and the viewer to run.
 */
package com.ellaza.android.mapbarmap.core.page;

import java.util.List;

/**
 * viewer 拦截器链：依次调用拦截器，最后调用 viewer 自己的方法
 */
public class ViewerInterceptorChain {
	static final int PRE_SUB_USE = 0;
	static final int APPEAR = 1;
	static final int DISAPPEAR = 2;

	private final BaseViewer target;
	private final List<CommonViewerInterceptor> interceptors;
	/**
	 * Position of the next interceptor; it only moves forward, so a chain object serves a single
	 * event.
	 */
	private int index;

	ViewerInterceptorChain(BaseViewer target, int kind) {
		this.target = target;
		this.interceptors = target.getInterceptorManager().getInterceptors();
	}

	public BaseViewer getTarget() {
		return target;
	}

	private CommonViewerInterceptor next() {
		return index < interceptors.size() ? interceptors.get(index++) : null;
	}

	/** 先让每个拦截器在子 viewer 使用之前处理，再由 viewer 使用子 viewer */
	public void preSubUse() {
		for (CommonViewerInterceptor i = next(); i != null; i = next()) {
			i.preSubUse(this);
		}
		target.preSubUse();
	}

	public void appear() {
		CommonViewerInterceptor i = next();
		if (i != null) {
			i.appear(this);
		} else {
			target.appear();
		}
	}

	public void onDisappear() {
		CommonViewerInterceptor i = next();
		if (i != null) {
			i.onDisappear(this);
		} else {
			target.onDisappear();
		}
	}
}
