/*
 * A closure whose run passes the GroupBean in state slot 1 and the boolean unboxed from slot 2 to
 * startRoute on the GroupUserController in slot 0.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GroupUserBeanIndexInvoker extends AroundClosure {

	public GroupUserBeanIndexInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((GroupUserController) args[0]).startRoute((GroupBean) args[1], Conversions.booleanValue(args[2]));
		return null;
	}
}
