/*
 * A closure whose run casts state slot 1 to a Poi and passes it to createGroup on the
 * GroupUserController in slot 0.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupUserPoiInvoker extends AroundClosure {

	public GroupUserPoiInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((GroupUserController) args[0]).createGroup((Poi) args[1]);
		return null;
	}
}
