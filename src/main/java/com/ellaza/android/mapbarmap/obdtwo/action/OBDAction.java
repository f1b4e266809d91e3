/*
 * Action controller for the OBD module. It adds no behaviour of its own: it passes every action
 * straight to ActionControlAbs and publishes the constant OBDACTION_OBD.
 */
package com.ellaza.android.mapbarmap.obdtwo.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;
import com.ellaza.android.framework.struct.ActPara;

public class OBDAction extends ActionControlAbs {

	public static final int OBDACTION_OBD = 32776;

	public OBDAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}

	@Override
	public void action(ActPara actPara) {
		super.action(actPara);
	}
}
