package com.ellaza.android.controller;

import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its arguments and the join point.
public class SearchControllerCallAWithSearchInfoBean extends AroundClosure {

	public SearchControllerCallAWithSearchInfoBean(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Four slots: target, SearchInfoBean, raw Listener.GenericListener, JoinPoint; the
		// listener is cast raw, so its type argument is not checked here.
		((SearchController) state[0]).querySearchInfo((SearchInfoBean) state[1],
				(Listener.GenericListener) state[2]);
		return null;
	}
}
