/*
 * Abstract base that adds nothing to ActionControlAbs. Its protected constructor only forwards the
 * view and module handles, so subclasses must pass both.
 */
package com.ellaza.android.mapbarmap.search.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;

/**
 * 模块行为操作类的基类
 */
public abstract class BaseActionAbs extends ActionControlAbs {

	protected BaseActionAbs(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}
}
