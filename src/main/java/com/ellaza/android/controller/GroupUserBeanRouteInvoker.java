/*
 * A closure whose run calls modifyGroup on the GroupUserController in slot 0 with the GroupBean in
 * slot 1 and two booleans unboxed from slots 2 and 3, in that order.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GroupUserBeanRouteInvoker extends AroundClosure {

	public GroupUserBeanRouteInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((GroupUserController) args[0]).modifyGroup((GroupBean) args[1], Conversions.booleanValue(args[2]), Conversions.booleanValue(args[3]));
		return null;
	}
}
