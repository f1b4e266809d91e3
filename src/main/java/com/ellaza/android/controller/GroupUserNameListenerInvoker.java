/*
 * A closure whose run calls the two-argument joinGroup on the GroupUserController in slot 0 with
 * the String in slot 1 and the SimpleListener in slot 2.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupUserNameListenerInvoker extends AroundClosure {

	public GroupUserNameListenerInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((GroupUserController) args[0]).joinGroup((String) args[1], (Listener.SimpleListener) args[2]);
		return null;
	}
}
