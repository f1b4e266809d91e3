/*
 * Action controller for the e-car module. It adds nothing to ActionControlAbs and only passes the
 * view and module handles to the base constructor.
 */
package com.ellaza.android.mapbarmap.ecar.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;

/**
 * 电子车管家模块的行为操作类
 */
public class EcarAction extends ActionControlAbs {

	public EcarAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}
}
