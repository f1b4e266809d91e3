/*
 * A closure whose run passes the GroupBean in state slot 1 to the one-argument enterGroup on the
 * GroupUserController in slot 0.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupUserBeanInvoker extends AroundClosure {

	public GroupUserBeanInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((GroupUserController) args[0]).enterGroup((GroupBean) args[1]);
		return null;
	}
}
