/*
 * Around-closure that, when the aspect dispatcher proceeds, passes the helper and join point in
 * its state array to checkAndDownload.
 */
package com.ellaza.android.manager.datastore;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SlSwitchInvoker extends AroundClosure {

	public SlSwitchInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		SilentDownLoadHelper.checkAndDownload((SilentDownLoadHelper) state[0],
				(JoinPoint) state[1]);
		return null;
	}

}
