/*
 * A closure whose run calls the two-argument uploadLocation on the GroupUserController in slot 0
 * with the String in slot 1 and the NdsPoint in slot 2.
 */
package com.ellaza.android.controller;

import com.ellaza.mapdal.NdsPoint;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupUserPointInvoker extends AroundClosure {

	public GroupUserPointInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((GroupUserController) args[0]).uploadLocation((String) args[1], (NdsPoint) args[2]);
		return null;
	}
}
