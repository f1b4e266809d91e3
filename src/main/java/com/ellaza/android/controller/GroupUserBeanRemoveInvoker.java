/*
 * A closure whose run passes the GroupBean in state slot 1 to setCurrGrooup on the
 * GroupUserController in slot 0, returning null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupUserBeanRemoveInvoker extends AroundClosure {

	public GroupUserBeanRemoveInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((GroupUserController) args[0]).setCurrGrooup((GroupBean) args[1]);
		return null;
	}
}
