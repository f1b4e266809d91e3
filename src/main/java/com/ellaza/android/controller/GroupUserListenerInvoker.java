/*
 * A closure whose run casts state slot 1 to a SuccinctListener and passes it to
 * addUserDataSuccessListener on the GroupUserController in slot 0.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupUserListenerInvoker extends AroundClosure {

	public GroupUserListenerInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((GroupUserController) args[0]).addUserDataSuccessListener((Listener.SuccinctListener) args[1]);
		return null;
	}
}
