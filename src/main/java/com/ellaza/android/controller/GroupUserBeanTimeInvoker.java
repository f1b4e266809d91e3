/*
 * A closure whose run calls the two-argument enterGroup on the GroupUserController in slot 0 with
 * the GroupBean in slot 1 and the boolean unboxed from slot 2.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GroupUserBeanTimeInvoker extends AroundClosure {

	public GroupUserBeanTimeInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((GroupUserController) args[0]).enterGroup((GroupBean) args[1], Conversions.booleanValue(args[2]));
		return null;
	}
}
