/*
 * Action class for the nearby module; it adds only one action code to its base class.
 */
package com.ellaza.android.mapbarmap.nearby.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;

/**
 * 周边模块的行为操作类
 */
public class NearbyAction extends ActionControlAbs {

	/** 中心点解析完成，刷新“更多”界面（NearbyMoreInfoViewEvent.refreshView 中的 393237） */
	public static final int REFRESH_MORE_ACTION = 393237;

	/**
	 * Both handles go straight to the base class.
	 */
	public NearbyAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}
}
