/*
 * Around-closure that, when the aspect dispatcher proceeds, passes the helper and join point held
 * in its state array to startTimer.
 */
package com.ellaza.android.manager.datastore;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BeginTimerInvoker extends AroundClosure {
	
	public BeginTimerInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		SilentDownLoadHelper.startTimer( (SilentDownLoadHelper) state[0],
				(JoinPoint) state[1]);
		return null;
	}
}
