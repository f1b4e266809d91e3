package com.ellaza.android.controller;

import com.ellaza.android.query.bean.DistrictSwapResult;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SearchControllerCallAWithDistrictSwapResult extends AroundClosure {

	public SearchControllerCallAWithDistrictSwapResult(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State is [SearchController, DistrictSwapResult, JoinPoint]; the array needs at least
		// three entries or indexing throws.
		((SearchController) state[0]).onDistrictSwapResult((DistrictSwapResult) state[1]);
		return null;
	}
}
