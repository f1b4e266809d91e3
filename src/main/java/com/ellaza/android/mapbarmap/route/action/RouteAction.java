/*
 * Route module's action controller. It adds nothing and passes the view and module handles
 * straight to ActionControlAbs.
 */
package com.ellaza.android.mapbarmap.route.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;

/**
 * 路线模块的行为操作类
 */
public class RouteAction extends ActionControlAbs {

	public RouteAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}
}
