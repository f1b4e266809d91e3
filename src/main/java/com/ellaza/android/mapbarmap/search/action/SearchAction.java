/*
 * Search module's action controller. It only forwards the view and module handles to
 * ActionControlAbs.
 */
package com.ellaza.android.mapbarmap.search.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;

/**
 * 搜索模块的行为操作类
 */
public class SearchAction extends ActionControlAbs {

	public SearchAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}
}
