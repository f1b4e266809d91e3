/*
 * Action controller built from a view handle and a module handle. It passes every action parameter
 * unchanged to the base class and adds only one action code constant.
 */
package com.ellaza.android.mapbarmap.reality.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;
import com.ellaza.android.framework.struct.ActPara;

public class RealityAction extends ActionControlAbs {

	public RealityAction(IViewHandle viewHandle, IModuleHandle moduleHandle) {
		super(viewHandle, moduleHandle);
	}

	public static final int ACTION_START_MODEL = 1;

	@Override
	public void action(ActPara actPara) {
		super.action(actPara);
	}
}
